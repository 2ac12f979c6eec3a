/*
 * Lets the user write a short text and send it either as a rated review of one game or as plain
 * feedback, depending on whether the launching intent carries a "feedback" extra. onCreate reads
 * the extras, then initHead wires the header buttons and init sets up the form. The rating buttons
 * in onClick store "1" or "2" in rtype, which the first send button passes to addUserGameRe. In
 * feedback mode the rating row and that send button are hidden, and the second send button calls
 * addFeedback instead. Both send paths need a network connection and a stored user ID, and they
 * close the screen once the server reports success.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.net.proxy.UserProxy;
import com.oblelio.kkgamebox.net.utils.UsersKit;
import com.oblelio.kkgamebox.utils.DeviceInfo;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;

/**
 * TDO : 用户反馈界面
 */
public class UserFeedbackActivity extends KKGameBaseFragmnetActivity implements View.OnClickListener {

	/**
	 * Root view inflated in onCreate; initHead and init look up every widget through it, so it
	 * must be set before they run.
	 */
	private View view;
	
	/** 评价背景icon**/
	private ImageView loveImageView;
	/** 评价icon**/
	private ImageView unloveImageView;
	/**
	 * Like button; together with bottomrightLayout it is hidden in feedback mode, so a rating can
	 * only be chosen for game reviews.
	 */
	private LinearLayout bottomleftLayout;
	private LinearLayout bottomrightLayout;
	/** 评价背景icon**/
	private ImageView loveImageView2;
	/** 类型icon**/
	private ImageView feedtypeImageView;
	/** 喜欢TextView**/
	private TextView loveTextView;
	/** 不喜欢TextView**/
	private TextView unloveTextView;
	/** 分享内容编辑框**/
	private EditText contentEditText;
	/**
	 * Shows the current text length as "length/50" and is refreshed by TextChangedListener on
	 * every edit.
	 */
	private TextView numberTextView;
	private TextView nameTextView;
	/**
	 * rightButton sends a game review through addUserGameRe and rightButton2 sends plain feedback
	 * through addFeedback; init leaves only one of the two visible.
	 */
	private ImageButton rightButton;
	private ImageButton rightButton2;
	
