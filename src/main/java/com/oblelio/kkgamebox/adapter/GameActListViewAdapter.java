/*
 * Binds game activity beans to list rows, and opens a details screen when the row of an ongoing
 * activity is tapped. getView fills a recycled row through its ViewHolder and loads a 90dp
 * picture. It then compares the current time in seconds with the bean's open and end times to pick
 * one of three states: starting soon, ended or ongoing. The state is also written as the row
 * layout's tag: the position when ongoing, -1 otherwise. onClick reads that tag back to choose the
 * bean whose info ID, package name and game ID go into the intent.
 */
package com.oblelio.kkgamebox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespGameActListBean;
import com.oblelio.kkgamebox.ui.activity.GameActListDateilsActivity;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.utils.DensityUtil;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

import java.util.List;

/**
 * 游戏活动列表适配器
 */
public class GameActListViewAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate rows, load images and convert dp, and also passed to startActivity in
     * onClick.
     */
    private Context mContext;

    /**
     * Stored as passed; a null list gives zero rows, but getItem, getView and onClick index it
     * directly.
     */
    private List<RespGameActListBean> respGameActListBeans;

    public GameActListViewAdapter(Context context, List<RespGameActListBean> respGameActListBeans) {
        super();
        this.mContext = context;
        this.respGameActListBeans = respGameActListBeans;

    }

    @Override
    public int getCount() {
        // Mapping a null list to 0 means the list view never asks getView for a row of a missing
        // list.
        return respGameActListBeans == null ? 0 : respGameActListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return respGameActListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated once and its child views are cached in a ViewHolder kept as the
        // row's tag; a recycled row reuses that holder and is fully rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_game_actlist_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.actImageView = (ImageView) convertView.findViewById(R.id.game_actlist_item_left_im);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.game_actlist_item_top_tv);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.game_actlist_item_center_tv);
            viewHolder.dataTextView = (TextView) convertView.findViewById(R.id.game_actlist_item_bottom_left_tv);
            viewHolder.itemLinearLayout = (LinearLayout) convertView.findViewById(R.id.game_actlist_item_ly);
            viewHolder.actongoingTextView = (TextView) convertView.findViewById(R.id.game_actlist_item_bottom_now_tv);
            viewHolder.actTimeTextView = (TextView) convertView.findViewById(R.id.game_actlist_item_bottom_right_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The same adapter listens on every row; the tag set below, not the listener, tells the
        // rows apart.
        viewHolder.itemLinearLayout.setOnClickListener(this);
        IPlatImageManager.from(mContext).displayImage(viewHolder.actImageView,
                respGameActListBeans.get(position).getActImgUrl(), R.drawable.kk_loading_bg_2,DensityUtil.dip2px(mContext, 90),DensityUtil.dip2px(mContext, 90));
        viewHolder.titleTextView.setText(respGameActListBeans.get(position).getActTitle());
        viewHolder.contentTextView.setText(respGameActListBeans.get(position).getActConten());
        // 即将开始 (tag -1 marks an item that cannot be clicked)
        if (System.currentTimeMillis() / 1000 < Long.parseLong(respGameActListBeans.get(position).getActOpenTime())) {
            viewHolder.itemLinearLayout.setTag(-1);
            viewHolder.actTimeTextView.setVisibility(View.VISIBLE);
            viewHolder.actongoingTextView.setVisibility(View.GONE);
            // Shows the formatted open and end times joined by a hyphen, followed by "starting
            // soon".
            viewHolder.actTimeTextView.setText(AppTools.getActTime(respGameActListBeans.get(position).getActOpenTime())
                    + "-" + AppTools.getActTime(respGameActListBeans.get(position).getActEndTime()) + " 即将开始");
        } else if(System.currentTimeMillis() / 1000 > Long.parseLong(respGameActListBeans.get(position).getActEndTime())) {
            // 已经结束
            viewHolder.actTimeTextView.setVisibility(View.VISIBLE);
            viewHolder.actongoingTextView.setVisibility(View.GONE);
            viewHolder.itemLinearLayout.setTag(-1);
            viewHolder.actTimeTextView.setText("该活动已经结束");
        } else {
            // 进行中
            viewHolder.itemLinearLayout.setTag(position);
            viewHolder.actTimeTextView.setVisibility(View.GONE);
            viewHolder.actongoingTextView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so rebinding a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        private ImageView actImageView;

        private TextView titleTextView;
        private TextView contentTextView;
        private TextView dataTextView;
        private TextView actTimeTextView;
        private TextView actongoingTextView;
        private LinearLayout itemLinearLayout;
    }

    @Override
    public void onClick(View view) {
        //活动列表
        if (view.getId() == R.id.game_actlist_item_ly) {
            // -1 comes from rows that have not started or have ended and stops navigation; any
            // other value is a position in the list.
            if ((Integer) view.getTag() != -1) {
                Intent intent = new Intent(mContext, GameActListDateilsActivity.class);
                // The info URL is NEWSINFO_URL with the activity's info ID appended.
                intent.putExtra("InfoUrl", KKGameBoxConstant.NEWSINFO_URL+ respGameActListBeans.get((Integer) view.getTag()).getActInfoID());
                intent.putExtra("PackageName", respGameActListBeans.get((Integer) view.getTag()).getActGamePackname());
                intent.putExtra("gameID", respGameActListBeans.get((Integer) view.getTag()).getActGameID());
                mContext.startActivity(intent);
            }

        }
    }

}
