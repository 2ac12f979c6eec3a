/*
 * Shows a web page in a WebView for account tasks or the about page, with a JavaScript bridge
 * named "onclicklistener" that lets the page report a registration, ask for login, reset the
 * password or go back. onCreate reads the "GoUrl" and "Title" extras, then initHead sets the
 * header and init sets up the WebView, the bridge and the first load. Addresses that start with
 * KKGameBoxConstant.WEB_URL load here; openOutside sends any other address to an ACTION_VIEW
 * intent, both for the first URL and for every link followed later. The bridge methods write the
 * "user_login_info" preferences and KKGameBox.USER_STATE, then move on to LoginActivity or the
 * main tabs.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.net.utils.UsersKit;
import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;

@SuppressLint("SetJavaScriptEnabled")
public class UserDealWebViewActivity extends KKGameBaseFragmnetActivity
		implements View.OnClickListener {
	private View view;
	private WebView webView;
	/**
	 * Holds the "GoUrl" extra; when StringUtil.isEmpty reports it empty, init loads the about-us
	 * page instead.
	 */
	private String goUrl = "";
	private String tiitle = "";
	private ProgressBar webProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_userdeal_webview_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		Intent intent = getIntent();
		goUrl = intent.getStringExtra("GoUrl");
		tiitle = intent.getStringExtra("Title");
		initHead();
		init();
	}

	private void initHead() {
		// 控件初始化
		RelativeLayout headLayout = (RelativeLayout) view
				.findViewById(R.id.header);
		LinearLayout backLayout = (LinearLayout) headLayout
				.findViewById(R.id.TOP_BACK_BUTTON);
		TextView titleTextView = (TextView) headLayout
				.findViewById(R.id.TITLE_TEXT);
		// Without a usable title extra, the header keeps whatever text the layout gives it.
		if (!StringUtil.isEmpty(tiitle)) {
			titleTextView.setText(tiitle);
		}
		backLayout.setVisibility(View.VISIBLE);
		titleTextView.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void init() {
		webView = (WebView) view.findViewById(R.id.userdeal_webview);
		webProgressBar = (ProgressBar) view
				.findViewById(R.id.userdeal_progressBar);

		// The app name is shown as placeholder HTML until a real page loads.
		webView.loadData(getString(R.string.app_name), "text/html", null);
		WebSettings webSettings = webView.getSettings();

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

         
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every page load go to the network, not the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
		// Each method marked @JavascriptInterface can be called from page script as
		// onclicklistener.methodName(...), and mContext is this activity.
		class JsObject {
			/**
			 * toString
			 * 
			 * @return String
			 */
			@JavascriptInterface
			public String toString() {
				return "injectedObject";
			}

			private Context mContext;

			public JsObject(Context context) {
				mContext = context;

			}

			/**
			 * 用户注册
			 */
			@JavascriptInterface
			public void registerSuccsee(String account, String password,
					String uID) {
				// Registration stores the account, password and uID as a logged-in user with
				// experience "0" and sets USER_STATE to 1. It then signs in through UsersKit,
				// clears the activity stack and finishes, and switches the main tabs to index 2
				// when the tab host exists.
				SharePreferenceUtil sUtil = new SharePreferenceUtil(mContext,
						"user_login_info");
				sUtil.setUserName(account);
				sUtil.setUserPassword(password);
				sUtil.setUserID(uID);
				sUtil.setUserExperience("0");
				KKGameBox.USER_STATE = 1;
				UsersKit.userSignin(UserDealWebViewActivity.this, false);
				mStackManager.getStackManager().popAllActivitys();
				finish();
				// The bridge runs on its own thread; the tabs are views of the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (KKGameBoxConstant.mainHost != null) {
							KKGameBoxConstant.mainHost.setCurrentTab(2);
						}
					}
				});

				Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
			}

			/**
			 * 用户登陆
			 */
			@JavascriptInterface
			public void login() {
				// Clears the stack, opens LoginActivity and finishes; no stored data is changed.
				mStackManager.getStackManager().popAllActivitys();
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				startActivity(loginIntent);
				finish();
				Toast.makeText(mContext, "登录返回", Toast.LENGTH_LONG).show();
			}

			/**
			 * 修改密码
			 */
			@JavascriptInterface
			public void changePassword() {
				SharePreferenceUtil sUtil = new SharePreferenceUtil(mContext,
						"user_login_info");
				// The password and ID are cleared but the name is kept, so it can be passed on
				// below as the "UserName" extra for the login screen.
				sUtil.setUserPassword("");
				sUtil.setUserID("");
				KKGameBox.USER_STATE = 0;
				Intent recevierIntent = new Intent();
				recevierIntent.setAction(KKGameBoxConstant.LOGIN_ACTION);
				sendBroadcast(recevierIntent);
				LogUtils.showlogi("用户账号处理Activity", "-----用户注销------");
				mStackManager.getStackManager().popAllActivitys();
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("UserName", sUtil.getUserName());
				startActivity(loginIntent);
				finish();
			}

			/**
			 * 返回
			 */
			@JavascriptInterface
			public void back() {
				// The bridge runs on its own thread; the WebView takes calls on the UI thread only.
				runOnUiThread(new Runnable() {
					public void run() {
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							finish();
						}
					}
				});
			}

		}
		webView.addJavascriptInterface(new JsObject(UserDealWebViewActivity.this),
				"onclicklistener");
		if (!StringUtil.isEmpty(goUrl)) {
			// openOutside returns true both when another app took the address and when none could,
			// so this activity closes in either case.
			if (openOutside(goUrl)) {
				finish();
			} else {
				webView.loadUrl(goUrl);
			}
		} else {
			webView.loadUrl(getString(R.string.aboutus_web_url));
		}
		LogUtils.showloge("用户操作", goUrl);
		
		

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the WebView never navigates on its own. For example, a link
				// starting with WEB_URL is loaded here through loadUrl, while any other link goes
				// out through openOutside and the current page stays shown.
				if (!openOutside(url)) {
					view.loadUrl(url);
				}
				return true;
			}
			

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onPageFinished(WebView view, String url) {
				// JavaScript is switched on again at both the start and the end of every page
				// load.
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageStarted(view, url, favicon);
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// For example, a value of 40 makes the bar visible if it was hidden and sets it to
				// 40; 100 hides it until the next page reports less.
				if (newProgress == 100) {
					webProgressBar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == webProgressBar.getVisibility()) {
						webProgressBar.setVisibility(View.VISIBLE);
					}
					webProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				// Alerts get the default WebChromeClient handling.
				return super.onJsAlert(view, url, message, result);

			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// 使用系统的下载功能
				Uri uri = Uri.parse(url);
				// Nothing is saved here; the download URL is handed to whichever app views it.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	/** Hands an address that is not one of the app's own pages to another app, such as the browser. */
	private boolean openOutside(String url) {
		if (url.startsWith(KKGameBoxConstant.WEB_URL)) {
			return false;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// No app takes this address: it is not opened at all.
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) steps back in web history or closes the
		// screen; repeats from a held key go to super.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.TOP_BACK_BUTTON) {
			// The header button goes through onBackPressed, not the web-history walk done for the
			// hardware back key.
			onBackPressed();
		}

	}
}
