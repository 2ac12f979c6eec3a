/*
 * Binds news records to rows showing a type label and a title, keeping one ViewHolder per inflated
 * row in the row's tag. The first five rows get label backgrounds from a fixed table, and all
 * later rows get none.
 */
package com.oblelio.kkgamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespNewsListBean;

import java.util.List;

/**
 * 
 * @Package com.oblelio.kkgamebox.adapter
 * @ClassName: GameSelectNewsAdapter
 * @Description: 精选游戏最新界面的游戏资讯
 * 
 */
public class GameSelectNewsAdapter extends BaseAdapter {
    private List<RespNewsListBean> respNewsListBeans;
    private Context mContext;

    /**
     * Label backgrounds for rows 0 to 4 in order, where rows 0 and 1 share one drawable and rows 3
     * and 4 share another. If this table's length changes, the guard in getView must change to
     * match.
     */
    private int[] ablebgs = new int[] { R.drawable.grid_tag_2,
            R.drawable.grid_tag_2, R.drawable.grid_tag_3,
            R.drawable.grid_tag_1, R.drawable.grid_tag_1 };

    public GameSelectNewsAdapter(Context context,
            List<RespNewsListBean> respNewsListBeans) {
        mContext = context;
        this.respNewsListBeans = respNewsListBeans;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of failing.
        return respNewsListBeans == null ? 0 : respNewsListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return respNewsListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation happens only when no recycled row is supplied; otherwise the holder cached in
        // the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_game_select_news_layout, null);
            holder = new ViewHolder();
            holder.leftTextView = (TextView) convertView
                    .findViewById(R.id.game_select_news_message_left_tv);
            holder.rightTextView = (TextView) convertView
                    .findViewById(R.id.game_select_news_message_right_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The guard keeps the index inside the five-entry table. Rows after index 4 get no
        // background, also when recycled from one of the first five.
        if (position <= 4) {
            holder.leftTextView.setBackgroundResource(ablebgs[position]);
        } else {
            holder.leftTextView.setBackgroundResource(0);
        }
        // The type text is padded with two spaces on each side, so "Guide" shows as "  Guide  ",
        // which leaves room inside the label background.
        holder.leftTextView.setText("  "
                + respNewsListBeans.get(position).getNewsType() + "  ");
        holder.rightTextView.setText(respNewsListBeans.get(position)
                .getNewsTitle());
        return convertView;
    }

    class ViewHolder {
        TextView leftTextView;
        TextView rightTextView;
    }
}
