/*
 * Lists one row per string in the given list, reusing inflated rows through a ViewHolder kept in
 * the row tag. The adapter binds nothing itself. For each row it hands the string, together with
 * the row's icon, name, version and size views, to ApkInfoUtil.getApkInfo.
 */
package com.oblelio.kkgamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;

import java.util.List;

public class UserGameListViewAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> newsinfoList;
	
	public UserGameListViewAdapter(Context context,List<String>newsinfoList){
		this.mContext = context;
		this.newsinfoList = newsinfoList;
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty list view.
		return null == newsinfoList?0:newsinfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsinfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only for new rows; recycled rows reuse the ViewHolder
		// from their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_user_game_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.gameImageView = (ImageView)convertView.findViewById(R.id.user_game_item_left_im);
			viewHolder.gamenameTextView = (TextView)convertView.findViewById(R.id.user_game_item_center_top_tv);
			viewHolder.versionTextView = (TextView)convertView.findViewById(R.id.user_game_item_center_bottom_left_tv);
			viewHolder.sizeTextView = (TextView)convertView.findViewById(R.id.user_game_item_center_bottom_size_tv);
			viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.user_game_item_ly);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// This is called on every bind, including for recycled rows, with the same views the row
		// held for its previous entry.
		ApkInfoUtil.getApkInfo(mContext,newsinfoList.get(position),viewHolder.gameImageView,viewHolder.gamenameTextView,viewHolder.versionTextView,viewHolder.sizeTextView);
		return convertView;
	}
	
	class ViewHolder{
		ImageView gameImageView;
		TextView gamenameTextView;
		TextView versionTextView;
		TextView sizeTextView;
		LinearLayout itemLayout;
	}


}