	private Context mContext;
	/** 喜欢的类型**/
	private String rtype="1";
	/**
	 * Game the review is about, taken from the "gameID" extra; it is sent only with reviews, not
	 * with plain feedback.
	 */
	private String gameID;
	private String title;
	private String feedbackType;//不为空则为版块反馈，开发者反馈（主要区别是内容不同，和上传类型）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent and kept in the view field so the init methods can search it.
		view = LayoutInflater.from(this).inflate(R.layout.activity_userfeedback_layout, null);
		this.setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		Intent intent = getIntent();
		gameID = intent.getStringExtra("gameID");
		title =intent.getStringExtra("title");
		feedbackType =intent.getStringExtra("feedback");
		mContext = this;
		// initHead must run first: init reads rightButton and rightButton2, which initHead looks
		// up, and initHead makes rightButton visible. If the order were reversed, feedback mode
		// would end up showing both send buttons.
		initHead();
		init();
	}
	
	private void initHead() {
		RelativeLayout headLayout = (RelativeLayout) view.findViewById(R.id.header);
		LinearLayout backImageView = (LinearLayout) headLayout.findViewById(R.id.TOP_BACK_BUTTON);
		TextView titleTextView = (TextView) headLayout.findViewById(R.id.TITLE_TEXT);
		rightButton = (ImageButton) headLayout.findViewById(R.id.TOP_RIGHT_SENDBUTTON);
		rightButton2 = (ImageButton) headLayout.findViewById(R.id.TOP_RIGHT_SENDBUTTON2);
		// With no "title" extra, the header keeps the title set in the layout.
		if(!StringUtil.isEmpty(title)){
			titleTextView.setText(title);
		}
		rightButton.setVisibility(View.VISIBLE);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		rightButton2.setOnClickListener(this);
	}
	
	private void init() {
		loveTextView = (TextView) view.findViewById(R.id.user_feedback_bottom_love_tv);
		unloveTextView = (TextView) view.findViewById(R.id.user_feedback_bottom_unlove_tv);
		loveImageView = (ImageView) view.findViewById(R.id.user_feedback_bottom_love_im);
		unloveImageView = (ImageView) view.findViewById(R.id.user_feedback_bottom_unlove_im);
		bottomleftLayout = (LinearLayout) view.findViewById(R.id.user_feedback_bottom_left_btn);
		bottomrightLayout = (LinearLayout) view.findViewById(R.id.user_feedback_bottom_right_btn);
		loveImageView2 = (ImageView) view.findViewById(R.id.user_feedback_bottom_love_im2);
		feedtypeImageView = (ImageView) view.findViewById(R.id.user_feedback_type_im);
		numberTextView = (TextView) view.findViewById(R.id.user_feedback_num_tv);
		contentEditText = (EditText) view.findViewById(R.id.user_feedback_content_et);
		nameTextView = (TextView) view.findViewById(R.id.user_feedback_name_tv);
		bottomleftLayout.setOnClickListener(this);
		bottomrightLayout.setOnClickListener(this);
		contentEditText.addTextChangedListener(new TextChangedListener());
		//判断是否为版块评论，开发者反馈
		if(!StringUtil.isEmpty(feedbackType)){
			// Feedback mode hides the rating icons and both rating buttons and swaps the visible
			// send button, so rtype is never changed here and is never sent.
			feedtypeImageView.setVisibility(View.GONE);
			loveImageView.setVisibility(View.GONE);
			nameTextView.setText("输入你的反馈意见");
			bottomleftLayout.setVisibility(View.GONE);
			bottomrightLayout.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			rightButton2.setVisibility(View.VISIBLE);
			contentEditText.setBackgroundResource(R.drawable.bg_edittext_normal);
		}else{
			//获取用户名，如果没有则显示默认用户
			SharePreferenceUtil sUtil = new SharePreferenceUtil(this,"user_login_info");
			// Without a stored user name, the name view keeps the default text from the layout.
			if(!TextUtils.isEmpty(sUtil.getUserName())){
				nameTextView.setText(sUtil.getUserName());
			}
		}
	}
	
	
	/**
	 * The rating chosen in onClick arrives through the thumb parameter, for example "2" after the
	 * dislike button was tapped.
	 */
	private void addUserGameRe(String uID,String gameID,String mac,String thumb,String content,String time) {
		UserProxy userProxy = new UserProxy(){

			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				customProgressDialog.dismiss();
				Toast.makeText(mContext, (String)object, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// The result intent tells the calling screen that a review was posted, so that
				// screen can refresh.
				intent.putExtra("feedback", "1");
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void OnFailureHandler(int code,String msg) {
				super.OnFailureHandler(msg);
				customProgressDialog.dismiss();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				// Code -1 clears the stored login and opens the login screen; this screen stays
				// open underneath it.
				if(code==-1){
					UsersKit.usersLogout(UserFeedbackActivity.this);
					Intent loginIntent =  new Intent(UserFeedbackActivity.this, LoginActivity.class);
					startActivity(loginIntent);
				}
			}
		};
		// The check runs before the dialog is shown, so empty text only produces a toast and sends
		// no request. onClick has already trimmed the text, so input made only of spaces arrives
		// here empty.
		if(StringUtil.isEmpty(content)||content.length()<=0){
			Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown only once a request is really sent; each handler dismisses it when
		// the reply comes.
		customProgressDialog.show();
		userProxy.userAddGameRe(uID,gameID, mac, thumb, content, time);
	}
	
	/**
	 * Unlike addUserGameRe, a successful send here just closes the screen without setting a result
	 * for the caller.
	 */
	private void addFeedback(String isLogin,String uID,String content,String time) {
		UserProxy userProxy = new UserProxy(){

			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				customProgressDialog.dismiss();
				Toast.makeText(mContext, (String)object, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void OnFailureHandler(int code,String msg) {
				customProgressDialog.dismiss();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				if(code==-1){
					UsersKit.usersLogout(UserFeedbackActivity.this);
					Intent loginIntent =  new Intent(UserFeedbackActivity.this, LoginActivity.class);
					startActivity(loginIntent);
				}
			}
		};
		if(StringUtil.isEmpty(content)||content.length()<=0){
			Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		customProgressDialog.show();
		userProxy.addFeedBack(isLogin, uID, content, time);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.TOP_BACK_BUTTON:
			onBackPressed();
			break;
		case R.id.TOP_RIGHT_SENDBUTTON:
			// The network check comes first; without a connection, only a toast is shown and the
			// login state is not read.
			if (NetWorkStateManager.isNetworkConnected(this)) {
				SharePreferenceUtil sUtil = new SharePreferenceUtil(this,"user_login_info");
				if(!StringUtil.isEmpty(sUtil.getUserID())){
					String content = contentEditText.getText().toString().trim();
					// The timestamp is in whole seconds, so for example 5500 ms becomes "5".
					addUserGameRe(sUtil.getUserID(), gameID, DeviceInfo.getMacAddress(mContext), rtype, StringUtil.StringFilter(StringUtil.removespace(content)), String.valueOf(System.currentTimeMillis()/1000));
				}else{
					Toast.makeText(mContext, R.string.users_unlogin_message, Toast.LENGTH_SHORT).show();
					Intent loginIntent =  new Intent(this, LoginActivity.class);
					startActivity(loginIntent);
				}
			} else {
				// 提示用户网络未打开
				Toast.makeText(this, R.string.network_uncollection_message, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.TOP_RIGHT_SENDBUTTON2:
			if (NetWorkStateManager.isNetworkConnected(this)) {
				SharePreferenceUtil sUtil = new SharePreferenceUtil(this,"user_login_info");
				String content = contentEditText.getText().toString().trim();
				if(!StringUtil.isEmpty(sUtil.getUserID())){
					// isLogin is passed as "1" because this branch is only reached when a user ID
					// is stored.
					addFeedback("1", sUtil.getUserID(), StringUtil.StringFilter(StringUtil.removespace(content)), String.valueOf(System.currentTimeMillis()/1000));
				}else{
					Toast.makeText(mContext, R.string.users_unlogin_message, Toast.LENGTH_SHORT).show();
					Intent loginIntent =  new Intent(this, LoginActivity.class);
					startActivity(loginIntent);
				}
			} else {
				// 提示用户网络未打开
				Toast.makeText(this, R.string.network_uncollection_message, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.user_feedback_bottom_left_btn:
			// Like: rtype becomes "1", the like label turns white, and the dislike icon and colour
			// go back to normal. If neither button is tapped, the initial rtype value of "1" is
			// sent.
			rtype ="1";
			loveTextView.setTextColor(Color.WHITE);
			unloveTextView.setTextColor(getResources().getColor(R.color.home_top_text));
			unloveImageView.setImageResource(R.drawable.ic_unlike__normal_commentlist);
			loveImageView.setVisibility(View.GONE);
			loveImageView2.setVisibility(View.VISIBLE);
			feedtypeImageView.setImageResource(R.drawable.ic_like_normal_commentlist);
			break;
		case R.id.user_feedback_bottom_right_btn:
			// Dislike: rtype becomes "2". This branch mirrors the like case, highlighting the
			// dislike label and icon and restoring the like side.
			rtype="2";
			unloveTextView.setTextColor(Color.WHITE);
			loveImageView.setVisibility(View.VISIBLE);
			loveImageView2.setVisibility(View.GONE);
			loveTextView.setTextColor(getResources().getColor(R.color.home_top_text));
			loveImageView.setImageResource(R.drawable.ic_like_newslist);
			unloveImageView.setImageResource(R.drawable.ic_unlike_normal_btn);
			feedtypeImageView.setImageResource(R.drawable.ic_unlike__normal_commentlist);
			break;
		}
	}
	
	class TextChangedListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The counter shows the whole text's length, wherever the edit was made. Example:
			// typing one char after 9 chars shows "10/50".
			numberTextView.setText(String.valueOf(s.length())+"/"+50);
			// start is the offset where the edit begins. For example, typing a 51st character at
			// the end of a 50-character text begins at 50 and shows the toast. The code only warns
			// here and does not shorten the text.
			if(start==50){
				Toast.makeText(mContext, "长度请控制在50个字符之间", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
