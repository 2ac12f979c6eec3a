/*
 * Builds the game ranking list and handles taps on each row and on its action button. getView
 * reuses a ViewHolder kept in each row's tag and fills in the cover image, texts, rank badge and
 * star rating. It also stores the row position as the tag of both the row layout and the button.
 * The adapter is the one listener for all rows: onClick reads that tag back to find the record, so
 * a tap uses whatever list is held at that moment. A row tap opens GameDetailsActivity, and a
 * button tap either launches the installed app or passes a GameBean to the shared download
 * manager.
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
 * 
 * @Package com.oblelio.kkgamebox.adapter
 * @ClassName: GameRankListViewAdapter
 * @Description: 游戏排行界面的游戏列表
 * 
 */
public class GameRankListViewAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * The list is used as given. A null list yields zero rows, but getItem, getView and onClick
     * index it directly.
     */
    private List<RespGameListBean> respGameListBeans;
    private Context mContext;

    public GameRankListViewAdapter(Context context,
            List<RespGameListBean> respGameListBeans) {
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
        // Inflation and the findViewById calls run only when no recycled row is passed in. After
        // that, the holder stored in the row's tag is reused.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_rank_layout, null);
            holder = new ViewHolder();
            holder.gameImageView = (ImageView) convertView
                    .findViewById(R.id.game_rank_item_left_im);
            holder.gameinfoTextView = (TextView) convertView
                    .findViewById(R.id.game_rank_bottom_tv);
            holder.gamenameTextView = (TextView) convertView
                    .findViewById(R.id.game_rank_top_name_tv);

            holder.gamesizeTextView = (TextView) convertView
                    .findViewById(R.id.game_rank_content_right_tv);
            holder.gamessumTextView = (TextView) convertView
                    .findViewById(R.id.game_rank_content_left_tv);
            holder.gamedownloadButton = (Button) convertView
                    .findViewById(R.id.game_rank_top_right_btn);
            holder.gamerankImageView = (ImageView) convertView
                    .findViewById(R.id.game_rank_top_rank_tv);
            holder.gamestartLayout = (LinearLayout) convertView
                    .findViewById(R.id.game_rank_center_star_ly);
            holder.gameitemLayout = (LinearLayout) convertView
                    .findViewById(R.id.game_rank_item_ly);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions 0, 1 and 2 get the badges ng_tag_1 to ng_tag_3, and every other row hides the
        // badge. Hiding it also clears a badge left on a recycled view that used to show one of
        // the top three.
        if (position <= 2) {
            if (position == 0) {
                holder.gamerankImageView.setBackgroundResource(R.drawable.ng_tag_1);
            }
            if (position == 1) {
                holder.gamerankImageView.setBackgroundResource(R.drawable.ng_tag_2);
            }
            if (position == 2) {
                holder.gamerankImageView.setBackgroundResource(R.drawable.ng_tag_3);
            }
            holder.gamerankImageView.setVisibility(View.VISIBLE);
        } else {
            holder.gamerankImageView.setVisibility(View.GONE);
        }
        // The cover loads through IPlatImageManager, showing kk_loading_bg_2 until it is ready,
        // with a target size of 80 dp square converted to pixels for the current screen density.
        IPlatImageManager
                .from(mContext)
                .displayImage(holder.gameImageView,
                        respGameListBeans.get(position).getGameImg(),
                        R.drawable.kk_loading_bg_2,
                        DensityUtil.dip2px(mContext, 80.0F),
                        DensityUtil.dip2px(mContext, 80.0F));
        holder.gameinfoTextView.setText(respGameListBeans.get(position)
                .getGameInfo());
        holder.gamenameTextView.setText(respGameListBeans.get(position)
                .getGameTitle());
        // Size and recommendation count are formatted into string resources rather than set as raw
        // text.
        holder.gamesizeTextView.setText(mContext.getString(
                R.string.game_selelct_today_size_message, respGameListBeans
                        .get(position).getGameSize()));
        holder.gamessumTextView.setText(mContext.getString(
                R.string.game_selelct_today_love_message, respGameListBeans
                        .get(position).getGameRecNum()));
        // The star field is a numeric string, and subtracting one turns the count into the last
        // lit index. For example, "3" gives 2, so stars 0 to 2 light up and stars 3 and 4 turn
        // grey.
        adapterItemStar(holder.gamestartLayout,
                Integer.parseInt(respGameListBeans.get(position).getGameStar()) - 1);

        // 判断手机是否已经安装了此APK
        if (ApkInfoUtil.hasInstallApk(mContext, respGameListBeans.get(position)
                .getGamePackageName())) {
            // The label is recomputed on every bind, so it reflects apps installed or removed
            // since the row was last shown.
            holder.gamedownloadButton.setText("打开");
        } else {
            holder.gamedownloadButton.setText("安装");
        }
        // Positions are stored as tags on every bind, not only on inflate, because a recycled row
        // must point to its new record. The tags must stay Integer, since onClick unboxes them.
        holder.gameitemLayout.setTag(position);
        holder.gameitemLayout.setOnClickListener(this);
        holder.gamedownloadButton.setTag(position);
        holder.gamedownloadButton.setOnClickListener(this);
        return convertView;
    }

    /**
     * 适配星级
     */
    private void adapterItemStar(View view, int position) {
        ImageView starCustomImageView1 = (ImageView) view
                .findViewById(R.id.onclickstar_im_1);
        ImageView starCustomImageView2 = (ImageView) view
                .findViewById(R.id.onclickstar_im_2);
        ImageView starCustomImageView3 = (ImageView) view
                .findViewById(R.id.onclickstar_im_3);
        ImageView starCustomImageView4 = (ImageView) view
                .findViewById(R.id.onclickstar_im_4);
        ImageView starCustomImageView5 = (ImageView) view
                .findViewById(R.id.onclickstar_im_5);
        List<ImageView> list = new ArrayList<ImageView>();
        list.add(starCustomImageView1);
        list.add(starCustomImageView2);
        list.add(starCustomImageView3);
        list.add(starCustomImageView4);
        list.add(starCustomImageView5);
        for (int i = 0; i < 5; i++) {
            if (i <= position) {
                list.get(i).setBackgroundResource(R.drawable.custom_star);
            } else {
                list.get(i).setBackgroundResource(R.drawable.custom_star_hui);
            }
        }
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        ImageView gameImageView;
        TextView gamenameTextView;
        TextView gameinfoTextView;
        TextView gamessumTextView;
        TextView gamesizeTextView;
        Button gamedownloadButton;
        ImageView gamerankImageView;
        LinearLayout gamestartLayout;
        LinearLayout gameitemLayout;

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only the row layout and the action button react.
        int viewid = v.getId();
        switch (viewid) {
        case R.id.game_rank_item_ly:
            Intent intent = new Intent(mContext, GameDetailsActivity.class);
            // Title and id go to the details screen as the extras "gameTitle" and "gameID".
            intent.putExtra("gameTitle", respGameListBeans.get(
                    (Integer) v.getTag()).getGameTitle());
            intent.putExtra("gameID", respGameListBeans.get(
                    (Integer) v.getTag()).getGameID());
            mContext.startActivity(intent);
            break;
        case R.id.game_rank_top_right_btn:
            // 判断手机是否已经安装了此APK
            if (ApkInfoUtil.hasInstallApk(mContext, respGameListBeans.get(
                    (Integer) v.getTag()).getGamePackageName())) {
                ApkInfoUtil.runApp(respGameListBeans
                        .get((Integer) v.getTag()).getGamePackageName());
            } else {
                // When the app is not installed, a GameBean is filled from the record and queued
                // through the download manager held by KKGameBox.getInstance_2().
                GameBean gameBean = new GameBean();
                gameBean.apkLink = respGameListBeans.get((int) v.getTag())
                        .getGameUrl();

                // The size stays 0 when the field is empty. Otherwise it is parsed as a double, so
                // "12.5" gives 12.5, and a non-numeric value throws NumberFormatException.
                double temp = 0;
                if (!StringUtil.isEmpty(respGameListBeans.get((int) v.getTag())
                        .getGameSize())) {
                    temp = Double.parseDouble(respGameListBeans
                            .get((int) v.getTag()).getGameSize());
                }

                gameBean.packageName = respGameListBeans.get((int) v.getTag())
                        .getGamePackageName();
                gameBean.icon = respGameListBeans.get((int) v.getTag())
                        .getGameImg();
                gameBean.apkSize = temp;
                // The id is a string in the record but an int in the bean, so it is parsed here. A
                // non-numeric id throws NumberFormatException and no download is queued.
                gameBean.id = Integer.parseInt(respGameListBeans.get(
                        (Integer) v.getTag()).getGameID());
                gameBean.title = respGameListBeans.get((int) v.getTag())
                        .getGameTitle();
                gameBean.versionCode = respGameListBeans.get((int) v.getTag())
                        .getGameVersion();
                gameBean.versionName = respGameListBeans.get((int) v.getTag())
                        .getGameVersion();
                // gameType is set to 1 for every download started from this list.
                gameBean.gameType = 1;
                KKGameBox.getInstance_2().downloadManager.ItemDownload(gameBean);
            }

            break;
        }
    }

}
