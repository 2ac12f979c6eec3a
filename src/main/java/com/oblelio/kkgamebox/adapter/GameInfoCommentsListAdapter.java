/*
 * Binds a list of comment beans to list rows, one row per bean. getView inflates the comment row
 * layout only when no recycled view is passed in, and keeps the row's child views in a ViewHolder
 * stored as the view's tag. It then fills the comment text, a user name, a relative time and at
 * most one of two icons from the bean at that position. The list is kept by reference and read
 * again on each call.
 */
package com.oblelio.kkgamebox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespGameInfoCommentBean;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.utils.StringUtil;

import java.util.List;

public class GameInfoCommentsListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, not copied; a null list makes getCount return 0, so the list shows no
     * rows.
     */
    private List<RespGameInfoCommentBean> respGameInfoCommentBeans;
    public GameInfoCommentsListAdapter(Context context ,
                                       List<RespGameInfoCommentBean> respGameInfoCommentBeans){
        mContext = context;
        this.respGameInfoCommentBeans = respGameInfoCommentBeans;
    }

    @Override
    public int getCount() {
        return respGameInfoCommentBeans == null ? 0:respGameInfoCommentBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return respGameInfoCommentBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle; storing the ViewHolder as the tag
        // lets later binds skip the findViewById lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_gameinfo_comments_layout,null);
            viewHolder = new ViewHolder();
            viewHolder.userImageView = (ImageView) convertView.findViewById(R.id.game_comment_item_left_im);
            viewHolder.unlovewImageView = (ImageView) convertView.findViewById(R.id.game_comment_item_content_left_im);
            viewHolder.lovewImageView = (ImageView) convertView.findViewById(R.id.game_comment_item_content_left_loveim);
            viewHolder.usernameTextView = (TextView) convertView.findViewById(R.id.game_comment_item_content_right_tv);
            viewHolder.commentsTextView = (TextView) convertView.findViewById(R.id.game_comment_item_content_tv);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.game_comment_item_time_tv);
            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.game_comments_item_bottom_ly);
            convertView.setTag(viewHolder);
        }else{
            // A recycled row still shows the previous bean's values, so each field below is set on
            // every branch to overwrite them.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        //评论记录
        viewHolder.commentsTextView.setText(respGameInfoCommentBeans.get(position).getcContent());
        //用户名
        if(!TextUtils.isEmpty(respGameInfoCommentBeans.get(position).getUserName())){
            viewHolder.usernameTextView.setText(respGameInfoCommentBeans.get(position).getUserName());
        }else{
            // A null or empty user name falls back to a fixed placeholder name rather than leaving
            // a recycled row's old name.
            viewHolder.usernameTextView.setText("匿名");
        }
        //时间
        if(!StringUtil.isEmpty(respGameInfoCommentBeans.get(position).getcTime())){
          // cTime is read as a numeric string of seconds and scaled to milliseconds, e.g.
          // "1500000000" becomes 1500000000000.
          viewHolder.timeTextView.setText(AppTools.howTimeAgo(mContext,
            Long.valueOf(respGameInfoCommentBeans.get(position).getcTime()) * 1000L));
        }else{
            viewHolder.timeTextView.setText("");
        }
        // cType "1" shows only the love icon, "2" only the other icon, and any other value hides
        // both; equals is called on the value, so it must not be null.
        if(respGameInfoCommentBeans.get(position).getcType().equals("1")){
            viewHolder.lovewImageView.setVisibility(View.VISIBLE);
            viewHolder.unlovewImageView.setVisibility(View.GONE);
        }else if(respGameInfoCommentBeans.get(position).getcType().equals("2")){
            viewHolder.lovewImageView.setVisibility(View.GONE);
            viewHolder.unlovewImageView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.lovewImageView.setVisibility(View.GONE);
            viewHolder.unlovewImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
         ImageView userImageView;
         ImageView lovewImageView;
         ImageView unlovewImageView;
         TextView usernameTextView;
         TextView commentsTextView;
         TextView timeTextView;
         LinearLayout bottomLayout;
    }
}
