/*
 * Lists push messages and acts on taps. getView fills each recycled row with title, content and an
 * unread marker, and tags the row layout with its position. onClick reads that position back,
 * builds a GameBean from the message, broadcasts PUSHMESSAGE_ACTION, marks an unread message read
 * in the store and acts on the message type. It then calls notifyDataSetChanged, which replaces
 * the list with the stored messages reversed. Until that first refresh, rows keep the order of the
 * list given to the constructor.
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
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.entiy.RespMessageBean;
import com.oblelio.kkgamebox.net.utils.PushMessagCollectionHander;
import com.oblelio.kkgamebox.ui.activity.UserDealWebViewActivity;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.JPushResultManager;
import com.oblelio.kkgamebox.utils.StringUtil;

import java.util.Collections;
import java.util.List;

public class UserMessageListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context mContext;
	/**
	 * May be null, which getCount treats as no rows; notifyDataSetChanged swaps it for a fresh
	 * list from the store.
	 */
	private List<RespMessageBean> respMessageBeans;

	public UserMessageListAdapter(Context mContext,
			List<RespMessageBean> respMessageBeans) {

		this.mContext = mContext;
		this.respMessageBeans = respMessageBeans;

	}

	@Override
	public int getCount() {
		// A null list gives 0, so the list view never calls getView or getItem on it.
		return respMessageBeans == null ? 0 : respMessageBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return respMessageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the message id, so it changes when the list is reversed
		// or reloaded.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen only for new rows; a recycled row gets its holder back
		// from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_user_message_layout, null);
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.user_message_item_left_im);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.user_message_item_title_tv);
			holder.messageTextView = (TextView) convertView
					.findViewById(R.id.user_message_item_message_tv);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.user_message_item_ly);

			holder.isreadTextView = (TextView) convertView
					.findViewById(R.id.user_message_item_isread);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, because a recycled row still carries the position of the message it
		// showed before, and onClick would open the wrong message.
		holder.itemLayout.setTag(position);
		holder.itemLayout.setOnClickListener(this);

		holder.titleTextView.setText(respMessageBeans.get(position).getmTitle());
		holder.messageTextView.setText(respMessageBeans.get(position)
				.getmContent());

		// "0" means unread; getIsRead must not return null, since equals is called on it.
		if (respMessageBeans.get(position).getIsRead().equals("0")) {
			holder.isreadTextView.setVisibility(View.VISIBLE);
		} else {
			holder.isreadTextView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Reloads the list from the message store and reverses it in place, so rows appear in the
		// opposite order to the stored collection. The list view is told after the reload, so it
		// reads the new count.
		respMessageBeans = PushMessagCollectionHander.getMessageData();

		if (respMessageBeans != null) {
			Collections.reverse(respMessageBeans);
		}

		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.user_message_item_ly) {
			// The tag is the Integer position set in getView; each lookup indexes the current
			// list.
			String mid = respMessageBeans.get((Integer) v.getTag()).getmID();
			String mType = respMessageBeans.get((Integer) v.getTag())
					.getMtype();
			String target = respMessageBeans.get((Integer) v.getTag())
					.getmTarget();

			String isread = respMessageBeans.get((Integer) v.getTag())
					.getIsRead();

			// gid stays 0 when the game id is empty; a non-numeric id makes parseInt throw
			// NumberFormatException.
			int gid = 0;

			if (!StringUtil.isEmpty(respMessageBeans.get((Integer) v.getTag())
					.getmGameID())) {
				gid = Integer.parseInt(respMessageBeans.get(((Integer) v.getTag()).intValue()).getmGameID());
			}

			String icon = respMessageBeans.get((Integer) v.getTag())
					.getmIcon();
			String title = respMessageBeans.get((Integer) v.getTag())
					.getmGameTitle();

			String version = respMessageBeans.get((Integer) v.getTag())
					.getmVersion();

			String versioncode = respMessageBeans.get((Integer) v.getTag())
					.getmVersionCode();

			GameBean gameBean = new GameBean();

			gameBean.apkLink = respMessageBeans.get((Integer) v.getTag())
					.getmTarget();
			gameBean.packageName = respMessageBeans.get((Integer) v.getTag())
					.getmPackage();
			gameBean.icon = icon;
			gameBean.apkSize = 40;
			gameBean.id = gid;
			gameBean.title = title;
			gameBean.versionCode = versioncode;
			gameBean.versionName = version;
			gameBean.gameType = 1;

			// Sent on every tap, read or not, before the store is updated and before the type is
			// handled.
			Intent recevierIntent1 = new Intent();
			recevierIntent1.setAction(KKGameBoxConstant.PUSHMESSAGE_ACTION);
			mContext.sendBroadcast(recevierIntent1);

			// Only messages with an id and isRead "0" are written back, so tapping a read message
			// leaves the store alone.
			if (!StringUtil.isEmpty(mid)) {
				if (isread.equals("0")) {
					PushMessagCollectionHander.upDataMessage(mid);
				}
			}

			// 1 打开H5页面 / 2 跳转轮播游戏 / 3 提示更新 / 4 显示图片

			if (mType.equals("1")) {
				Intent openIntent = new Intent(mContext,
						UserDealWebViewActivity.class);
				openIntent.putExtra("GoUrl", target);
				mContext.startActivity(openIntent);

			} else if (mType.equals("2")) {
				// For this type the target is used as a package name: it launches the app if
				// installed, or else switches mainHost to its first tab when mainHost is set.
				if (ApkInfoUtil.hasInstallApk(mContext, target)) {
					ApkInfoUtil.runApp(target);
				} else {
					if (KKGameBoxConstant.mainHost != null) {
						KKGameBoxConstant.mainHost.setCurrentTab(0);
					}
				}
			} else if (mType.equals("3")) {
				// Types 3 and 4 differ only in what they pass: the update data or the image URL,
				// each with the same gameBean. Other type values get only the broadcast and read
				// update.
				JPushResultManager.getInstance().resultType(
						mContext,
						mType,
						respMessageBeans.get((Integer) v.getTag())
								.getmUpdata(), gameBean);
			} else if (mType.equals("4")) {

				JPushResultManager.getInstance().resultType(
						mContext,
						mType,
						respMessageBeans.get((Integer) v.getTag())
								.getmImgUrl(), gameBean);

			}
			
			// Reloads from the store so the unread marker reflects upDataMessage; the list
			// instance changes here, so later position tags index the reversed list.
			notifyDataSetChanged();

		}

	}

	class ViewHolder {
		ImageView iconImageView;
		TextView titleTextView;
		TextView messageTextView;
		LinearLayout itemLayout;
		TextView isreadTextView;
	}

}
