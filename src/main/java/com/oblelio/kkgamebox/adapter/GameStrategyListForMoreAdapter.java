/*
 * Lists strategy titles for a game, and tapping a row opens NewsInfoWebViewActivity for that
 * entry. getView stores the row position in the row layout's tag and registers the adapter itself
 * as the click listener. onClick reads the tag back to find the record and passes the record's id
 * on.
 */
package com.oblelio.kkgamebox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespGameInfoStrategyBean;
import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;

import java.util.List;

/**
 * 
 * @Package com.oblelio.kkgamebox.adapter
 * @ClassName: GameStrategyListForMoreAdapter
 * @Description: 查看更多攻略
 * 
 */
public class GameStrategyListForMoreAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * A null list gives zero rows, but getItem and onClick index the list directly.
     */
    private List<RespGameInfoStrategyBean> respGameInfoStrategyBeans;
    private Context mContext;

    public GameStrategyListForMoreAdapter(Context context,
            List<RespGameInfoStrategyBean> respGameInfoStrategyBeans) {
        mContext = context;
        this.respGameInfoStrategyBeans = respGameInfoStrategyBeans;
    }

    @Override
    public int getCount() {
        return respGameInfoStrategyBeans == null ? 0
                : respGameInfoStrategyBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return respGameInfoStrategyBeans.get(position);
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
                    R.layout.list_item_gameinfo_strategy_layout, null);
            holder = new ViewHolder();
            holder.messageTextView = (TextView) convertView
                    .findViewById(R.id.game_strategy_item_tv);
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.game_strategy_item_ly);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.messageTextView.setText(respGameInfoStrategyBeans.get(position)
                .getGameInfoTitle());
        // Tag and listener are reset on every bind because recycled rows move to new positions.
        // The tag must stay an Integer, since onClick casts it back.
        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        TextView messageTextView;
        LinearLayout itemLayout;
    }

    @Override
    public void onClick(View v) {
        // Only the row layout id is handled, and taps from other ids are ignored.
        switch (v.getId()) {
        case R.id.game_strategy_item_ly:
            Intent webviewIntent = new Intent(mContext,
                    NewsInfoWebViewActivity.class);
            // The entry's getGameInfoID value is sent under the extra "NewsID", and no URL is
            // passed.
            webviewIntent.putExtra("NewsID", respGameInfoStrategyBeans
                    .get((int) v.getTag()).getGameInfoID());
            mContext.startActivity(webviewIntent);
            break;
        }
    }
}
