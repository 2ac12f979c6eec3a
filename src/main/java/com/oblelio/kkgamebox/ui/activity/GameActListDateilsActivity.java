/*
 * Shows one event's web page in a WebView, with a button that opens the event's game. Three intent
 * extras drive it: "InfoUrl" chooses the page, "PackageName" is checked to launch the installed
 * app, and "gameID" lets the not-installed dialog open GameDetailsActivity. The WebView keeps http
 * and https links inside itself and shows load progress in a bar. The hardware back key steps back
 * through the WebView's history before it closes the activity.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.CustomDialog;

/**
 * 活动详情界面
 */
public class GameActListDateilsActivity extends KKGameBaseFragmnetActivity implements
        View.OnClickListener {

    private View view;
    private Context mContext;
    private WebView webView;
    /**
     * May be null or empty, in which case initWebView falls back to the about-us URL resource.
     */
    private String infoUrl;
    private String packageName;
    private String gameID;
    private ProgressBar webProgressBar; //进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = LayoutInflater.from(this).inflate(
                R.layout.activity_game_actlist_details_layout, null);

        setContentView(view);
        mStackManager.getStackManager().pushActivity(this);
        Intent intent = getIntent();
        infoUrl = intent.getStringExtra("InfoUrl");
        packageName = intent.getStringExtra("PackageName");
        gameID = intent.getStringExtra("gameID");
        mContext = this;
        init();
        initWebView();
    }

    private void init() {
        RelativeLayout headLayout = (RelativeLayout) view.findViewById(R.id.header);
        LinearLayout backImageView = (LinearLayout) headLayout.findViewById(R.id.TOP_BACK_BUTTON);
        TextView titleTextView = (TextView) headLayout.findViewById(R.id.TITLE_TEXT);

        Button opengameButton = (Button) view.findViewById(R.id.game_actlist_bottom_btn);
        titleTextView.setText("活动详情");
        backImageView.setVisibility(View.VISIBLE);
        // 设置事件
        backImageView.setOnClickListener(this);

        opengameButton.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) view.findViewById(R.id.game_actlist_webview);
        webProgressBar = (ProgressBar) view.findViewById(R.id.game_actlist_progressBar);
        //加载html
        webView.loadData(mContext.getString(R.string.app_name), "text/html; charset=UTF-8", null);

        WebSettings webSettings = webView.getSettings();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //WebView设置支持 JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        //加载缓存
        //LOAD_DEFAULT：根据cache-control决定是否从网络上取数据。
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (!StringUtil.isEmpty(infoUrl)) {
            webView.loadUrl(infoUrl);
        } else {
            webView.loadUrl(getString(R.string.aboutus_web_url));
        }

        //点击链接继续在当前browser中响应
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links are loaded in this same WebView; a link of another scheme, such as a
                // phone number or an app store page, goes to the app that takes it, if any.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app takes it: the link does nothing.
                    }
                }
                // Returns true in both branches, which tells the WebView the URL was handled here,
                // so it does not load it again itself.
                return true;
            }
        });
        //进度条
        webView.setWebChromeClient(new WebChromeClient() {
            //载入进度改变而触发
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden but keeps its space (INVISIBLE). Any lower value shows
                // it again and sets it to the new value, so loading a later link brings the bar
                // back.
                if (newProgress == 100) {
                    //网页加载完成
                    webProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    //网页加载中
                    if (View.INVISIBLE == webProgressBar.getVisibility()) {
                        webProgressBar.setVisibility(View.VISIBLE);
                    }
                    webProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * A new dialog is built on each tap of the bottom button while the package is missing. The
     * left button does nothing. The right button opens GameDetailsActivity only when a non-empty
     * gameID came with the intent.
     */
    private void showDialog() {
        CustomDialog customDialog = new CustomDialog(GameActListDateilsActivity.this);
        customDialog.setTitele("温馨提示");
        customDialog.setMessage("你还没有安装该游戏哦~");
        customDialog.setLeftBtnInfo("知道了");
        customDialog.setRightBtnInfo("游戏详情");
        customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
            @Override
            public void cancle() {

            }

            @Override
            public void agreen() {
                if (!StringUtil.isEmpty(gameID)) {
                    Intent gameIntent = new Intent(mContext, GameDetailsActivity.class);
                    gameIntent.putExtra("gameID", gameID);
                    startActivity(gameIntent);
                }
            }
        });
        customDialog.show();

    }

    //设置回退
    //覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled here. Held-key repeats (repeat count above 0)
        // and all other keys fall through to the superclass. On that first press the key is
        // consumed whether the WebView goes back or the activity finishes.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack(); //goBack()表示返回WebView的上一页面
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // The header back button calls onBackPressed rather than going through onKeyDown, so it
        // does not step through the WebView's history.
        if (view.getId() == R.id.TOP_BACK_BUTTON) {
            onBackPressed();
        }
        if (view.getId() == R.id.game_actlist_bottom_btn) {
            // The installed app is launched through ApkInfoUtil.runApp; otherwise the dialog
            // offers the game's detail screen. The two id checks are separate ifs, and a view id
            // matches at most one of them.
            if (ApkInfoUtil.hasInstallApk(mContext, packageName)) {
                ApkInfoUtil.runApp(packageName);
            } else {
                showDialog();
            }
        }
    }
}
