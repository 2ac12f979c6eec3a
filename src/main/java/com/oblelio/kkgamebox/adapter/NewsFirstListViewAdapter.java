/*
 * Fills a news list in which each row shows a RespNewsListBean's image, title, comment count and
 * like count. Inflated rows are reused through a ViewHolder stored in the row tag. Row taps go
 * through the adapter's own onClick, which reads the position tagged on the row layout and passes
 * it to the optional ItemOnClickBackListener. The caller then looks up the item itself.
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
import com.oblelio.kkgamebox.entiy.RespNewsListBean;
import com.oblelio.kkgamebox.utils.DensityUtil;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

import java.util.List;

/**
 * 资讯列表适配器
 */
public class NewsFirstListViewAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private List<RespNewsListBean> respNewsListBeans;
	/**
	 * While this is null, row taps are ignored.
	 */
	private ItemOnClickBackListener itemOnClickBackListener;
	
	public NewsFirstListViewAdapter(Context context,List<RespNewsListBean> respNewsListBeans){
		this.mContext = context;
		this.respNewsListBeans = respNewsListBeans;
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty list view.
		return null == respNewsListBeans?0:respNewsListBeans.size();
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
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only for new rows; recycled rows reuse the ViewHolder
		// kept in their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_gamenews_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.newsImageView = (ImageView)convertView.findViewById(R.id.news_item_left_im);
			viewHolder.newsTextView = (TextView)convertView.findViewById(R.id.news_item_top_tv);
			viewHolder.newsloveTextView = (TextView)convertView.findViewById(R.id.news_item_bottom_left_tv);
			viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.news_item_ly);
			viewHolder.newsCommenTextView = (TextView)convertView.findViewById(R.id.news_item_commend_num_tv);
			viewHolder.bottomLayout = (LinearLayout)convertView.findViewById(R.id.item_bottom_ly);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The thumbnail is loaded with a placeholder drawable and with size arguments derived from
		// 90 and 67 through DensityUtil.dip2px.
		IPlatImageManager.from(mContext).
		displayImage(viewHolder.newsImageView,respNewsListBeans.get(position).getNewsImg(), R.drawable.kk_loading_bg_3, 
				DensityUtil.dip2px(mContext, 90), DensityUtil.dip2px(mContext, 67));
		viewHolder.newsTextView.setText(respNewsListBeans.get(position).getNewsTitle());
		viewHolder.newsCommenTextView.setText(respNewsListBeans.get(position).getCommendNum());
		viewHolder.newsloveTextView.setText(respNewsListBeans.get(position).getLoveNum());
		// The position is set again on every bind because a recycled row may now show a different
		// item.
		viewHolder.itemLayout.setTag(position);
		viewHolder.itemLayout.setOnClickListener(this);
		return convertView;
	}
	
	class ViewHolder{
		ImageView newsImageView;
		TextView newsTextView;
		TextView newsCommenTextView;
		TextView newsloveTextView;
		LinearLayout bottomLayout;
		LinearLayout itemLayout;
	}
	
	public void setItemOnClickBackListener(ItemOnClickBackListener itemOnClickBackListener){
		this.itemOnClickBackListener = itemOnClickBackListener;
	}
	
	public interface ItemOnClickBackListener{
		/**
		 * Receives only the tapped row's position, not the bean, so the caller must index into the
		 * same list it gave this adapter.
		 */
		public void back(int position);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.news_item_ly:
			if(this.itemOnClickBackListener!=null){
				this.itemOnClickBackListener.back((Integer)v.getTag());
			}
			break;
		default:
			break;
		}
	}

}
