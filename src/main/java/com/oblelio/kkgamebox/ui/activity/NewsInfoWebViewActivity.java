/*
 * Shows a news page in a WebView with a comment count in the header, a box for posting a comment,
 * and a menu that opens the related game or shares the page. onCreate reads the intent extras,
 * then builds the header, the comment box and the WebView in that order. Posting a comment, or
 * coming back from the comment list with a change, fetches the count again from the server.
 * thisend hands infoChangeType back to the caller, and every server request shows the shared
 * customProgressDialog, which its handlers dismiss.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.net.proxy.NewsProxy;
import com.oblelio.kkgamebox.net.proxy.UserProxy;
import com.oblelio.kkgamebox.net.utils.UsersKit;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.utils.DeviceInfo;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.CustomTitleListMenu;

/**
 * 资讯详情
 * 
 */
public class NewsInfoWebViewActivity extends KKGameBaseFragmnetActivity implements View.OnClickListener, CustomTitleListMenu.CustomTitleMenuListener {
	/**
	 * News id from the intent; when present it builds the page URL and is sent with comment, game
	 * and share requests.
	 */
	private String NewsID;
	private String commentNum;
	/**
	 * Address loaded only when NewsID is empty.
	 */
	private String goUrl;
	/**
	 * Filled by a successful getGameID call and passed on to GameDetailsActivity.
	 */
	private String gameID;
	private View view;
	private WebView webView;
	private EditText contentEditText;// 评论内容
	private TextView reTextView;// 评论条数
	private ProgressBar webProgressBar;// 进度条显示区域；
	private Context mContext;// 上下文
	private ImageButton rightButton;// 右上角区域
	/**
	 * Stays "0" until the comment list reports a change; thisend returns it under the extra
	 * "webcallback".
	 */
	private String infoChangeType="0";//决定返回列表是否刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflaterMenu = LayoutInflater.from(this);
		view = inflaterMenu.inflate(R.layout.activity_newsinfo_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		Intent intent = getIntent();
		NewsID = intent.getStringExtra("NewsID");
		commentNum=intent.getStringExtra("CommentNum");
		goUrl = intent.getStringExtra("GoUrl");
		mContext = NewsInfoWebViewActivity.this;
		// Extras must be read before initHead, which uses commentNum, and initHead must run before
		// initWebView, whose count request writes to reTextView.
		initHead();
		init();
		initWebView();
	}

