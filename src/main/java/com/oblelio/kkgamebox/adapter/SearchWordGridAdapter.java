/*
 * Shows a grid of search keyword strings, one per cell, and reports a tapped keyword to an
 * optional SearchWordOnClickListener. Each cell's layout is tagged with its position at bind time.
 * onClick reads that tag back and fetches the string from the same list.
 */
package com.oblelio.kkgamebox.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;

import java.util.List;

public class SearchWordGridAdapter extends BaseAdapter implements View.OnClickListener{
	private Activity mContext;
	private List<String> responSearchWordList;
	private SearchWordOnClickListener searchWordOnClickListener;
	
	public SearchWordGridAdapter(Activity context,List<String>responSearchWordList ){
		this.mContext = context;
		this.responSearchWordList = responSearchWordList;
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return null == responSearchWordList?0:responSearchWordList.size();
	}

	@Override
	public Object getItem(int position) {
		return responSearchWordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated only for new cells; recycled cells reuse the ViewHolder kept in their
		// tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_word_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.infoTextView = (TextView)convertView.findViewById(R.id.search_word_item_tv);
			viewHolder.infoRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.search_word_item_ly);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.infoTextView.setText(responSearchWordList.get(position));
		// The position is set again on every bind because recycled cells change positions.
		viewHolder.infoRelativeLayout.setTag(position);
		viewHolder.infoRelativeLayout.setOnClickListener(this);
		return convertView;
	}
	
	class ViewHolder{
		TextView infoTextView;
		RelativeLayout infoRelativeLayout;
	}
	
	public void setSearchWordOnClickListener(SearchWordOnClickListener sClickListener){
		this.searchWordOnClickListener = sClickListener;
	}
	
	public interface SearchWordOnClickListener{
		public void ableOnclick(String searchWordString);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_word_item_ly:
			// With no listener set, taps do nothing and the list is not read.
			if(searchWordOnClickListener!=null){
				// The string is fetched at click time, so it is whatever the list holds at that
				// index when the tap happens.
				String temp = responSearchWordList.get((Integer)v.getTag());
				searchWordOnClickListener.ableOnclick(temp);
			}
			break;
		default:
			break;
		}
	}
	

}
