/*
 * Shows one game's detail screen: a header with title, favorite, share and download-manager
 * buttons above four tabs (details, comments, strategy, media) whose fragments share one
 * container. onCreate reads the game ID and title from the launching intent, builds the header,
 * adds and shows the details fragment, and registers a receiver that switches the download badge
 * icon. Attached fragments get the game ID through the GameDetailsListener interface and report
 * back the game name, link, image and favorite state, which enable the share and favorite buttons.
 * Favorite changes go through UserProxy, with a detour through LoginActivity when no user ID is
 * stored.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.listener.GameDetailsListener;
import com.oblelio.kkgamebox.net.proxy.UserProxy;
import com.oblelio.kkgamebox.recevier.DownloadNumberRecevier;
import com.oblelio.kkgamebox.ui.fragment.GameDetailsCommentsFragment;
import com.oblelio.kkgamebox.ui.fragment.GameDetailsFragment;
import com.oblelio.kkgamebox.ui.fragment.GameDetailsMediaFragment;
import com.oblelio.kkgamebox.ui.fragment.GameDetailsStrategyFragment;
import com.oblelio.kkgamebox.utils.FragmentSupport;
import com.oblelio.kkgamebox.utils.ImageSaveWorker;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 游戏详情页
 */
@SuppressWarnings("deprecation")
public class GameDetailsActivity extends KKGameBaseFragmnetActivity implements android.view.View.OnClickListener, GameDetailsListener {

