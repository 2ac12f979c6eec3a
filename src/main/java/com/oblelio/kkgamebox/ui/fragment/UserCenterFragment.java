/*
 * Builds the user-center screen: it shows the login state, wires every menu row to a click
 * handler, and displays an unread push-message badge. onCreateView first sets up the header and
 * the rows, because the two broadcast receivers it registers next call back into those views.
 * Login state is kept in the static KKGameBox.USER_STATE and mirrored in isLogin. onClick reads
 * isLogin to decide whether the profile, favourites and gift items open directly or send the user
 * to LoginActivity. onDestroyView unregisters both receivers, so registration and unregistration
 * pair up once per created view.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.entiy.RespMessageBean;
import com.oblelio.kkgamebox.net.utils.PushMessagCollectionHander;
import com.oblelio.kkgamebox.recevier.LoginRecevier;
import com.oblelio.kkgamebox.recevier.PushMessageRecevier;
import com.oblelio.kkgamebox.ui.activity.AboutUsActivity;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.ui.activity.SettingActivity;
import com.oblelio.kkgamebox.ui.activity.UserDealWebViewActivity;
import com.oblelio.kkgamebox.ui.activity.UserFeedbackActivity;
import com.oblelio.kkgamebox.ui.activity.UserGameActivity;
import com.oblelio.kkgamebox.ui.activity.UserInfoListActivity;
import com.oblelio.kkgamebox.ui.activity.UserMessageActivity;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.utils.UpdataManager;

import java.util.List;

public class UserCenterFragment extends KKGameBaseFragment implements OnClickListener {
	/**
	 * Root of the inflated layout; every findViewById in the init helpers goes through it, so it
	 * must be assigned before they run.
	 */
	private View view;
	/**
	 * Written only by setUserInfo; onClick reads it to gate the login-only items.
	 */
	private boolean isLogin=false;
	private ImageView userImageView;
	private TextView userTextView;
	private TextView messageNumberTextView;
	/**
	 * Preferences file "user_login_info", created in initUserImagely; the user ID and name are
	 * read from it when rendering the header and building the profile URL.
	 */
	private SharePreferenceUtil uPreferenceUtil;
	/**
	 * Kept as a field so onDestroyView can unregister the same instance that was registered.
	 */
	private PushMessageRecevier pushMessageRecevier;
	private LoginRecevier loginRecevier;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_user_content_layout, null);
		initUserImagely();
		initItemView();
		// Receivers are registered after the views are bound because their handlers update
		// userTextView and messageNumberTextView.
		initPushRecevier();
		initLoginRecevier();
		return view;
	}
	
	/**
	 * Derives USER_STATE from the stored user ID and then renders the header; for example, an
	 * empty ID gives USER_STATE 0, so the header shows "未登录" with the a0s icon.
	 */
	private void initUserImagely(){
		userImageView=(ImageView) view.findViewById(R.id.user_head_item_left_im);
		userTextView=(TextView) view.findViewById(R.id.user_head_item_uname_tv);
		userImageView.setOnClickListener(this);
		uPreferenceUtil=new SharePreferenceUtil(getActivity(),"user_login_info");
		if(StringUtil.isEmpty(uPreferenceUtil.getUserID())){
			KKGameBox.USER_STATE=0;
		}else{
			KKGameBox.USER_STATE=1;
		}
		setUserInfo();
	}
	
	private void initItemView(){
		LinearLayout aboutusLayout=(LinearLayout) view.findViewById(R.id.user_head_aboutus_item_ly);
		LinearLayout loveLayout=(LinearLayout) view.findViewById(R.id.user_head_love_item_ly);
		LinearLayout giftLayout=(LinearLayout) view.findViewById(R.id.user_head_gift_item_ly);
		Button settingButton=(Button) view.findViewById(R.id.user_head_setting_item_btn);
		LinearLayout feedbackLayout=(LinearLayout) view.findViewById(R.id.user_head_feedback_item_ly);
		LinearLayout updataLayout=(LinearLayout) view.findViewById(R.id.user_head_updata_item_ly);
		LinearLayout settingLayout=(LinearLayout) view.findViewById(R.id.user_head_setting_item_ly);
		LinearLayout usergameLayout=(LinearLayout) view.findViewById(R.id.user_head_game_item_ly);
		LinearLayout messageLayout=(LinearLayout) view.findViewById(R.id.user_head_message_item_ly);
		messageNumberTextView=(TextView) view.findViewById(R.id.user_head_message_number_tv);
		aboutusLayout.setOnClickListener(this);
		loveLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		updataLayout.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		usergameLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		isShowMessageNumView();
	}
	
	
	/**
	 * Reads the static USER_STATE rather than the preferences, so when the login receiver calls
	 * this it shows whatever USER_STATE holds at that moment. The user name, however, is re-read
	 * from preferences on every call.
	 */
	private void setUserInfo(){
		if(KKGameBox.USER_STATE==1){
			isLogin=true;
			userTextView.setText(uPreferenceUtil.getUserName());
			userImageView.setImageResource(R.drawable.ff_head_icon_1);
		}else{
			isLogin=false;
			userTextView.setText("未登录");
			userImageView.setImageResource(R.drawable.a0s);
		}
	}
	
	/**
	 * Counts the messages whose isRead is exactly "0" and shows that count as a badge. The badge
	 * is hidden when the list is null or the count is zero. Any count above 99 is shown as "99+".
	 */
	private void isShowMessageNumView(){
		List<RespMessageBean> reBeans=PushMessagCollectionHander.getMessageData();
		if(reBeans!=null){
			int unRedNumber=0;
			for(int i=0;i<reBeans.size();i++){
				if(reBeans.get(i).getIsRead().equals("0")){
					unRedNumber+=1;
				}
			}
			// The badge is made visible first so that, if an earlier call hid it, it reappears
			// when the count rises above zero.
			messageNumberTextView.setVisibility(View.VISIBLE);
			messageNumberTextView.setText(String.valueOf(unRedNumber));
			if(unRedNumber==0){
				messageNumberTextView.setVisibility(View.GONE);
			}
			// For example, 100 unread gives "99+", while 99 unread stays "99".
			if(unRedNumber>99){
				messageNumberTextView.setText("99+");
			}
		}else{
			messageNumberTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The handler is added to the receiver's netEventHandlers list, and each message() callback
	 * recounts unread messages and refreshes the badge.
	 */
	private void initPushRecevier(){
		IntentFilter filter=new IntentFilter(KKGameBoxConstant.PUSHMESSAGE_ACTION);
		pushMessageRecevier=new PushMessageRecevier();
		pushMessageRecevier.netEventHandlers.add(new PushMessageRecevier.PushMessageEvenHander(){
			@Override
			public void message() {
				isShowMessageNumView();
			}
		});
		// Registered against the host activity, so it must be unregistered there too, as
		// onDestroyView does.
		getActivity().registerReceiver(pushMessageRecevier, filter);
	}
	
	
	/**
	 * The code argument of isLogin is ignored; every callback re-renders the header from
	 * USER_STATE.
	 */
	private void initLoginRecevier(){
		IntentFilter filter=new IntentFilter(KKGameBoxConstant.LOGIN_ACTION);
		loginRecevier=new LoginRecevier();
		loginRecevier.netEventHandlers.add(new LoginRecevier.LoginEvenHander(){
			@Override
			public void isLogin(int code) {
				setUserInfo();
			}
		});
		getActivity().registerReceiver(loginRecevier, filter);
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_head_item_left_im:
			if(isLogin){
				Intent userIntent=new Intent(getActivity(),UserDealWebViewActivity.class);
				// Passes "1" and the stored user ID, in that order, as format arguments to the
				// USERIOFO_URL template.
				String userUlr=String.format(KKGameBoxConstant.USERIOFO_URL, "1",uPreferenceUtil.getUserID());
				userIntent.putExtra("GoUrl", userUlr);
				userIntent.putExtra("Title", "个人中心");
				startActivity(userIntent);
			}else{
				Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(loginIntent, 100);
			}
			break;
		// Both the settings button and the settings row open SettingActivity with the same request
		// code.
		case R.id.user_head_setting_item_btn:
			Intent settingIntent=new Intent(getActivity(),SettingActivity.class);
			startActivityForResult(settingIntent,100);
			break;
		case R.id.user_head_love_item_ly:
			if(isLogin){
				// The same list activity serves favourites and gifts; the "action" extra
				// ("get_game_fav" or "get_my_gift") selects which list it shows.
				Intent loveIntent=new Intent(getActivity(),UserInfoListActivity.class);
				loveIntent.putExtra("title", "我的收藏");
				loveIntent.putExtra("action", "get_game_fav");
				startActivity(loveIntent);
			}else{
				Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(loginIntent, 100);
			}
			break;
		case R.id.user_head_gift_item_ly:
			if(isLogin){
				Intent giftIntent=new Intent(getActivity(),UserInfoListActivity.class);
				giftIntent.putExtra("title", "我的礼包");
				giftIntent.putExtra("action", "get_my_gift");
				startActivity(giftIntent);
			}else{
				Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(loginIntent, 100);
			}
			
			break;
		case R.id.user_head_message_item_ly:
			Intent messageIntent=new Intent(getActivity(),UserMessageActivity.class);
			startActivity(messageIntent);
			break;
		case R.id.user_head_game_item_ly:
			Intent gameIntent=new Intent(getActivity(),UserGameActivity.class);
			startActivity(gameIntent);
			break;
		case R.id.user_head_feedback_item_ly:
			Intent feedbackIntent=new Intent(getActivity(),UserFeedbackActivity.class);
			feedbackIntent.putExtra("title", "意见反馈");
			feedbackIntent.putExtra("feedback", "1");
			startActivity(feedbackIntent);
			break;
		case R.id.user_head_setting_item_ly:
			Intent settingIntent2=new Intent(getActivity(),SettingActivity.class);
			startActivityForResult(settingIntent2,100);
			break;
		case R.id.user_head_updata_item_ly:
			// The update check runs only when a network connection is present, and it passes the
			// manualUpdata mode; otherwise a toast is shown instead.
			if(NetWorkStateManager.isNetworkConnected(getActivity())){
				UpdataManager.getInstance().checkUpdata(getActivity(),UpdataManager.manualUpdata);
			}else{
				Toast.makeText(getActivity(), R.string.network_uncollection_message,Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.user_head_aboutus_item_ly:
			Intent aboutusIntent=new Intent(getActivity(),AboutUsActivity.class);
			startActivity(aboutusIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(pushMessageRecevier);
		getActivity().unregisterReceiver(loginRecevier);
		super.onDestroyView();
	}
	
	
}
