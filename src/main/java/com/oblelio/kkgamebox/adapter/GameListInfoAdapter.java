/*
 * Lists games with an icon, title, description, size and recommendation count, each row carrying
 * an install-or-open button. getView fills a row from the bean at its position and tags both the
 * row and the button with that position. onClick reads the tag back to pick the bean. A row click
 * opens the game details screen, while the button either launches the installed package or builds
 * a GameBean and hands it to the app-wide download manager.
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

import java.util.List;

public class GameListInfoAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Held by reference; a null list makes getCount return 0.
     */
    private List<RespGameListBean> respGameListBeans;

    /*
      适配器
     */
    public GameListInfoAdapter(Context context, List<RespGameListBean> respGameListBeans) {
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
        // Inflate only when nothing is recycled; the ViewHolder tag saves the child view lookups
        // on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_game_list_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.gameImageView = (ImageView) convertView.findViewById(R.id.game_rank_item_left_im);
            viewHolder.gameinfoTextView = (TextView) convertView.findViewById(R.id.game_rank_bottom_tv);
            viewHolder.gamenameTextView = (TextView) convertView.findViewById(R.id.game_rank_top_name_tv);
            viewHolder.gamesizeTextView = (TextView) convertView.findViewById(R.id.game_rank_content_right_tv);
            viewHolder.gamessumTextView = (TextView) convertView.findViewById(R.id.game_rank_content_left_tv);
            viewHolder.gamedownloadButton = (Button) convertView.findViewById(R.id.game_rank_top_right_btn);
            viewHolder.gamerankImageView = (ImageView) convertView.findViewById(R.id.game_rank_top_rank_tv);
            viewHolder.gameitemLayout = (LinearLayout) convertView.findViewById(R.id.game_lsit_item_ly);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Loads the game image into the icon with a loading placeholder, asking for 80dp converted
        // to pixels for both width and height.
        IPlatImageManager.from(mContext).displayImage(viewHolder.gameImageView,respGameListBeans.get(position).getGameImg(),R.drawable.kk_loading_bg_2,DensityUtil.dip2px(mContext, 80),DensityUtil.dip2px(mContext,80));
        viewHolder.gameinfoTextView.setText(respGameListBeans.get(position).getGameInfo());
        viewHolder.gamenameTextView.setText(respGameListBeans.get(position).getGameTitle());
        // Size and recommendation count are inserted into resource format strings rather than
        // shown raw.
        viewHolder.gamesizeTextView.setText(mContext.getString(R.string.game_selelct_today_size_message,respGameListBeans.get(position).getGameSize()));
        viewHolder.gamessumTextView.setText(mContext.getString(R.string.game_selelct_today_love_message,respGameListBeans.get(position).getGameRecNum()));
        viewHolder.gameitemLayout.setTag(position);
        // The label reflects install state at bind time only; onClick checks again, so the action
        // follows the current state even if the label is stale.
        if (ApkInfoUtil.hasInstallApk(mContext, respGameListBeans.get(position).getGamePackageName())) {
            viewHolder.gamedownloadButton.setText("打开");
        } else {
            viewHolder.gamedownloadButton.setText("安装");
        }
        // Tags are reset on every bind since recycled rows move; onClick casts the tag back to int
        // to index the list.
        viewHolder.gameitemLayout.setTag(position);
        viewHolder.gameitemLayout.setOnClickListener(this);
        viewHolder.gamedownloadButton.setTag(position);
        viewHolder.gamedownloadButton.setOnClickListener(this);
        return convertView;
    }

    /**
     *  游戏适配器控件参数
     */
    class ViewHolder {
        ImageView gameImageView;
        TextView gamenameTextView;
        TextView gamesizeTextView;
        TextView gamessumTextView;
        Button gamedownloadButton;
        ImageView gamerankImageView;
        TextView gameinfoTextView;
        LinearLayout gameitemLayout;
    }

    /**
     * Both clickable views share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.game_lsit_item_ly:
                 //  跳转游戏详情页
                Intent  gameIntent = new Intent(mContext,GameDetailsActivity.class);
                // The details screen receives the game's title and id under the "gameTitle" and
                // "gameID" extras.
                gameIntent.putExtra("gameTitle",respGameListBeans.get((int)view.getTag()).getGameTitle());
                gameIntent.putExtra("gameID",respGameListBeans.get((int)view.getTag()).getGameID());
                mContext.startActivity(gameIntent);
                break;
            case R.id.game_rank_top_right_btn:
                // 已安装则打开，否则下载
                if (ApkInfoUtil.hasInstallApk(mContext, respGameListBeans.get((int) view.getTag()).getGamePackageName())) {
                    ApkInfoUtil.runApp(respGameListBeans.get((int) view.getTag()).getGamePackageName());
                } else {
                    // The GameBean is filled field by field from the list bean before it is handed
                    // to the download manager.
                    GameBean gameBean = new GameBean();
                    gameBean.apkLink = respGameListBeans.get((int) view.getTag()).getGameUrl();
                    gameBean.packageName = respGameListBeans.get((int) view.getTag()).getGamePackageName();
                    gameBean.icon = respGameListBeans.get((int) view.getTag()).getGameImg();
                    // An empty size leaves apkSize at 0; otherwise the size string is parsed as a
                    // double, e.g. "23.5" gives 23.5.
                    double gamesize = 0;
                    if (!StringUtil.isEmpty(respGameListBeans.get((int) view.getTag()).getGameSize())) {
                        gamesize = Double.parseDouble(respGameListBeans.get((int) view.getTag()).getGameSize());
                    }
                    gameBean.apkSize = gamesize;
                    // The game id must be a decimal integer string, since parseInt throws
                    // NumberFormatException on anything else.
                    gameBean.id = Integer.parseInt(respGameListBeans.get((int) view.getTag()).getGameID());
                    gameBean.title = respGameListBeans.get((int) view.getTag()).getGameTitle();
                    // The same version string fills both versionCode and versionName.
                    gameBean.versionCode = respGameListBeans.get((int) view.getTag()).getGameVersion();
                    gameBean.versionName = respGameListBeans.get((int) view.getTag()).getGameVersion();
                    gameBean.gameType = 1;
                    // The download goes through the download manager held by the instance that
                    // KKGameBox.getInstance_2() returns.
                    KKGameBox.getInstance_2().downloadManager.ItemDownload(gameBean);
                }
                break;
        }
    }
}