	/**
	 * 初始化head
	 */
	private void initHead() {
		RelativeLayout headRelativeLayout = (RelativeLayout) view.findViewById(R.id.header);
		LinearLayout backImageView = (LinearLayout) headRelativeLayout.findViewById(R.id.TOP_BACK_BUTTON);
		rightButton = (ImageButton) headRelativeLayout.findViewById(R.id.TOP_RIGHT_SETTINGBUTTON);
		reTextView = (TextView) headRelativeLayout.findViewById(R.id.TOP_RIGHT_RECOMMEDNTV);
		// A missing count hides the label as INVISIBLE, so it keeps its space; a successful count
		// request makes it visible again.
		if(!StringUtil.isEmpty(commentNum)){
			reTextView.setText(commentNum+"条评论");
		}else{
			reTextView.setVisibility(View.INVISIBLE);
		}
		rightButton.setVisibility(View.VISIBLE);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		reTextView.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	private void init() {
		LinearLayout sendButton = (LinearLayout) view.findViewById(R.id.info_content_send_ly);
		contentEditText = (EditText) view.findViewById(R.id.info_content_rt);
		sendButton.setOnClickListener(this);
	}

	/**
	 * 初始化webView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) view.findViewById(R.id.info_webview);
		webProgressBar = (ProgressBar) view.findViewById(R.id.info_progressBar);
		// Shows the app name as HTML until the loadUrl below replaces it.
		webView.loadData(mContext.getString(R.string.app_name), "text/html; charset=UTF-8", null);
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		// With no cache, every load goes to the network, so the article always reflects the
		// server.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The page source is picked in order: NewsID first, then goUrl, else the about-us page.
		// For example, an empty NewsID with a goUrl set loads goUrl.
		if (!StringUtil.isEmpty(NewsID)) {
			webView.loadUrl(KKGameBoxConstant.NEWSINFO_URL + NewsID);
			System.out.println(KKGameBoxConstant.NEWSINFO_URL + NewsID);
			// The count is fetched only when the caller passed none and the network is up. The
			// timestamp is whole seconds, so 12345678 ms gives "12345".
			if(StringUtil.isEmpty(commentNum)){
				if (NetWorkStateManager.isNetworkConnected(mContext)) {
					// 获取评论数
					getInfoCommentNum(NewsID, String.valueOf(System.currentTimeMillis() / 1000));
				} 
			}
		} else if (!StringUtil.isEmpty(goUrl)) {
			webView.loadUrl(goUrl);
			if(StringUtil.isEmpty(commentNum)){
				if (NetWorkStateManager.isNetworkConnected(mContext)) {
					// 获取评论数
					getInfoCommentNum(NewsID, String.valueOf(System.currentTimeMillis() / 1000));
				} 
			}
		} else {
			webView.loadUrl(getString(R.string.aboutus_web_url));
		}
		// Loading each link in this same WebView and returning true keeps navigation inside the
		// activity, so the back key can walk the history.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			// Progress 100 hides the bar. Any other value shows it again if hidden and sets its
			// level.
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// 更新进度条
				if (progress == 100) {
					// 加载完毕后进度条消失
					webProgressBar.setVisibility(View.INVISIBLE);
				} else {
					// 加载过程中，更新进度条
					if (View.INVISIBLE == webProgressBar.getVisibility()) {
						// 显示进度条
						webProgressBar.setVisibility(View.VISIBLE);
					}
					// 传入进度
					webProgressBar.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	/***
	 * 资讯评论
	 * @param uID
	 * @param infoID
	 * @param macIP
	 * @param content
	 * @param timestamp
	 */
	private void userAddInfoRe(String uID, String infoID, String macIP, String content, String timestamp) {
		// On success it clears the input, shows the server message and requests the count again.
		// That request shows the dialog again and its handler dismisses it.
		UserProxy userProxy = new UserProxy() {
			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				contentEditText.setText("");
				Toast.makeText(mContext, (String) object, Toast.LENGTH_SHORT).show();
				getInfoCommentNum(NewsID, String.valueOf(System.currentTimeMillis() / 1000));
			}

			@Override
			public void OnFailureHandler(int code, String errorMsg) {
				// Failure hides the dialog and shows the server's error message.
				customProgressDialog.dismiss();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				// A code of -1 clears the local login and sends the user to log in again.
				if (code == -1) {
					UsersKit.usersLogout(NewsInfoWebViewActivity.this);
					Intent intent = new Intent(NewsInfoWebViewActivity.this, LoginActivity.class);
					NewsInfoWebViewActivity.this.startActivity(intent);
				}
			}
		};
		// Null or empty content is refused with a toast and nothing is sent.
		if (!StringUtil.isEmpty(content) && content.length() > 0) {
			customProgressDialog.show();
			userProxy.userAddInfoRe(uID, infoID, macIP, content, timestamp);
		} else {
			Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/***
	 * 获取评论数
	 * @param infoID
	 * @param timestamp
	 */
	private void getInfoCommentNum(String infoID,String timestamp){
		// The success object is the count as a string. The label shows it followed by "条评论" and
		// becomes visible even if it started hidden.
		UserProxy userProxy=new UserProxy(){
			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				reTextView.setText((String)object+"条评论");
				reTextView.setVisibility(View.VISIBLE);
				customProgressDialog.dismiss();
			}
			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(msg);
				customProgressDialog.dismiss();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}	
		};
		// The dialog is shown before the request; both handlers dismiss it.
		customProgressDialog.show();
		userProxy.getInfoCommetNum(infoID, timestamp);
	}
	
	
	/**
	 * 资讯关联游戏
	 * @param infoID
	 * @param timestamp
	 */
	private void getGameID(String infoID,String timestamp){
		// Success stores the returned game id and opens GameDetailsActivity with it under
		// "gameID". Failure only shows the message.
		NewsProxy newsProxy=new NewsProxy(){
			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				gameID=(String) object;
				customProgressDialog.dismiss();
				Intent intent = new Intent(mContext, GameDetailsActivity.class);
				intent.putExtra("gameID", gameID);
				mContext.startActivity(intent);
			}
			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(code, msg);
				customProgressDialog.dismiss();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		};
		customProgressDialog.show();
		newsProxy.getGameIDFromNews(infoID, timestamp);
	}
	
	
	/**
	 * activity销毁同时返回是否刷新的标志
	 */
	private void thisend(){
		// Used by both the header back button and the back key once the web history is empty, so
		// the caller always gets RESULT_OK with the flag.
		Intent intent = new Intent();
		intent.putExtra("webcallback",infoChangeType);
        setResult(RESULT_OK,intent);
        finish();
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (resultCode == RESULT_OK) {
				// Only request 400, the comment list, is handled. Its extra "infocallback" equal
				// to "1" refreshes the count and marks the change for the caller.
				if (requestCode == 400) {
					if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							String callback=bundle.getString("infocallback");
							if(callback.equals("1")){
								getInfoCommentNum(NewsID, String.valueOf(System.currentTimeMillis() / 1000));
								infoChangeType="1";
							}
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TOP_BACK_BUTTON:// 返回
			thisend();
			break;
		case R.id.TOP_RIGHT_RECOMMEDNTV:// 评论列表
			// The comment list needs a news id. A page opened only by address shows no list, and
			// its result arrives under request code 400.
			if (!StringUtil.isEmpty(NewsID)) {
				Intent intent = new Intent(NewsInfoWebViewActivity.this, InfoReListActivity.class);
				intent.putExtra("NewsID", NewsID);
				startActivityForResult(intent, 400);
			}
			break;
		case R.id.TOP_RIGHT_SETTINGBUTTON:// 右上角按钮
			// Title order must match onItemclick: position 0 is game details and 1 is share.
			String[] titles={"游戏详情","分享"};
			CustomTitleListMenu customTitleListMenu=new CustomTitleListMenu(this, titles);
			customTitleListMenu.setCustomTitleMenuListener(this);
			customTitleListMenu.showPopupWindow(rightButton);
			break;
		case R.id.info_content_send_ly:// 评论
			// 调用评论接口
			if (NetWorkStateManager.isNetworkConnected(mContext)) {
				// An empty user id in "user_login_info" means no login, so the user is sent to
				// LoginActivity instead of posting.
				SharePreferenceUtil sUtil = new SharePreferenceUtil(mContext, "user_login_info");
				// The input is trimmed, then passed through removespace and StringFilter before
				// the empty check in userAddInfoRe.
				String content = StringUtil.StringFilter(StringUtil.removespace(contentEditText.getText().toString().trim()));
				if (!StringUtil.isEmpty(sUtil.getUserID())) {
					// The device MAC address and a seconds timestamp go with the comment.
					userAddInfoRe(sUtil.getUserID(), NewsID, DeviceInfo.getMacAddress(mContext), content, String.valueOf(System.currentTimeMillis()/1000));
				} else {
					Toast.makeText(mContext, R.string.users_unlogin_message, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			} else {
				Toast.makeText(mContext, R.string.network_uncollection_message, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event counts, so a held key does not repeat. The first press steps
		// back through web history, and only then ends with thisend.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {// 点击返回键
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				thisend();
			}
			// Returning true stops the default back handling, which would finish without setting
			// the result.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemclick(int position) {
		// With no network this choice does nothing and shows no message.
		if(position==0){
			if (NetWorkStateManager.isNetworkConnected(mContext)) {
				// 获取关联游戏并打开详情页
				getGameID(NewsID, String.valueOf(System.currentTimeMillis() / 1000));
			}
		}
		// With a news id of "42", the share text is the message followed by NEWSINFO_URL + "42".
		if(position==1){
			// A page opened by its address alone, with no news id, shares that address.
			String shareMessage = mContext.getString(R.string.share_detailsnews_message)
					+ (StringUtil.isEmpty(NewsID) ? goUrl : KKGameBoxConstant.NEWSINFO_URL + NewsID);
			AppTools.shareMessage(mContext, shareMessage);
		}
	}
}
