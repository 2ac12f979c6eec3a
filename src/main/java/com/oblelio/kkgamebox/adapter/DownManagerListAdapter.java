/*
 * Shows installed games in a list and acts on taps. getView inflates or reuses a row, fills it
 * from the RespGameInfoBean at that position, and tags the row layout and uninstall button with
 * the position. onClick reads that tag back to find the bean, then opens the system uninstall
 * screen for its package or a DownManagerPoWinDialog with its details. The list is kept by
 * reference, not copied.
 */
package com.oblelio.kkgamebox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespGameInfoBean;
import com.oblelio.kkgamebox.view.DownManagerPoWinDialog;

import java.util.List;

/**
 * One listener instance serves the clickable views of every row.
 */
public class DownManagerListAdapter extends BaseAdapter implements View.OnClickListener{
	private Activity mContext;
	private List<RespGameInfoBean> respGameInfoBeans;
	
	/**
	 * An Activity is needed because onClick starts activities and shows a dialog from it.
	 */
	public DownManagerListAdapter(Activity mContext, List<RespGameInfoBean> respGameInfoBeans){
		this.mContext = mContext;
		this.respGameInfoBeans = respGameInfoBeans;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, but getItem, getView and onClick still assume a non-null
		// list.
		return respGameInfoBeans == null ? 0 : respGameInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return respGameInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_down_manager_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.gameImageView = (ImageView) convertView.findViewById(R.id.down_item_left_im);
			viewHolder.gamenameTextView = (TextView) convertView.findViewById(R.id.down_item_center_top_tv);
			viewHolder.versionTextView = (TextView) convertView.findViewById(R.id.down_item_center_bottom_left_tv);
			viewHolder.uninstallButton = (Button) convertView.findViewById(R.id.down_ma_center_right_uninstall_btn);
			viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.down_item_ly);
			viewHolder.gameSizeTextView = (TextView) convertView.findViewById(R.id.down_ma_item_right_size_tv);
			// The cached holder lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.gameImageView.setImageBitmap(respGameInfoBeans.get(position).getGameBitmap());
		viewHolder.gamenameTextView.setText(respGameInfoBeans.get(position).getGameTitle());
		viewHolder.versionTextView.setText(respGameInfoBeans.get(position).getGameVersion());
		// Appending to a StringBuilder passes a String, so a numeric size is never taken by
		// setText(int) as a resource id.
		viewHolder.gameSizeTextView.setText(new StringBuilder().append(respGameInfoBeans.get(position).getGameSize()).toString());
		// Tags are reset on every bind, since a row shown at position 0 and reused at 7 must
		// report 7 to onClick.
		viewHolder.uninstallButton.setTag(position);
		viewHolder.uninstallButton.setOnClickListener(this);
		viewHolder.itemLayout.setTag(position);
		viewHolder.itemLayout.setOnClickListener(this);
		return convertView;
	}
	
	class ViewHolder{
		ImageView gameImageView;
		TextView gamenameTextView;
		TextView versionTextView;
		TextView gameSizeTextView;
		Button uninstallButton;
		LinearLayout itemLayout;
	}

	@Override
	public void onClick(View view) {
		//此处分两种情况：1、卸载按钮；2、整行的点击事件，能够弹出半悬浮框
		if(view.getId() == R.id.down_ma_center_right_uninstall_btn){
			Intent uninstallIntent = new Intent();
			// The tag is the boxed position from getView; ACTION_DELETE uses the package: URI to
			// pick the app.
			Uri packageURI = Uri.parse("package:" + respGameInfoBeans.get((Integer)view.getTag()).getGamePackage());
			uninstallIntent.setAction(Intent.ACTION_DELETE);
			uninstallIntent.setData(packageURI);
			mContext.startActivity(uninstallIntent);
		}
		
		if(view.getId() == R.id.down_item_ly){
			DownManagerPoWinDialog downManagerPoWinDialog = new DownManagerPoWinDialog();
			// The dialog is shown first, then filled with the row's image, title, version, size
			// text and package.
			downManagerPoWinDialog.showDialog(mContext);
			downManagerPoWinDialog.setDialogMessage(
					respGameInfoBeans.get((Integer)view.getTag()).getGameBitmap(), 
					respGameInfoBeans.get((Integer)view.getTag()).getGameTitle(), 
					respGameInfoBeans.get((Integer)view.getTag()).getGameVersion(), 
					new StringBuilder().append(respGameInfoBeans.get((Integer)view.getTag()).getGameSize()).toString(), 
					respGameInfoBeans.get((Integer)view.getTag()).getGamePackage());
		}
	}
}
