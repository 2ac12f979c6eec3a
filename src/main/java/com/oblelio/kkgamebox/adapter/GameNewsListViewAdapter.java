/*
 * Lists games for the news tab, one row per bean, with an icon, title, description, size,
 * recommendation count, type text, a five-star rating and first-release and gift markers. getView
 * reuses recycled rows through a ViewHolder tag, fills each field from the bean at its position
 * and tags the row and its button with that position. onClick reads the tag back to choose the
 * bean. A row click opens the game details screen, and the button launches the installed package
 * or queues a download through the app-wide download manager.
 */
package com.oblelio.kkgamebox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.entiy.RespGameListBean;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.DensityUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 *   资讯
 */
public class GameNewsListViewAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;

    /**
     * Held by reference; a null list makes getCount return 0.
     */
    private List<RespGameListBean> respGameListBeans;
    public GameNewsListViewAdapter(Context context ,List<RespGameListBean> respGameListBeans){
        mContext = context;
        this.respGameListBeans = respGameListBeans;
    }
    @Override
    public int getCount() {
        return respGameListBeans == null ? 0 : respGameListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return respGameListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when none is recycled; its child views are cached in the
        // ViewHolder tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_news_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.gameImageView = (ImageView) convertView.findViewById(R.id.game_news_item_left_im);
            viewHolder.gameinfoTextView = (TextView) convertView.findViewById(R.id.game_news_bottom_tv);
            viewHolder.gamenameTextView = (TextView) convertView.findViewById(R.id.game_news_top_name_tv);
            viewHolder.gamesizeTextView = (TextView) convertView.findViewById(R.id.game_news_content_right_tv);
            viewHolder.gamessumTextView = (TextView) convertView.findViewById(R.id.game_news_content_left_tv);
            viewHolder.gamedownloadButton = (Button) convertView.findViewById(R.id.game_news_top_right_btn);
            viewHolder.gamegiftTextView = (ImageView) convertView.findViewById(R.id.game_rank_top_gif_im);
            viewHolder.gamestartLayout = (LinearLayout) convertView.findViewById(R.id.game_news_center_star_ly);
            viewHolder.gametypeTextView = (TextView) convertView.findViewById(R.id.game_news_item_bottom_type);
            viewHolder.typeImageView = (ImageView) convertView.findViewById(R.id.game_news_item_type_im);
            viewHolder.gameitemLayout = (LinearLayout) convertView.findViewById(R.id.game_news_item_ly);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //加载游戏图标
        IPlatImageManager.from(mContext).displayImage(viewHolder.gameImageView, respGameListBeans.get(position).getGameImg(), R.drawable.kk_loading_bg_2, DensityUtil.dip2px(mContext,80), DensityUtil.dip2px(mContext, 80));
        viewHolder.gameinfoTextView.setText(respGameListBeans.get(position).getGameInfo());
        viewHolder.gamenameTextView.setText(respGameListBeans.get(position).getGameTitle());
        // Size and recommendation count are shown through resource format strings.
        viewHolder.gamesizeTextView.setText(mContext.getString(R.string.game_selelct_today_size_message,respGameListBeans.get(position).getGameSize()));
        viewHolder.gamessumTextView.setText(mContext.getString(R.string.game_selelct_today_love_message,respGameListBeans.get(position).getGameRecNum()));
        // The star value is a 1-based count turned into the 0-based index of the last lit star,
        // e.g. "3" gives 2 and lights the first three stars; parseInt throws on a non-numeric
        // value.
        adapterItemStar(viewHolder.gamestartLayout,(Integer.parseInt(respGameListBeans.get(position).getGameStar()) -1));
        viewHolder.gametypeTextView.setText(respGameListBeans.get(position).getGametype());
        viewHolder.gameitemLayout.setTag(position);
        // A flag of "1" shows the first-release marker and anything else hides it; both branches
        // set visibility so a recycled row keeps no stale state.
        if(respGameListBeans.get(position).getGameIsFirst().equals("1")){
            viewHolder.typeImageView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.typeImageView.setVisibility(View.GONE);
        }
        // The gift marker follows the same rule, shown only for "1".
        if(respGameListBeans.get(position).getGameIsgift().equals("1")){
            viewHolder.gamegiftTextView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.gamegiftTextView.setVisibility(View.GONE);
        }
        // The label reflects install state only when the row is bound; onClick checks again before
        // acting.
        if(ApkInfoUtil.hasInstallApk(mContext,respGameListBeans.get(position).getGamePackageName())){
            viewHolder.gamedownloadButton.setText("打开");
        }else{
            viewHolder.gamedownloadButton.setText("安装");
        }
        // Positions are stored again on every bind because recycled rows move between positions.
        viewHolder.gameitemLayout.setTag(position);
        viewHolder.gameitemLayout.setOnClickListener(this);
        viewHolder.gamedownloadButton.setTag(position);
        viewHolder.gamedownloadButton.setOnClickListener(this);
        return convertView;
    }
    class ViewHolder {
        ImageView gameImageView;
        TextView gamenameTextView;
        TextView gamesizeTextView;
        TextView gamessumTextView;
        Button gamedownloadButton;
        ImageView gamegiftTextView;
        TextView gameinfoTextView;
        LinearLayout gamestartLayout;
        TextView gametypeTextView;
        ImageView typeImageView;
        LinearLayout gameitemLayout;
    }
    /*
    添加星级
     */
    private void adapterItemStar(View view ,int num){
        // Looks up the five star images inside the given layout, which must contain all five ids,
        // and colors each one by comparing its index with num.
        ImageView imageView1 = (ImageView) view.findViewById(R.id.onclickstar_im_1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.onclickstar_im_2);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.onclickstar_im_3);
        ImageView imageView4 = (ImageView) view.findViewById(R.id.onclickstar_im_4);
        ImageView imageView5 = (ImageView) view.findViewById(R.id.onclickstar_im_5);
        List<ImageView> list = new ArrayList<ImageView>();
        list.add(imageView1);
        list.add(imageView2);
        list.add(imageView3);
        list.add(imageView4);
        list.add(imageView5);
        // Stars with index up to and including num get the lit drawable and the rest the grey one;
        // num -1 leaves all five grey, and num 4 or more lights all five.
        for(int i = 0 ; i < 5; i++){
            if(i <= num){
                list.get(i).setBackgroundResource(R.drawable.custom_star);
            }else{
                list.get(i).setBackgroundResource(R.drawable.custom_star_hui);
            }
        }
    }
    /**
     * The row and the button share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.game_news_item_ly:
                Intent gameNewsListIntent = new Intent(mContext, GameDetailsActivity.class);
                // The details screen receives the game's title and id under the "gameTitle" and
                // "gameID" extras.
                gameNewsListIntent.putExtra("gameTitle",respGameListBeans.get((int)view.getTag()).getGameTitle());
                gameNewsListIntent.putExtra("gameID",respGameListBeans.get((int)view.getTag()).getGameID());
                mContext.startActivity(gameNewsListIntent);
                break;
            case R.id.game_news_top_right_btn:
                // 已安装则打开，否则下载
                if(ApkInfoUtil.hasInstallApk(mContext,respGameListBeans.get((int)view.getTag()).getGamePackageName())){
                    ApkInfoUtil.runApp(respGameListBeans.get((int)view.getTag()).getGamePackageName());
                }else{
                    GameBean gameBean = new GameBean();
                    gameBean.apkLink = respGameListBeans.get((int)view.getTag()).getGameUrl();
                    gameBean.packageName = respGameListBeans.get((int)view.getTag()).getGamePackageName();
                    gameBean.icon = respGameListBeans.get((int)view.getTag()).getGameImg();
                    // An empty size leaves apkSize at 0; otherwise the size string is parsed as a
                    // double, e.g. "12" gives 12.0.
                    double gamesize = 0;
                    if(!StringUtil.isEmpty(respGameListBeans.get((int)view.getTag()).getGameSize())){
                        gamesize = Double.parseDouble(respGameListBeans.get((int)view.getTag()).getGameSize());
                    }
                    gameBean.apkSize = gamesize;
                    // The game id must be a decimal integer string, since parseInt throws
                    // NumberFormatException otherwise.
                    gameBean.id = Integer.parseInt(respGameListBeans.get((int)view.getTag()).getGameID());
                    gameBean.title =respGameListBeans.get((int)view.getTag()).getGameTitle();
                    // The same version string fills both versionCode and versionName.
                    gameBean.versionCode = respGameListBeans.get((int)view.getTag()).getGameVersion();
                    gameBean.versionName = respGameListBeans.get((int)view.getTag()).getGameVersion();
                    gameBean.gameType = 1;
                    // The filled bean goes to the download manager held by the instance that
                    // KKGameBox.getInstance_2() returns.
                    KKGameBox.getInstance_2().downloadManager.ItemDownload(gameBean);
                }
                break;
        }
    }
}
