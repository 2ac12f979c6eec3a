/*
 * Shows the comments for a game and lets the user like one. getView binds each
 * RespGameInfoCommentBean into a recycled row held by a ViewHolder and tags the like icon with the
 * row's position. The adapter is itself the click listener: onClick reads that tag to find the
 * comment ID. It then checks the network and sends the ID, the device MAC address and the current
 * Unix seconds through a UserProxy. The proxy's callbacks dismiss a progress dialog, toast the
 * result, and on success notify the optional AddInfoAgreenListener.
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
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespGameInfoCommentBean;
import com.oblelio.kkgamebox.net.proxy.UserProxy;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.utils.DeviceInfo;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.CustomProgressDialog;

import java.util.List;

public class InfoRecommendListAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private List<RespGameInfoCommentBean> respGameInfoCommentBeans;
	/**
	 * Optional callback run after a like request succeeds; while it is null, success only shows
	 * the toast.
	 */
	private AddInfoAgreenListener addInfoAgreenListener;
	
	public InfoRecommendListAdapter(Context context,List<RespGameInfoCommentBean> respGameInfoCommentBeans){
		this.mContext = context;
		this.respGameInfoCommentBeans = respGameInfoCommentBeans;
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty list view instead of failing.
		return null == respGameInfoCommentBeans?0:respGameInfoCommentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return respGameInfoCommentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only when no recycled row is offered. Recycled rows
		// bring their ViewHolder back through the tag, which avoids repeated findViewById calls.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_gameinfo_comments_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.userImageView = (ImageView) convertView.findViewById(R.id.game_comment_item_left_im);
			viewHolder.unlovewImageView = (ImageView) convertView.findViewById(R.id.game_comment_item_content_left_im);
			viewHolder.lovewImageView = (ImageView) convertView.findViewById(R.id.game_comment_item_content_left_loveim);
			viewHolder.usernameTextView = (TextView) convertView.findViewById(R.id.game_comment_item_content_right_tv);
			viewHolder.commentsTextView = (TextView) convertView.findViewById(R.id.game_comment_item_content_tv);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.game_comment_item_time_tv);
			viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.game_comments_item_bottom_ly);
			viewHolder.goodLayout = (LinearLayout) convertView.findViewById(R.id.game_comment_item_content_good_ly);
			viewHolder.addGoodImageView = (ImageView) convertView.findViewById(R.id.game_comment_item_content_right_goodim);
			viewHolder.goodNumTextView = (TextView) convertView.findViewById(R.id.game_comment_item_content_right_goodtv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.goodLayout.setVisibility(View.VISIBLE);
		viewHolder.commentsTextView.setText(respGameInfoCommentBeans.get(position).getcContent());
		// The position is stored on the icon so the shared onClick can tell which comment was
		// tapped. It is set again on every bind because recycled rows move to new positions.
		viewHolder.addGoodImageView.setTag(position);
		viewHolder.addGoodImageView.setOnClickListener(this);
		// A null or empty user name falls back to a fixed placeholder label.
		if(!TextUtils.isEmpty(respGameInfoCommentBeans.get(position).getUserName())){
			viewHolder.usernameTextView.setText(respGameInfoCommentBeans.get(position).getUserName());
		}else{
			viewHolder.usernameTextView.setText("匿名");
		}
		
		
		// cTime is parsed as seconds and multiplied by 1000 into milliseconds for howTimeAgo, so
		// "1400000000" becomes 1400000000000 ms.
		if(!StringUtil.isEmpty(respGameInfoCommentBeans.get(position).getcTime())){
			viewHolder.timeTextView.setText(AppTools.howTimeAgo(mContext, Long.valueOf(respGameInfoCommentBeans.get(position).getcTime())*1000));
		}
		
		// cType drives the like display. "0" shows the unrated icon with a count of "0" in the
		// bottom colour. Any other value is shown as the count itself, in red, with the rated
		// icon.
		if(respGameInfoCommentBeans.get(position).getcType().equals("0")){
			viewHolder.addGoodImageView.setImageResource(R.drawable.ic_rate_newscomment);
			viewHolder.goodNumTextView.setText("0");
			viewHolder.goodNumTextView.setTextColor(mContext.getResources().getColor(R.color.details_tv_bottom_color));
		}else{
			viewHolder.goodNumTextView.setText(respGameInfoCommentBeans.get(position).getcType());
			viewHolder.goodNumTextView.setTextColor(mContext.getResources().getColor(R.color.gameinfo_tv_red_color));
			viewHolder.addGoodImageView.setImageResource(R.drawable.ic_rated_newscomment);
		}
		return convertView;
	}
	
	/**
	 * 添加点赞消息
	 */
	
	private void addInfoAgreen(String infoID,String macCode,String timeStr){
		// The dialog is final so the anonymous callbacks below can dismiss it whether the request
		// succeeds or fails.
		final CustomProgressDialog customProgressDialog = new CustomProgressDialog(mContext);
		UserProxy userProxy = new UserProxy(){

			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				customProgressDialog.dismiss();
				// The success object is cast to String and shown to the user as-is.
				Toast.makeText(mContext, (String)object, Toast.LENGTH_SHORT).show();
				if(addInfoAgreenListener!=null){
					addInfoAgreenListener.success();
				}
				
			}

			@Override
			public void OnFailureHandler(int statusCode, String msg) {
				super.OnFailureHandler(msg);
				customProgressDialog.dismiss();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
			
		};
		
		// An empty comment ID sends no request and never shows the dialog.
		if(!StringUtil.isEmpty(infoID)){
			customProgressDialog.show();
			userProxy.addInfoCommentAgreen(infoID,macCode,timeStr);
		}
	}
	
	class ViewHolder{
		TextView usernameTextView;
		ImageView userImageView;//头像
		TextView commentsTextView;
		TextView timeTextView;
		ImageView lovewImageView;//点赞图片
		ImageView unlovewImageView;//踩图片
		TextView goodNumTextView;
		ImageView addGoodImageView;
		LinearLayout goodLayout;
		LinearLayout bottomLayout;
	}
	
	public void setAddInfoAgreenListener(AddInfoAgreenListener aListener){
		this.addInfoAgreenListener = aListener;
	}
	
	/**
	 * success() is called from the proxy's success handler, after the dialog is dismissed and the
	 * toast is shown.
	 */
	public interface AddInfoAgreenListener{
		public void success();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.game_comment_item_content_right_goodim://点赞
			// Without a connection the user only sees a toast and no request is made.
			if(NetWorkStateManager.isNetworkConnected(mContext)){
				// The timestamp is in whole seconds, so 1400000000123 ms becomes "1400000000".
				addInfoAgreen(respGameInfoCommentBeans.get((Integer)v.getTag()).getcID(),DeviceInfo.getMacAddress(mContext),String.valueOf(System.currentTimeMillis()/1000));
			}else{
				Toast.makeText(mContext, R.string.network_uncollection_message, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