	private Context mContext;
	private String gameID;
	private String gameTitle;
	private TextView titleTextView, detailsTextView, commentsTextView, strategyTextView, mediaTextView;
	private View lineView1, lineView2, lineView3, lineView4;
	/**
	 * Tab highlight state: index 0 to 3 in both lists means details, comments, strategy, media, in
	 * the order initTopView adds them, and setLinebackground relies on the two lists lining up.
	 */
	private List<View> lineViews = new ArrayList<View>();
	private List<TextView> textViews = new ArrayList<TextView>();
	private GameDetailsFragment gameDetailsFragment;
	private GameDetailsCommentsFragment gCommentsFragment;
	private GameDetailsStrategyFragment gStrategyFragment;
	private GameDetailsMediaFragment gDetailsMediaFragment;
	private FragmentActivity mActivity;
	private int rid;
	/**
	 * The last attached fragment that implements GameDetailsListener; onRestart forwards restart()
	 * to it.
	 */
	private GameDetailsListener gameDetailsListener;
	private ImageView gameImageView;
	private String gameUrl;
	/**
	 * "1" when the game is a favorite, "0" otherwise; onClick uses it to choose between adding and
	 * deleting.
	 */
	private String mIsLove = "0";
	SharePreferenceUtil sUtil;
	private LinearLayout loveLayout;
	private LinearLayout shareLayout;
	private ImageView loveImageView, numberImageView;
	private DownloadNumberRecevier downloadNumberRecevier;

	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_gamedetails_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);

		Intent intent = getIntent();
		// gameID must be set before initTopView adds the first fragment, since onAttachFragment
		// forwards it to each fragment.
		gameID = intent.getStringExtra("gameID");
		gameTitle = intent.getStringExtra("gameTitle");

		mContext = this;

		initHeadLayout();

		initTopView();

		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		initNumberRecevier();
	}

	private void initHeadLayout() {

		RelativeLayout headRelativeLayout = (RelativeLayout) view.findViewById(R.id.header);
		LinearLayout leftLayout = (LinearLayout) headRelativeLayout.findViewById(R.id.game_info_head_left_ly);
		LinearLayout downloadLayout = (LinearLayout) headRelativeLayout.findViewById(R.id.TOP_RIGHT_IMAGEBUTTON);
		shareLayout = (LinearLayout) headRelativeLayout.findViewById(R.id.TOP_SHARE_IMAGEBUTTON);
		titleTextView = (TextView) headRelativeLayout.findViewById(R.id.TITLE_TEXT);
		loveLayout = (LinearLayout) headRelativeLayout.findViewById(R.id.TOP_LOVE_IMAGEBUTTON);
		loveImageView = (ImageView) headRelativeLayout.findViewById(R.id.TOP_LOVE_IMAGEVIEW);
		numberImageView = (ImageView) headRelativeLayout.findViewById(R.id.TOP_NUMBER_IMAGEVIEW);

		if (!StringUtil.isEmpty(gameTitle))
			titleTextView.setText(gameTitle);

		// The badge icon is chosen once here from the current download count; after that the
		// handler set up in initNumberRecevier keeps it in step.
		if (KKGameBox.getInstance_2().downloadManager.getDownloadInfoListCount() > 0) {
			numberImageView.setImageResource(R.drawable.bg_numshow_manage);
		} else {
			numberImageView.setImageResource(R.drawable.ic_manage_actionbar);
		}

		// Stored login info; its user ID decides in onClick whether favoriting needs a login
		// first.
		sUtil = new SharePreferenceUtil(this, "user_login_info");

		leftLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		loveLayout.setOnClickListener(this);
		// These must follow setOnClickListener, which makes a view clickable again; share and
		// favorite stay inert until details() and isLove() re-enable them.
		shareLayout.setClickable(false);
		loveLayout.setClickable(false);

	}

	// 初始化
	private void initTopView() {
		detailsTextView = (TextView) view.findViewById(R.id.gameinfo_datails_tv);
		commentsTextView = (TextView) view.findViewById(R.id.gameinfo_comments_tv);
		strategyTextView = (TextView) view.findViewById(R.id.gameinfo_strategy_tv);
		mediaTextView = (TextView) view.findViewById(R.id.gameinfo_media_tv);

		lineView1 = view.findViewById(R.id.gameinfo_details_line);
		lineView2 = view.findViewById(R.id.gameinfo_comments_line);
		lineView3 = view.findViewById(R.id.gameinfo_strategy_line);
		lineView4 = view.findViewById(R.id.gameinfo_media_line);

		textViews.add(detailsTextView);
		textViews.add(commentsTextView);
		textViews.add(strategyTextView);
		textViews.add(mediaTextView);

		lineViews.add(lineView1);
		lineViews.add(lineView2);
		lineViews.add(lineView3);
		lineViews.add(lineView4);

		detailsTextView.setOnClickListener(this);
		commentsTextView.setOnClickListener(this);
		strategyTextView.setOnClickListener(this);
		mediaTextView.setOnClickListener(this);

		mActivity = this;

		// Container that every tab fragment is added to and swapped within by showFragment.
		rid = R.id.gameinfo_content_rl;

		if (gDetailsMediaFragment != null) {
			FragmentSupport.removeFragment(gDetailsMediaFragment, mActivity);
		}

		// 默认  游戏信息
		gameDetailsFragment = new GameDetailsFragment();
		FragmentSupport.addFragment(gameDetailsFragment, rid, mActivity);
		showFragment(gameDetailsFragment);

	}

	// 设置线背景颜色
	private void setLinebackground(int onClickNext) {
		// Highlights tab onClickNext in red and resets the others; for example, 2 paints the
		// strategy line and text red and the other three white and home_top_text. An index outside
		// 0 to 3 leaves all four reset.
		for (int i = 0; i < lineViews.size(); i++) {
			if (i == onClickNext) {
				lineViews.get(onClickNext).setBackgroundColor(
						mActivity.getResources().getColor(R.color.gameinfo_tv_red_color));
				textViews.get(onClickNext)
						.setTextColor(mActivity.getResources().getColor(R.color.gameinfo_tv_red_color));
			} else {
				lineViews.get(i).setBackgroundColor(mActivity.getResources().getColor(R.color.white));
				textViews.get(i).setTextColor(mActivity.getResources().getColor(R.color.home_top_text));
			}
		}
	}

	// 切换fragment
	public void showFragment(Fragment fragment) {
		// Hides every fragment created so far and shows the requested one in a single transaction,
		// so tabs are switched without being replaced. commitAllowingStateLoss lets the switch go
		// through even after the activity state has been saved, at the cost of that change not
		// being restored.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (gameDetailsFragment != null)
			ft.hide(gameDetailsFragment);
		if (gCommentsFragment != null)
			ft.hide(gCommentsFragment);
		if (gStrategyFragment != null)
			ft.hide(gStrategyFragment);
		if (gDetailsMediaFragment != null)
			ft.hide(gDetailsMediaFragment);
		ft.show(fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// Fragments that do not implement GameDetailsListener throw ClassCastException here,
			// which the empty catch swallows, so only listener fragments get the game ID.
			gameDetailsListener = (GameDetailsListener) fragment;

			if (!StringUtil.isEmpty(gameID)) {
				// Name, link and image go out empty; this direction only hands over the ID.
				gameDetailsListener.details(gameID, "", "", null);
			}

		} catch (Exception e) {
		}

		super.onAttachFragment(fragment);
	}

	@Override
	public void details(String gameID, String gameName, String gameUrl, ImageView gameImageView) {
		// 设置title
		if (!StringUtil.isEmpty(gameName)) {
			// An empty name keeps the title taken from the intent.
			titleTextView.setText(gameName);
		}
		this.gameImageView = gameImageView;
		// The share button needs gameImageView and gameUrl, both of which are set only here.
		shareLayout.setClickable(true);
		this.gameUrl = gameUrl;
	}

	@Override
	public void isLove(String isLove) {
		// Favorite becomes clickable once the state is known; any value other than "1" leaves
		// mIsLove and the icon as they were.
		loveLayout.setClickable(true);
		if (isLove.equals("1")) {
			mIsLove = "1";
			loveImageView.setImageResource(R.drawable.ic_favorite_endpage_news_on);
		}
	}

	// 添加 取消喜欢的接口调用
	private void addUserLove(final String aciton, String uID, String gameID, String time) {

		// Shown before the request and dismissed on success or in the two-argument failure
		// callback; the one-argument failure callback alone does not dismiss it.
		final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);

		UserProxy userProxy = new UserProxy() {
			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				customProgressDialog.dismiss();
				String msg = (String) object;
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				// The action string decides the new state: "add_game_fav" marks the game as a
				// favorite, anything else clears it.
				if (aciton.equals("add_game_fav")) {
					mIsLove = "1";
					loveImageView.setImageResource(R.drawable.ic_favorite_endpage_news_on);
				} else {
					mIsLove = "0";
					loveImageView.setImageResource(R.drawable.ic_favorite_endpage_news_off);
				}
			}

			@Override
			public void OnFailureHandler(int code) {
				super.OnFailureHandler(code);
				// Only code 5 changes state, marking the game as a favorite; other codes leave
				// mIsLove unchanged.
				if (code == 5) {
					mIsLove = "1";
					loveImageView.setImageResource(R.drawable.ic_favorite_endpage_news_on);
				}
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(code, msg);
				customProgressDialog.dismiss();
				// Delegates to the one-argument handler so code 5 is handled in one place, after
				// the dialog is dismissed.
				OnFailureHandler(code);
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			};
		};

		customProgressDialog.show();
		userProxy.userAddLove(aciton, uID, gameID, time);
	}

	// 返回回调值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 200 is the login started from the favorite button. When logincallback is
		// "1" the game is added as a favorite; this path never deletes one, whatever mIsLove
		// holds.
		if (resultCode == RESULT_OK && resultCode == RESULT_OK && requestCode == 200 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String backString = bundle.getString("logincallback");
				if (backString.equals("1")) {
					// Seconds since the epoch: 1700000000123 ms divided by 1000 gives
					// "1700000000".
					addUserLove("add_game_fav", sUtil.getUserID(), gameID, String.valueOf(System.currentTimeMillis() / 1000));
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 恢复运行
	@Override
	protected void onRestart() {

		super.onRestart();
		// Null until a listener fragment has attached.
		if (gameDetailsListener != null)
			gameDetailsListener.restart();
	}

	@Override
	public void restart() {

	}

	private void initNumberRecevier() {
		// The handler added below switches the badge on the number it is given: 3 gives
		// bg_numshow_manage, while 0 or less gives ic_manage_actionbar.
		IntentFilter filter = new IntentFilter(KKGameBoxConstant.DOWNLOAD_NUMBER);
		downloadNumberRecevier = new DownloadNumberRecevier();
		downloadNumberRecevier.netEventHandlers.add(new DownloadNumberRecevier.DownloadNumberEvenHander() {

			@Override
			public void change(int number) {
				if (number > 0) {
					numberImageView.setImageResource(R.drawable.bg_numshow_manage);
				} else {
					numberImageView.setImageResource(R.drawable.ic_manage_actionbar);
				}
			}
		});
		registerReceiver(downloadNumberRecevier, filter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.gameinfo_datails_tv: // 游戏信息

			// The details fragment is created in initTopView, so this tab only shows it.
			if (gameDetailsFragment != null)
				showFragment(gameDetailsFragment);
			setLinebackground(0);

			break;
		case R.id.gameinfo_comments_tv: // 游戏评论

			setLinebackground(1);
			if (gCommentsFragment != null) {
				showFragment(gCommentsFragment);
			} else {
				// The first visit to a tab creates and adds its fragment; later visits only show
				// it through showFragment.
				gCommentsFragment = new GameDetailsCommentsFragment();
				FragmentSupport.addFragment(gCommentsFragment, rid, mActivity);
				showFragment(gCommentsFragment);
			}

			break;
		case R.id.gameinfo_strategy_tv: // 游戏攻略
			setLinebackground(2);
			if (gStrategyFragment != null) {
				showFragment(gStrategyFragment);
			} else {
				gStrategyFragment = new GameDetailsStrategyFragment();
				FragmentSupport.addFragment(gStrategyFragment, rid, mActivity);
				showFragment(gStrategyFragment);
			}

			break;
		case R.id.gameinfo_media_tv: // 游戏视频

			setLinebackground(3);

			if (gDetailsMediaFragment != null) {
				showFragment(gDetailsMediaFragment);
			} else {
				gDetailsMediaFragment = new GameDetailsMediaFragment();
				FragmentSupport.addFragment(gDetailsMediaFragment, rid, mActivity);
				showFragment(gDetailsMediaFragment);
			}

			break;

		case R.id.game_info_head_left_ly: // 返回
			onBackPressed();

			break;

		case R.id.TOP_LOVE_IMAGEBUTTON: // 添加我最爱

			if (NetWorkStateManager.isNetworkConnected(this)) {
				// Without a stored user ID or a game ID the login screen opens, and
				// onActivityResult completes the favorite when it returns with request code 200.
				if (StringUtil.isEmpty(sUtil.getUserID()) || StringUtil.isEmpty(gameID)) {
					Intent loginIntent = new Intent(this, LoginActivity.class);
					startActivityForResult(loginIntent, 200);
				} else {

					// mIsLove picks the request: "0" adds the favorite, "1" deletes it.
					if (mIsLove.equals("0")) {
						addUserLove("add_game_fav", sUtil.getUserID(), gameID, String.valueOf(System.currentTimeMillis() / 1000));
					} else {
						addUserLove("delete_game_fav", sUtil.getUserID(), gameID, String.valueOf(System.currentTimeMillis() / 1000));

					}

				}

			} else {
				Toast.makeText(mContext, R.string.network_uncollection_message, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.TOP_SHARE_IMAGEBUTTON: // 分享

			// gameImageView stays null until details() has run.
			if (gameImageView != null) {
				try {
					// The cast fails if the image is not a bitmap; that and any other exception
					// while saving is caught and only printed. The file name uses gameTitle from
					// the intent, not the name reported through details().
					BitmapDrawable gameDrawable = (BitmapDrawable) gameImageView.getDrawable();

					// 调用分享
					ImageSaveWorker.saveBitmap2SDcard(this, gameDrawable.getBitmap(), KKGameBox.ROOTDATAPATH, "share_img_" + gameTitle
							+ ".jpg", gameTitle, gameUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;

		case R.id.TOP_RIGHT_IMAGEBUTTON: // 下载

			Intent downloadIntent = new Intent(this, DownLoadManagerActivity.class);
			startActivity(downloadIntent);

			break;

		default:
			break;

		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(downloadNumberRecevier);
		super.onDestroy();
	}

}
