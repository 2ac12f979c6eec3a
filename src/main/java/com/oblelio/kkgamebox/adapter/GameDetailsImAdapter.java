/*
 * Feeds an array of screenshot image addresses to an adapter view, one image per item, loaded
 * through IPlatImageManager with a placeholder drawable. Rows come from the activity's layout
 * inflater, fetched once in the constructor, and are reused through a ViewHolder.
 */
package com.oblelio.kkgamebox.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblelio.kkgamebox.R;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

/**
 * 游戏截屏适配器
 */
public class GameDetailsImAdapter extends BaseAdapter {
	private Activity mContext;

	private String[] imgStrings;

	private LayoutInflater mInflater;

	public GameDetailsImAdapter(Activity context, String[] imgStrings) {
		super();
		this.mContext = context;
		this.imgStrings = imgStrings;
		this.mInflater = mContext.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// A null array gives no items; getView indexes the array directly.
		return imgStrings==null?0:imgStrings.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the image address; a caller that needs the address
		// reads the array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_game_detailsim_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.gameImageView = (ImageView) convertView.findViewById(R.id.game_detailsim_item_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bind loads the address at this position into the reused ImageView, with
		// kk_loading_bg_4 as the placeholder.
		IPlatImageManager.from(mContext).displayImage(viewHolder.gameImageView, imgStrings[position],R.drawable.kk_loading_bg_4,true);
		return convertView;
	}

	class ViewHolder {
		private ImageView gameImageView;

	}
}
