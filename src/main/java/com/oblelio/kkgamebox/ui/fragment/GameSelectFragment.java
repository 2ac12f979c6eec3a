/*
 * Builds the featured home screen of a game box: a banner pager, today's game, up to three
 * recommended games, two scrolling notice strips, news tiles and a news list, a share bar, and a
 * header that shrinks as the content scrolls. onCreateView binds the views and registers four
 * broadcast receivers, and the data then loads as a chain. The banner reply starts the today
 * request. The today reply fills today's game and the recommended slots, starts the notice strips,
 * and then requests the news items, the news images and the first rank page. Install state lives
 * in packageName1 to packageName4: a non-empty value makes the matching button launch the game,
 * and an empty one makes it queue a download; the package-added and package-removed receiver keeps
 * these fields and the button labels current. The rank reply replaces the app-wide package list,
 * which setJPushTag checks for installed games when it updates push tags, and all four receivers
 * are unregistered in onDestroy.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameSelectFocusADAdapter;
import com.oblelio.kkgamebox.adapter.GameSelectNewsAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.entiy.RespGameListBean;
import com.oblelio.kkgamebox.entiy.RespGameSelectADBean;
import com.oblelio.kkgamebox.entiy.RespGameSelectGameInfoBean;
import com.oblelio.kkgamebox.entiy.RespNewsListBean;
import com.oblelio.kkgamebox.jpush.JPUtils;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.net.utils.UsersKit;
import com.oblelio.kkgamebox.recevier.DownloadNumberRecevier;
import com.oblelio.kkgamebox.recevier.LoginRecevier;
import com.oblelio.kkgamebox.recevier.NetStateRecevier;
import com.oblelio.kkgamebox.ui.activity.DownLoadManagerActivity;
import com.oblelio.kkgamebox.ui.activity.GameCalendarActivity;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.GameGiftActivity;
import com.oblelio.kkgamebox.ui.activity.GameListinfoActivity;
import com.oblelio.kkgamebox.ui.activity.GameNewActivity;
import com.oblelio.kkgamebox.ui.activity.GameRankActivity;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;
import com.oblelio.kkgamebox.ui.activity.SearchActivity;
import com.oblelio.kkgamebox.ui.activity.UserDealWebViewActivity;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.DensityUtil;
import com.oblelio.kkgamebox.utils.DetectDistanceScrollView;
import com.oblelio.kkgamebox.utils.FileUtils;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.ScreenUtils;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nineoldandroids.view.ViewHelper;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 精选,游戏首页
 *
 */
public class GameSelectFragment extends KKGameBaseFragment implements View.OnClickListener, DetectDistanceScrollView.DetectDistanceScrollCallBack {

	// 获取轮询图
	private ViewPager mViewPager;

	// 轮询图适配器
	private GameSelectFocusADAdapter gAdAdapter;

	// 自定义空间
	private LinearLayout mCustomSpace;

	/**
	 * Bottom-bar user icon. It shows a logged-in or logged-out drawable, chosen from the saved
	 * user ID at start and updated by the login broadcast.
	 */
	private ImageView userImageView;
	/**
	 * Header download icon. Its background switches to the count drawable whenever the download
	 * count is above zero, both at start and on each DOWNLOAD_NUMBER broadcast.
	 */
	private ImageView downloadImageView;

	/**
	 * Package name of today's game once it is known to be installed, else empty. A non-empty value
	 * makes the today button launch the app instead of downloading; it is set from the today reply
	 * and from the install and uninstall broadcasts.
	 */
	private String packageName1 = "";
	/**
	 * packageName2 to packageName4 follow the same rule for the left, center and right recommended
	 * slots.
	 */
	private String packageName2 = "";
	private String packageName3 = "";
	private String packageName4 = "";
	/**
	 * Package names of the recommended games in slot order, appended in initToday as slots 0, 1
	 * and 2 are filled. An index found here therefore maps straight to the left, center or right
	 * button in the install receiver.
	 */
	private List<String> reGamePackagenames = new ArrayList<String>();

	// 当日游戏
	private ImageView gameImageView;
	private TextView titleTextView;
	private TextView lovenumTextView;
	private TextView sizeTextView;
	private TextView messageTextView;
	private Button downloadButton;
	/**
	 * Starts null, is set to an empty bean just before the today request, and is replaced by the
	 * reply. The click handlers and the notice listeners read it at tap time.
	 */
	private RespGameSelectGameInfoBean respGameSelectGameInfoBean;
	/**
	 * Each flag becomes true once the today reply has filled the matching recommended slot (left,
	 * center, right). Image and button taps on a slot do nothing while its flag is false.
	 */
	private Boolean isshowBoolean1 = false;
	private Boolean isshowBoolean2 = false;
	private Boolean isshowBoolean3 = false;
	// 推荐游戏
	private ImageView rdleftImageView;
	private ImageView rdcenterImageView;
	private ImageView rdrightImageView;
	private TextView rdlefTextView;
	private TextView rdcenterTextView;
	private TextView rdrightTextView;
	private Button leftButton;
	private Button centerButton;
	private Button rightButton;

	// 最新游戏滚动公告
	private ViewFlipper gamepushtopFlipper;
	private ViewFlipper gamepushbottomFlipper;

	// 最新资讯
	private ListView newsListView;
	private List<RespNewsListBean> respNewsListBeans;
	private GameSelectNewsAdapter gameSelectNewsAdapter;
	// 广告图片，游戏图标，标题
	private ImageView infoleftImageView;
	private TextView infolefTextView;
	private ImageView inforightImageView;
	private TextView inforightTextView;
	/**
	 * News tile data from getInfoDataImg. It stays null until that reply arrives, which the tile
	 * click handlers check.
	 */
	private RespGameSelectADBean rAdBeanIm;
	
	// 分享
	private ImageView shareBackgroundImageView;

	// 安装卸载广播
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// getDataString() of a package broadcast has the form package:<name>. Dropping the
			// first 8 characters, the length of that prefix, leaves the name; for example,
			// package:com.example.game gives com.example.game.
			String packageName =  intent.getDataString().substring(8); // 去掉 "package:" 前缀
			// Stays -1 when the package is not a recommended game, so none of the slot branches
			// below runs.
			int position = -1;
			// On install, a matching slot is relabelled 打开 and its packageName field is set, so
			// the next tap launches instead of downloading. Today's game is matched by package
			// name, and the recommended games by their index in reGamePackagenames.
			if (action.equals("android.intent.action.PACKAGE_ADDED")) {

				// 安装成功
				if(respGameSelectGameInfoBean != null && !StringUtil.isEmpty(respGameSelectGameInfoBean.gettGamePageage())&&respGameSelectGameInfoBean.gettGamePageage().equals(packageName)){
					downloadButton.setText("打开");
					packageName1 = packageName;
				}

				for (int i = 0; i < reGamePackagenames.size(); i++) {
					if (reGamePackagenames.get(i).equals(packageName)) {

						position = i;
						break;
					}

				}

				if (position == 0) {
					leftButton.setText("打开");
					packageName2 = packageName;
				}

				if (position == 1) {
					centerButton.setText("打开");
					packageName3 = packageName;

				}
				if (position == 2) {
					rightButton.setText("打开");
					packageName4 = packageName;
				}

			} else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
			// 卸载程序
				if(respGameSelectGameInfoBean != null && !StringUtil.isEmpty(respGameSelectGameInfoBean.gettGamePageage())&&respGameSelectGameInfoBean.gettGamePageage().equals(packageName)){
					// Removal reverses the install case: labels go back to 安装 and the fields are
					// emptied, so the next tap goes to download() again.
					downloadButton.setText("安装");
					packageName1 = "";
				}


				for (int i = 0; i < reGamePackagenames.size(); i++) {
					if (reGamePackagenames.get(i).equals(packageName)) {

						position = i;

						break;
					}

				}

				if (position == 0) {
					leftButton.setText("安装");
					packageName2 = "";
				}

				if (position == 1) {
					centerButton.setText("安装");
					packageName3 = "";

				}
				if (position == 2) {
					rightButton.setText("安装");
					packageName4 = "";
				}

			}
			// Runs after every install or removal broadcast, whether or not it matched a shown
			// game, so push tags are refreshed on each package change.
			setJPushTag();
		}
	};

	// 根布局
	private View view;

	// 登录广播
	private LoginRecevier loginRecevier;

	// 顶部搜索栏
	private RelativeLayout headSearchLayout;
	private DetectDistanceScrollView contentScrollView;
	private Button headSearchButton;
	private View headView;
	private LinearLayout userLayout;
	private LinearLayout downlaodLayout;


	// 断网布局控制
	private LinearLayout neterrorLayout;
	private LinearLayout loadingLayout;
	private LinearLayout nothingLayout;

	/**
	 * Extra horizontal padding per scrolled pixel for the search bar; for example, 100 pixels of
	 * scroll adds (int)(100 * 0.258) = 25 on each side.
	 */
	private static float PADDING_SCALE = 0.258f;
	/**
	 * Scroll distance over which the header fades in. It is 0 until a scroll event captures the
	 * search bar's top, along with the two original paddings below.
	 */
	private int DIS = 0;
	private int leftPadding = 0;
	private int rightPadding = 0;

	private DownloadNumberRecevier downloadNumberRecevier;
	private NetStateRecevier netStateRecevier;
	/**
	 * Offline banner on the main page, shown or hidden by the connectivity broadcast.
	 */
	private LinearLayout netdisableLayout;
	/**
	 * Banner inside the network error layout, hidden when the connection returns.
	 */
	private LinearLayout netstatedisableLayout;

	/**
	 * Order matters. initHeadView sets downloadImageView before initNumberRecevier registers the
	 * receiver that changes it. initShareLayout binds userImageView before it registers the login
	 * receiver. The request started by initADView has callbacks that use the loading, error and
	 * empty layouts, which intNetView assigns later in this method.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout_ attributes on the XML root are not applied.
		view = inflater.inflate(R.layout.fragment_game_select_layout, null);
		initHeadView();
		initADView();
		initTitle();
		initNewsView();
		initShareLayout();
		intNetView();
		initApkiRecevier();
		initNumberRecevier();
		initNetStateView();
		return view;
	}

	/**
	 * 初始化头部
	 *
	 */
	private void initHeadView() {

		RelativeLayout headViewLayout = (RelativeLayout)view.findViewById(R.id.game_top_header_ly);
		contentScrollView = (DetectDistanceScrollView)view.findViewById(R.id.game_select_content_sl);
		headSearchLayout = (RelativeLayout)view.findViewById(R.id.game_select_search_ry);
		headView = headViewLayout.findViewById(R.id.head_bg);
		headSearchButton = (Button)view.findViewById(R.id.game_select_search_btn);

		userLayout = (LinearLayout) headViewLayout
				.findViewById(R.id.TOP_LEFT_USERS);

		downlaodLayout = (LinearLayout) headViewLayout
				.findViewById(R.id.TOP_RIGHT_DOWNLOAD);

		contentScrollView.setScrollCallBack(this);

		headSearchButton.setOnClickListener(this);

		userLayout.setOnClickListener(this);
		downlaodLayout.setOnClickListener(this);

		downloadImageView = (ImageView) headViewLayout.findViewById(R.id.TOP_RIGHT_DOWNLOAD_IM);

		// Same rule as the DOWNLOAD_NUMBER handler: a count above zero selects the count drawable,
		// and zero selects the plain one.
		if ( KKGameBox.getInstance_2().downloadManager.getDownloadInfoListCount() > 0) {
			downloadImageView.setBackgroundResource(R.drawable.bg_numshow_manage);
		} else {
			downloadImageView.setBackgroundResource(R.drawable.a6m);
		}

	}

	/**
	 * 初始化轮询图
	 *
	 */
	private void initADView() {

		mCustomSpace = (LinearLayout) view
				.findViewById(R.id.game_custom_space);
		mViewPager = (ViewPager) view
				.findViewById(R.id.game_select_ad_viewpager);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Height follows the width; for example, a 1080-pixel screen gives (int)(1080 * 0.5694444)
		// = 615 pixels.
		int AdHeight = (int) (screenWidth * 0.5694444444444444);// (0.5694444444)广告图宽高比
		mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, AdHeight));

		// On success the banner adapter is set only when the reply has images, but initToday runs
		// either way, so an empty banner still loads the rest of the page.
		GameCenterProxy gameSelectProxy = new GameCenterProxy() {

			@Override
			public void OnSuccessHandler(Object object) {

				super.OnSuccessHandler(object);
				RespGameSelectADBean rAdBean = (RespGameSelectADBean) object;
				if (rAdBean.getADImg().size() > 0) {
					gAdAdapter = new GameSelectFocusADAdapter(mViewPager,
							getActivity(), mCustomSpace, rAdBean.getADImg(),
							"select");
					mViewPager.setAdapter(gAdAdapter);
				}
				// 当日游戏
				initToday();

			}

			@Override
			public void OnFailureHandler(int statuscode, String errorMsg) {

				super.OnFailureHandler(errorMsg);

				// A failed banner request never reaches initToday. The whole page stays behind the
				// network error layout until its retry button calls initADView again.
				loadingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.VISIBLE);
				// A screen already left shows no toast.
				if (getActivity() != null) {
					Toast toast = Toast.makeText(getActivity(), errorMsg,
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		};
		// The argument is the current Unix time in whole seconds; for example, 1700000000123 ms
		// gives "1700000000".
		gameSelectProxy.getSelecetADData(String.valueOf(System
				.currentTimeMillis() / 1000));

	}

	/**
	 * 最新游戏，精品推荐标题栏初始化
	 *
	 */
	private void initTitle() {

		LinearLayout titleViewLayout = (LinearLayout) view.findViewById(R.id.game_top_titile_ly);

		LinearLayout rankLayout = (LinearLayout) titleViewLayout.findViewById(R.id.game_viewpage_rank_ly);
		LinearLayout newLayout = (LinearLayout) titleViewLayout.findViewById(R.id.game_viewpage_new_ly);
		LinearLayout giftLayout = (LinearLayout) titleViewLayout.findViewById(R.id.game_viewpage_gift_ly);
		LinearLayout calenderLayout = (LinearLayout) titleViewLayout.findViewById(R.id.game_viewpage_calendar_ly);

		// The four shortcuts share this fragment's onClick, which opens the rank, new-game, gift
		// or calendar screen by view id.
		rankLayout.setOnClickListener(this);
		newLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		calenderLayout.setOnClickListener(this);
	}

	/**
	 * 当日游戏界面初始化
	 *
	 */
	private void initToday() {

		// Called from the banner reply, so the today views and the recommended views are bound
		// only after that reply. A retry reruns this whole method, which finds the views again and
		// reassigns the same listeners.
		LinearLayout todayView = (LinearLayout) view.findViewById(R.id.game_select_today_ly);

		LinearLayout todayLinearLayout = (LinearLayout) todayView.findViewById(R.id.game_today_game_item);
		RelativeLayout oldLinearLayout = (RelativeLayout) todayView.findViewById(R.id.game_today_message_item);

		gameImageView = (ImageView) todayView.findViewById(R.id.game_today_left_im);
		titleTextView = (TextView) todayView.findViewById(R.id.game_today_content_top_title);
		lovenumTextView = (TextView) todayView.findViewById(R.id.game_today_content_center_left_tv);
		sizeTextView = (TextView) todayView.findViewById(R.id.game_today_content_center_right_tv);
		messageTextView = (TextView) todayView.findViewById(R.id.game_today_content_bottom_message);
		downloadButton = (Button) todayView.findViewById(R.id.game_today_download_btn);

		// 精品推荐
		initRecommend();

		// Replaced before the request so that, until the reply lands, the today click handlers see
		// a non-null bean whose game ID is empty.
		respGameSelectGameInfoBean = new RespGameSelectGameInfoBean();

		GameCenterProxy gameSelectProxy = new GameCenterProxy() {

			@Override
			public void OnSuccessHandler(Object object) {

				super.OnSuccessHandler(object);

				respGameSelectGameInfoBean = (RespGameSelectGameInfoBean) object;

				titleTextView.setText(respGameSelectGameInfoBean.gettGameTitle());
				IPlatImageManager.from(getActivity()).displayImage(gameImageView, respGameSelectGameInfoBean.gettGameImg(), R.drawable.kk_loading_bg_2,  DensityUtil.dip2px(getActivity(),80.0f),  DensityUtil.dip2px(getActivity(),80.0f));
				lovenumTextView.setText(getString(R.string.game_selelct_today_love_message, respGameSelectGameInfoBean.gettGameloveNum()));
				sizeTextView.setText(getString(R.string.game_selelct_today_size_message, respGameSelectGameInfoBean.gettGameSize()));
				messageTextView.setText(respGameSelectGameInfoBean.gettGameMessage());

				// 判断本地版本是否安装
				if (ApkInfoUtil.hasInstallApk(getActivity(), respGameSelectGameInfoBean.gettGamePageage())) {
					packageName1 = respGameSelectGameInfoBean.gettGamePageage();
					downloadButton.setText("打开");
				}

				// Up to three recommended games fill the left, center and right slots. Entries
				// past the third are ignored, and a slot without an entry keeps its flag false and
				// its views untouched.
				for (int i = 0; i < respGameSelectGameInfoBean.getRdBeans().size(); i++) {

					// first
					if (i == 0) {
						RespGameSelectGameInfoBean reapBean0 = respGameSelectGameInfoBean.getRdBeans().get(0);
						IPlatImageManager.from(getActivity()).displayImage(rdleftImageView, reapBean0.gettGameImg(), R.drawable.kk_loading_bg_2, DensityUtil.dip2px(getActivity(),80.0f),  DensityUtil.dip2px(getActivity(),80.0f));
						rdlefTextView.setText(reapBean0.gettGameTitle());
						// 判断本地版本是否安装
						if (ApkInfoUtil.hasInstallApk(getActivity(), respGameSelectGameInfoBean.getRdBeans().get(0).gettGamePageage())) {
							leftButton.setText("打开");
							packageName2 = respGameSelectGameInfoBean.getRdBeans().get(0).gettGamePageage();
						}
						// Set after the slot's views are filled; onClick reads this flag to decide
						// whether entry 0 may be indexed.
						isshowBoolean1 = true;
						// Appended in slot order; the install receiver relies on index 0 of this
						// list being the left slot.
						reGamePackagenames.add(respGameSelectGameInfoBean.getRdBeans().get(0).gettGamePageage());

					}

					// two
					if (i == 1) {
						RespGameSelectGameInfoBean reapBean1 = respGameSelectGameInfoBean.getRdBeans().get(1);
						IPlatImageManager.from(getActivity()).displayImage(rdcenterImageView, reapBean1.gettGameImg(), R.drawable.kk_loading_bg_2,  DensityUtil.dip2px(getActivity(),80.0f),  DensityUtil.dip2px(getActivity(),80.0f));
						rdcenterTextView.setText(reapBean1.gettGameTitle());
						if (ApkInfoUtil.hasInstallApk(getActivity(), respGameSelectGameInfoBean.getRdBeans().get(1).gettGamePageage())) {
							centerButton.setText("打开");
							packageName3 = respGameSelectGameInfoBean.getRdBeans().get(1).gettGamePageage();
						}
						isshowBoolean2 = true;
						reGamePackagenames.add(respGameSelectGameInfoBean.getRdBeans().get(1).gettGamePageage());
					}

					// three
					if (i == 2) {
						RespGameSelectGameInfoBean reapBean2 = respGameSelectGameInfoBean.getRdBeans().get(2);
						IPlatImageManager.from(getActivity()).displayImage(rdrightImageView, reapBean2.gettGameImg(), R.drawable.kk_loading_bg_2,  DensityUtil.dip2px(getActivity(),80.0f),  DensityUtil.dip2px(getActivity(),80.0f));
						rdrightTextView.setText(reapBean2.gettGameTitle());
						if (ApkInfoUtil.hasInstallApk(getActivity(), respGameSelectGameInfoBean.getRdBeans().get(2).gettGamePageage())) {
							rightButton.setText("打开");
							packageName4 = respGameSelectGameInfoBean.getRdBeans().get(2).gettGamePageage();
						}
						isshowBoolean3 = true;
						reGamePackagenames.add(respGameSelectGameInfoBean.getRdBeans().get(2).gettGamePageage());

					}

				}
				// The flippers are looked up only now, just before setPushViewFlipperfData needs
				// them.
				initAnimItemLayout();
				// 滚动飞行器
				setPushViewFlipperfData(
						respGameSelectGameInfoBean.getNoticeList(),
						respGameSelectGameInfoBean.getNoticeList2());

				// Data has arrived, so all three overlays (loading, empty and network error) are
				// hidden.
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);

				// These three requests start only after today's reply. Each is stamped with the
				// current Unix time in seconds, and the rank request asks for page 1 only.
				getInfoData(String.valueOf(System.currentTimeMillis() / 1000));
				getInfoDataImg(String.valueOf(System.currentTimeMillis() / 1000));
				getRankData(String.valueOf(System.currentTimeMillis() / 1000),1);

			}

			@Override
			public void OnFailureHandler(String errorMsg) {

				super.OnFailureHandler(errorMsg);

				// A failure without a status code shows the empty layout; the status-code variant
				// below shows the network error layout instead.
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.VISIBLE);
				// A screen already left shows no toast.
				if (getActivity() != null) {
					Toast toast = Toast.makeText(getActivity(), errorMsg,
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}

			@Override
			public void OnFailureHandler(int statuscode, String errorMsg) {
				super.OnFailureHandler(statuscode, errorMsg);
				loadingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.VISIBLE);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
				}
			}

		};

		gameSelectProxy.getSeletTodayData(String.valueOf(System.currentTimeMillis() / 1000));

		todayLinearLayout.setOnClickListener(this);
		oldLinearLayout.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
	}

	/**
	 * 精品推荐
	 *
	 */
	private void initRecommend() {

		// Binds the three slots and their click listeners only; their content arrives with the
		// today reply.
		LinearLayout recommendLayout = (LinearLayout) view.findViewById(R.id.game_select_recommend_ly);
		RelativeLayout messageLayout = (RelativeLayout) recommendLayout.findViewById(R.id.game_recommend_message_item);

		// image
		rdleftImageView = (ImageView) recommendLayout.findViewById(R.id.game_content_recommend_left_im);
		rdcenterImageView = (ImageView) recommendLayout.findViewById(R.id.game_content_recommend_center_im);
		rdrightImageView = (ImageView) recommendLayout.findViewById(R.id.game_content_recommend_right_im);

		// textview
		rdlefTextView = (TextView) recommendLayout.findViewById(R.id.game_content_recommend_left_tv);
		rdcenterTextView = (TextView) recommendLayout.findViewById(R.id.game_content_recommend_center_tv);
		rdrightTextView = (TextView) recommendLayout.findViewById(R.id.game_content_recommend_right_tv);

		// btn
		leftButton = (Button) recommendLayout.findViewById(R.id.game_content_recommend_left_btn);
		centerButton = (Button) recommendLayout.findViewById(R.id.game_content_recommend_center_btn);
		rightButton = (Button) recommendLayout.findViewById(R.id.game_content_recommend_right_btn);

		// clicklistener
		messageLayout.setOnClickListener(this);
		rdleftImageView.setOnClickListener(this);
		rdcenterImageView.setOnClickListener(this);
		rdrightImageView.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		centerButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

	}

	/**
	 * 最新游戏更新公告初始化
	 *
	 */
	private void initAnimItemLayout() {
		LinearLayout animLayout = (LinearLayout) view.findViewById(R.id.game_top_anim_ly);
		gamepushtopFlipper = (ViewFlipper) animLayout.findViewById(R.id.game_content_anim_viewflippertop);
		gamepushbottomFlipper = (ViewFlipper) animLayout.findViewById(R.id.game_content_anim_viewflipperbottom);
	}

	/**
	 * 滚动公告设置数据
	 *
	 * @param notice1 顶层公告
	 * @param notice2 底层公告
	 */
	private void setPushViewFlipperfData(List<Map<String, String>> notice1,
			List<Map<String, String>> notice2) {

		// A strip flips only when it got at least one notice. Otherwise it holds a single 敬请期待！
		// placeholder and stays still.
		boolean topFlipper = false; // 无公告,不滚动
		boolean bottomFlipper = false;

		// 顶层
		gamepushtopFlipper.removeAllViews();

		// Old children were removed just above, so a second call after a retry replaces the
		// notices instead of adding to them.
		if (notice1 != null && notice1.size() > 0) {

			for (int i = 0; i < notice1.size(); i++) {
				View pushLinearLayout = LayoutInflater
						.from(getActivity()).inflate(
								R.layout.layout_game_top_push_item, null);
				TextView pushinfoTextView = (TextView) pushLinearLayout
						.findViewById(R.id.game_content_anim_item_content_tv);
				ImageView pushImageView = (ImageView) pushLinearLayout
						.findViewById(R.id.game_content_anim_item_right_im);

				// Each notice is a map read by the keys title and img here, and by newsid when
				// tapped. The icon is loaded at 60 dp converted to pixels.
				pushinfoTextView.setText(notice1.get(i).get("title"));

				IPlatImageManager.from(getActivity()).displayImage(pushImageView, notice1.get(i).get("img"),
						R.drawable.kk_loading_bg_2, DensityUtil.dip2px(getActivity(),60.0f),  DensityUtil.dip2px(getActivity(),60.0f));

				// 点击事件
				pushLinearLayout.setOnClickListener(new ClickListener(i));
				// 加载
				gamepushtopFlipper.addView(pushLinearLayout);

			}

			topFlipper = true;

		} else {
			gamepushtopFlipper.addView(initNothingPushLayout("敬请期待！", ""));
		}

		// The same push-up animations drive both strips, so they scroll the same way.
		gamepushtopFlipper.setInAnimation(getActivity(), R.anim.push_up_in);
		gamepushtopFlipper.setOutAnimation(getActivity(), R.anim.push_up_out);
		// 滚动
		if (topFlipper) {
			gamepushtopFlipper.startFlipping();
		}

		// 底层
		gamepushbottomFlipper.removeAllViews();

		if (notice2 != null && notice2.size() > 0) {

			for (int i = 0; i < notice2.size(); i++) {

				View pushLinearLayout = LayoutInflater
						.from(getActivity()).inflate(
								R.layout.layout_game_top_push_item, null);
				TextView pushinfoTextView = (TextView) pushLinearLayout
						.findViewById(R.id.game_content_anim_item_content_tv);
				ImageView pushImageView = (ImageView) pushLinearLayout
						.findViewById(R.id.game_content_anim_item_right_im);

				pushinfoTextView.setText(notice2.get(i).get("title"));
				IPlatImageManager.from(getActivity()).displayImage(pushImageView, notice2.get(i).get("img"),
						R.drawable.kk_loading_bg_2, DensityUtil.dip2px(getActivity(),60.0f),  DensityUtil.dip2px(getActivity(),60.0f));

				// 点击事件
				pushLinearLayout.setOnClickListener(new ClickListener2(i));
				// 加载
				gamepushbottomFlipper.addView(pushLinearLayout);

			}

			bottomFlipper = true;

		} else {

			gamepushbottomFlipper.addView(initNothingPushLayout("敬请期待！", ""));

		}

		gamepushbottomFlipper.setInAnimation(getActivity(), R.anim.push_up_in);
		gamepushbottomFlipper
				.setOutAnimation(getActivity(), R.anim.push_up_out);

		if (bottomFlipper) {
			gamepushbottomFlipper.startFlipping();
		}

	}

	/**
	 * 点击推送跳转
	 *
	 */
	private final class ClickListener implements View.OnClickListener {
		/**
		 * Index of the notice in the top strip, fixed when its row is built. onClick looks it up
		 * again in getNoticeList(), the list passed as notice1, and sends its newsid value as the
		 * NewsID extra.
		 */
		private int mPosition;

		public ClickListener(int Position) {
			mPosition = Position;
		}

		public void onClick(View v) {
			Intent webviewIntent = new Intent(getActivity(),
					NewsInfoWebViewActivity.class);
			webviewIntent
					.putExtra(
							"NewsID",
							respGameSelectGameInfoBean
									.getNoticeList().get(mPosition)
									.get("newsid"));

			startActivity(webviewIntent);

		}

	}

	/**
	 * 点击推送跳转
	 *
	 */
	private final class ClickListener2 implements View.OnClickListener {
		/**
		 * Index into the bottom strip; onClick reads getNoticeList2(), the list passed as notice2.
		 */
		private int mPosition;

		public ClickListener2(int Position) {
			mPosition = Position;
		}

		public void onClick(View v) {
			Intent webviewIntent = new Intent(getActivity(),
					NewsInfoWebViewActivity.class);
			webviewIntent.putExtra("NewsID",
					respGameSelectGameInfoBean
							.getNoticeList2().get(mPosition).get("newsid"));

			startActivity(webviewIntent);
		}

	}

	@Override
	public void onPause() {

		super.onPause();

	}

	/**
	 * 《空》滚动公告栏
	 *
	 * @return RelativeLayout
	 */
	private RelativeLayout initNothingPushLayout(String titlestr, String imagestr) {

		// Builds the placeholder row in code: a white, full-size row with one text line that is
		// cut with an ellipsis when too long.
		RelativeLayout pushLinearLayout = new RelativeLayout(getActivity());
		pushLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		pushLinearLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams childLayoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		pushLinearLayout.setLayoutParams(childLayoutparams);

		// 获取当前屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Dividing by 1 keeps the full screen width, and the text then gets three quarters of it;
		// for example, 1080 pixels gives 810.
		int childWidth = screenWidth / 1;

		TextView messageTextView = new TextView(getActivity());
		messageTextView.setTextSize(14);
		messageTextView.setMaxLines(1);
		messageTextView.setEllipsize(TextUtils.TruncateAt.END);
		messageTextView.setTextColor(getActivity().getResources().getColor(
				R.color.selecter_tv_color));

		// Two leading spaces indent the text from the row's left edge.
		messageTextView.setText("  " + titlestr);
		messageTextView.setWidth((int) (childWidth * 0.75));

		pushLinearLayout.addView(messageTextView);

		return pushLinearLayout;

	}

	/**
	 * 最新资讯
	 *
	 */
	private void initNewsView() {

		LinearLayout newsLayout = (LinearLayout) view.findViewById(R.id.game_select_news_ly);

		// image
		infoleftImageView = (ImageView) newsLayout.findViewById(R.id.game_select_news_left_im);
		infolefTextView = (TextView) newsLayout.findViewById(R.id.game_select_news_left_tv);
		inforightTextView = (TextView) newsLayout.findViewById(R.id.game_select_news_right_tv);
		inforightImageView = (ImageView) newsLayout.findViewById(R.id.game_select_news_right_im);

		// head
		RelativeLayout newsheadLayout = (RelativeLayout) newsLayout.findViewById(R.id.game_news_message_item);

		// 设置图片宽高
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Each tile is half the screen wide and 0.58 of that tall; for example, a 1080-pixel
		// screen gives 540 and (int)(540 * 0.58) = 313.
		int screenWidth = dm.widthPixels / 2; // 半屏宽度
		final int AdHeight = (int) (screenWidth * 0.58);

		infoleftImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, AdHeight));

		inforightImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, AdHeight));
		// Alpha 150 of 255 leaves the caption backgrounds about 59% opaque over the images.
		infolefTextView.getBackground().setAlpha(150);
		inforightTextView.getBackground().setAlpha(150);
		// clicklistener
		newsheadLayout.setOnClickListener(this);
		infoleftImageView.setOnClickListener(this);
		inforightImageView.setOnClickListener(this);


		// list
		newsListView = (ListView) newsLayout.findViewById(R.id.game_select_news_message_list);
		// The adapter is given this list; getInfoData refills it in place and the item click
		// listener indexes it by row.
		respNewsListBeans = new ArrayList<RespNewsListBean>();
		gameSelectNewsAdapter = new GameSelectNewsAdapter(getActivity(),respNewsListBeans);
		newsListView.setAdapter(gameSelectNewsAdapter);
		newsListView.setOnItemClickListener(new GiftListItemOnClickListener());
		newsListView.setFocusable(false);

	}

	/**
	 * Opens the tapped news row in the web view, keyed by its news ID.
	 */
	class GiftListItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			Intent webviewIntent = new Intent(getActivity(),NewsInfoWebViewActivity.class);
			// position is the row and indexes respNewsListBeans, the list the adapter
			// displays.
			webviewIntent.putExtra("NewsID",respNewsListBeans.get(position).getNewsID());
			startActivity(webviewIntent);
		}

	}

	/**
	 * 获取最新资讯数据
	 *
	 */
	private void getInfoData(String time) {
		GameCenterProxy gameCenterProxy = new GameCenterProxy() {
			@Override
			public void OnSuccessHandler(List<?> list) {

				super.OnSuccessHandler(list);
				// Emptied before the reply is added, so each reply replaces the previous rows
				// instead of appending to them, and notifyDataSetChanged then redraws the list.
				respNewsListBeans.clear();
				respNewsListBeans.addAll((ArrayList<RespNewsListBean>)list);
				gameSelectNewsAdapter.notifyDataSetChanged();

			}
		};
		gameCenterProxy.getSelectInfo(time);
	}


	/**
	 * 获取最新资讯图片
	 *
	 */
	private void getInfoDataImg(String time) {
		GameCenterProxy gameCenterProxy = new GameCenterProxy() {
			@Override
			public void OnSuccessHandler(Object object) {

				super.OnSuccessHandler(object);
				// Kept in a field because the left and right tile clicks read its URL and ID
				// arrays later.
				rAdBeanIm = (RespGameSelectADBean) object;
				// The four arrays are parallel: the first entry fills the left tile and the second,
				// if there is one, the right tile.
				if(rAdBeanIm.getInfoImg().length>0){
					IPlatImageManager.from(getActivity()).displayImage(infoleftImageView, rAdBeanIm.getInfoImg()[0],
							R.drawable.kk_loading_bg_3,true);
					// title
					infolefTextView.setText(rAdBeanIm.getInfoTitle()[0]);
				}
				if(rAdBeanIm.getInfoImg().length>1){
					IPlatImageManager.from(getActivity()).displayImage(inforightImageView, rAdBeanIm.getInfoImg()[1],
							R.drawable.kk_loading_bg_3,true);
					inforightTextView.setText(rAdBeanIm.getInfoTitle()[1]);
				}
			}

		};
		gameCenterProxy.getSelectInfoImg(time);
	}

	/**
	 * 分享面板
	 *
	 */
	private void initShareLayout() {
		 shareBackgroundImageView = (ImageView) view.findViewById(R.id.game_select_bottom_share_im);
		 userImageView = (ImageView) view.findViewById(R.id.game_select_bottom_user_im);
		Button shareButton = (Button) view.findViewById(R.id.game_select_bottom_share_btn);

		// return dm
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenUtils.autoAdaptScreen(dm, shareBackgroundImageView, 1.0, 0.3055555555555556);
		shareButton.setOnClickListener(this);
		userImageView.setOnClickListener(this);

		// 判断登陆状态
		SharePreferenceUtil uPreferenceUtil = new SharePreferenceUtil(getActivity(), "user_login_info");
		// A non-empty saved user ID counts as logged in; the same test picks the target of a tap
		// on this icon in onClick.
		if (!StringUtil.isEmpty(uPreferenceUtil.getUserID())) {

			userImageView.setImageResource(R.drawable.ff_head_icon_1);
		} else {
			userImageView.setImageResource(R.drawable.ic_editniname_login);
		}
		// Registered here, after userImageView is bound, because the login handler sets its image.
		initLoginRecevier();

	}

	private void initLoginRecevier() {
		IntentFilter filter = new IntentFilter(KKGameBoxConstant.LOGIN_ACTION);
		loginRecevier = new LoginRecevier();
		loginRecevier.netEventHandlers.add(new LoginRecevier.LoginEvenHander() {
			@Override
			public void isLogin(int status) {
				// Status 1 means logged in; any other value shows the login drawable.
				if (status == 1) {
					userImageView.setImageResource(R.drawable.ff_head_icon_1);
				} else {
					userImageView.setImageResource(R.drawable.ic_editniname_login);
				}
			}
		});
		getActivity().registerReceiver(loginRecevier, filter);
	}

	/**
	 * 断网处理
	 *
	 */
	private void intNetView() {

		neterrorLayout = (LinearLayout)view.findViewById(R.id.game_select_net_ly);
		loadingLayout = (LinearLayout)view.findViewById(R.id.game_select_loading_ly);
		nothingLayout = (LinearLayout)view.findViewById(R.id.game_select_nothing_ly);

		// The error layout carries its own header with search, user and download controls. Their
		// ids match those in onClick, so they behave like the main header's controls.
		Button rstartButton = (Button) neterrorLayout.findViewById(R.id.net_rstar_btn);
		Button searchButton = (Button) neterrorLayout.findViewById(R.id.TOP_TITLE_SEARCH_BTN);
		LinearLayout userLayout = (LinearLayout) neterrorLayout.findViewById(R.id.TOP_LEFT_USERS);

		LinearLayout downlaodLayout = (LinearLayout) neterrorLayout.findViewById(R.id.TOP_RIGHT_DOWNLOAD);

		netstatedisableLayout = (LinearLayout)neterrorLayout.findViewById(R.id.net_disable_ly);

		// click
		rstartButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		downlaodLayout .setOnClickListener(this);
		// Without a connection, the error layout shows at once instead of waiting for the banner
		// request to fail.
		if (!NetWorkStateManager.isNetworkConnected(getActivity())) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 安装卸载广播
	 *
	 */
	private void initApkiRecevier() {

		// Package broadcasts carry a package: URI, and a filter with no data scheme does not match
		// intents that have data, so the scheme must be added for either action to arrive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme("package");
		getActivity().registerReceiver(broadcastReceiver, filter);

	}

	/**
	 * 获取已安装的游戏包名。标签
	 *
	 */
	private void setJPushTag() {

		// Collects the names from the app-wide package list that are installed on the device and
		// sets them as push tags. When a user is logged in, the same names, joined with commas,
		// are also sent with the user ID to the gift validation call.
		List<String> gameinfoList = new ArrayList<String>();

		// 取火游戏包名集合
		List<String> packageName = KKGameBox.getInstance_2().allPackageNameList;

		// When the app-wide list is null, FileUtils.getPackageName supplies the names instead.
		if(packageName == null){
			packageName=FileUtils.getPackageName(getActivity());
		}

		StringBuffer installed = new StringBuffer();
		for (int i = 0; i <packageName.size(); i++) {
			if (ApkInfoUtil.hasInstallApk(getActivity(),packageName.get(i))) {
				gameinfoList.add(packageName.get(i));
				// Each name is followed by a comma; for example, a and b installed gives "a,b,".
				installed.append(packageName.get(i)).append(",");
			}
		}
		String userID = new SharePreferenceUtil(getActivity(), "user_login_info").getUserID();
		if (!StringUtil.isEmpty(userID)) {
			UsersKit.userValidationGift(getActivity(), userID, installed.toString(), String.valueOf(System.currentTimeMillis() / 1000));
		}


		// Called even when nothing is installed, in which case an empty tag list is passed.
		JPUtils.getInstance().setNotificationsTag(getActivity(), gameinfoList);
	}

	/**
	 * 下载数量更改广播
	 *
	 */
	private void initNumberRecevier() {
		IntentFilter filter = new IntentFilter(KKGameBoxConstant.DOWNLOAD_NUMBER);
		downloadNumberRecevier = new DownloadNumberRecevier();
		downloadNumberRecevier.netEventHandlers.add(new DownloadNumberRecevier.DownloadNumberEvenHander() {
			@Override
			public void change(int number) {
				if (number > 0) {
					downloadImageView.setBackgroundResource(R.drawable.bg_numshow_manage);
				} else {
					downloadImageView.setBackgroundResource(R.drawable.a6m);
				}
			}
		});
		getActivity().registerReceiver(downloadNumberRecevier, filter);
	}

	/**
	 * 断网提示
	 *
	 */
	private void initNetStateView() {

		netStateRecevier = new NetStateRecevier();

		netdisableLayout = (LinearLayout)view.findViewById(R.id.game_content_net_ly);

		// Shows the offline banner at once when there is no connection at creation.
		if(!NetWorkStateManager.isNetworkConnected(getActivity())){

			netdisableLayout.setVisibility(View.VISIBLE);
		}

		// Listens for the system connectivity change broadcast.
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");

		netStateRecevier = new NetStateRecevier();
		netStateRecevier.netEventHandlers.add(new NetStateRecevier.netEventHandler() {

			@Override
			public void onNetChange(int status) {
				// Status 0 means offline, and the banner fades in. Any other status hides both
				// this banner and the one inside the error layout, but not the error layout
				// itself, which only the retry button clears.
				if (status == 0) {
					netdisableLayout.setVisibility(View.VISIBLE);
					netdisableLayout.setAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.fade_in));

				} else {

					netstatedisableLayout.setVisibility(View.GONE);
					netdisableLayout.setVisibility(View.GONE);
				}
			}
		});
		getActivity().registerReceiver(netStateRecevier, filter);
	}



	/**
	 * Requests one page of the rank list. The reply is not displayed; it only feeds
	 * setpackageName.
	 */
	private void getRankData(String time,int pageIndex) {

		GameCenterProxy gameSelectProxy = new GameCenterProxy() {

			@Override
			public void OnSuccessHandler(List<?> objectList) {
				super.OnSuccessHandler(objectList);

				List<RespGameListBean> respGameListBeans = new ArrayList<RespGameListBean>();
				respGameListBeans.addAll((ArrayList<RespGameListBean>) objectList);
				setpackageName(respGameListBeans);
			}

			@Override
			public void OnFailureHandler(int statuscode, String errorMsg) {
				super.OnFailureHandler(statuscode, errorMsg);
			}
		};
		gameSelectProxy.getRnakData(time,String.valueOf(pageIndex));
	}
	/**
	 * Replaces the app-wide package list with this page's names and writes the same names, each
	 * followed by a comma, to LOCALGAME_FILENAME. For example, games a.b and c.d give the list
	 * [a.b, c.d] and the text "a.b,c.d,"; an empty reply leaves an empty list and writes an empty
	 * string.
	 */
	private void setpackageName(List<RespGameListBean> respGameListBeans) {

		KKGameBox.getInstance_2().allPackageNameList.clear();
		StringBuffer packagename =new StringBuffer();
		String able =",";

		for(int i = 0;i < respGameListBeans.size();i++) {
			packagename.append(respGameListBeans.get(i).getGamePackageName()).append(able);
			KKGameBox.getInstance_2().allPackageNameList.add(respGameListBeans.get(i).getGamePackageName());

		}

		FileUtils.write(getActivity(),KKGameBoxConstant.LOCALGAME_FILENAME,packagename.toString());


	}


	/**
	 * One handler for every clickable view in the fragment, dispatched on view id, so a new
	 * clickable view needs both a listener and a case here.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 搜索
		case R.id.game_select_search_btn:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;

		// 登录
		case R.id.game_select_bottom_user_im:

			SharePreferenceUtil uPreferenceUtil = new SharePreferenceUtil(
					getActivity(), "user_login_info");
			// When logged in, this opens the user page in a web view, with USERIOFO_URL formatted
			// from "1" and the user ID; otherwise it opens the login screen.
			if (!StringUtil.isEmpty(uPreferenceUtil.getUserID())) {

				Intent userIntent = new Intent(getActivity(),
						UserDealWebViewActivity.class);
				String userUlr = String.format(KKGameBoxConstant.USERIOFO_URL,
						"1", uPreferenceUtil.getUserID());
				userIntent.putExtra("GoUrl", userUlr);
				userIntent.putExtra("Title", "个人中心");

				startActivity(userIntent);

			} else {

				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(loginIntent);

			}

			break;

		// 分享
		case R.id.game_select_bottom_share_btn:
			// Plain-text share: the message and download URL strings are joined into one text and
			// offered through a system chooser.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_game_message)
					+ getString(R.string.gamebox_download_web_url));
			shareIntent.setType("text/plain");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(shareIntent, "更多分享"));

			break;

		// 资讯头
		case R.id.game_news_message_item:

			// mainHost may be null, in which case the tap does nothing; otherwise tab 1 is
			// selected.
			if(KKGameBoxConstant.mainHost!=null){
				KKGameBoxConstant.mainHost.setCurrentTab(1);
			}

			break;

		// 资讯左
		case R.id.game_select_news_left_im:
			// The left tile needs the image reply plus a non-empty URL and ID at index 0;
			// otherwise nothing opens.
			if(rAdBeanIm != null && !StringUtil.isEmpty(rAdBeanIm.getInfoUrl()[0])&&!StringUtil.isEmpty(rAdBeanIm.getInfoID()[0])){
			Intent webviewIntent = new Intent(getActivity(),NewsInfoWebViewActivity.class);
			webviewIntent.putExtra("GoUrl",rAdBeanIm.getInfoUrl()[0]);
			webviewIntent.putExtra("NewsID",rAdBeanIm.getInfoID()[0]);
			startActivity(webviewIntent);}
			break;

		// 资讯右
		case R.id.game_select_news_right_im:

			// The right tile also checks the array length first, since a reply may carry only one
			// item.
			if(rAdBeanIm != null && rAdBeanIm.getInfoUrl().length>1 && !StringUtil.isEmpty(rAdBeanIm.getInfoUrl()[1])&&!StringUtil.isEmpty(rAdBeanIm.getInfoID()[1])){
			Intent webviewIntent1 = new Intent(getActivity(),NewsInfoWebViewActivity.class);
			webviewIntent1.putExtra("GoUrl",rAdBeanIm.getInfoUrl()[1]);
			webviewIntent1.putExtra("NewsID",rAdBeanIm.getInfoID()[1]);
			startActivity(webviewIntent1);
			}

			break;

		// 网络错误
		case R.id.net_rstar_btn:

			// Retry does nothing while offline. When connected, it shows loading and reruns the
			// whole chain from initADView.
			if (NetWorkStateManager.isNetworkConnected(getActivity())) {

				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				initADView();

			}

			break;

		// 精品推荐
		case R.id.game_recommend_message_item:

			Intent recommend = new Intent(getActivity(), GameListinfoActivity.class);
			recommend.putExtra("title", "编辑推荐");
			recommend.putExtra("action", "edit_all");
			startActivity(recommend);

			break;

		// 编辑推荐1
		case R.id.game_content_recommend_left_im:

			// The image click needs the slot's flag, so a missing recommend entry is never indexed
			// here. The install/open buttons below check the same flags.
			if (isshowBoolean1
					&& respGameSelectGameInfoBean.getRdBeans().get(0) != null) {

				Intent gameIntent2 = new Intent(getActivity(),
						GameDetailsActivity.class);

				gameIntent2
						.putExtra("gameTitle",
								respGameSelectGameInfoBean.getRdBeans().get(0).gettGameTitle());
				gameIntent2
						.putExtra("gameID",
								respGameSelectGameInfoBean.getRdBeans().get(0).gettGameID());

				startActivity(gameIntent2);
			}
			break;

		// 编辑推荐2
		case R.id.game_content_recommend_center_im:

			if (isshowBoolean2
					&& respGameSelectGameInfoBean.getRdBeans().get(1) != null) {

				Intent gameIntent3 = new Intent(getActivity(),
						GameDetailsActivity.class);

				gameIntent3
						.putExtra("gameTitle",
								respGameSelectGameInfoBean.getRdBeans().get(1).gettGameTitle());
				gameIntent3
						.putExtra("gameID",
								respGameSelectGameInfoBean.getRdBeans().get(1).gettGameID());

				startActivity(gameIntent3);

			}
			break;

		// 编辑推荐3
		case R.id.game_content_recommend_right_im:

			if (isshowBoolean3
					&& respGameSelectGameInfoBean.getRdBeans().get(2) != null) {

				Intent gameIntent4 = new Intent(getActivity(),
						GameDetailsActivity.class);

				gameIntent4
						.putExtra("gameTitle",
								respGameSelectGameInfoBean.getRdBeans().get(2).gettGameTitle());
				gameIntent4
						.putExtra("gameID",
								respGameSelectGameInfoBean.getRdBeans().get(2).gettGameID());

				startActivity(gameIntent4);

			}

			break;

		// 编辑推荐1
		case R.id.game_content_recommend_left_btn:

			// An installed game launches by package name. Otherwise, if the slot was filled, a
			// GameBean is built from entry 0 and queued, with apkSize set to the fixed value 40.
			// The game ID must parse as a decimal int, or Integer.parseInt throws
			// NumberFormatException.
			if (!StringUtil.isEmpty(packageName2)) {

				ApkInfoUtil.runApp(packageName2);
			} else if (isshowBoolean1) {

				GameBean gameBean = new GameBean();
				gameBean.apkLink = respGameSelectGameInfoBean
						.getRdBeans().get(0).gettGameUrl();
				gameBean.packageName = respGameSelectGameInfoBean
						.getRdBeans().get(0).gettGamePageage();
				gameBean.icon = respGameSelectGameInfoBean
						.getRdBeans().get(0).gettGameImg();
				gameBean.apkSize = 40;
				gameBean.id = Integer
						.parseInt(respGameSelectGameInfoBean
								.getRdBeans().get(0).gettGameID());
				gameBean.title = respGameSelectGameInfoBean
						.getRdBeans().get(0).gettGameTitle();
				gameBean.versionCode = respGameSelectGameInfoBean
						.getRdBeans().get(0).gettGameVersion();
				gameBean.versionName = respGameSelectGameInfoBean
						.getRdBeans().get(0).gettGameVersion();
				gameBean.gameType = 1;

				download(gameBean);
			}

			break;

		// 编辑推荐2
		case R.id.game_content_recommend_center_btn:

			// Same flow as the left button, using packageName3, isshowBoolean2 and recommended
			// entry 1.
			if (!StringUtil.isEmpty(packageName3)) {

				ApkInfoUtil.runApp(packageName3);
			} else if (isshowBoolean2) {
				GameBean gameBean = new GameBean();
				gameBean.apkLink = respGameSelectGameInfoBean
						.getRdBeans().get(1).gettGameUrl();
				gameBean.packageName = respGameSelectGameInfoBean
						.getRdBeans().get(1).gettGamePageage();
				gameBean.icon = respGameSelectGameInfoBean
						.getRdBeans().get(1).gettGameImg();
				gameBean.apkSize = 40;
				gameBean.id = Integer
						.parseInt(respGameSelectGameInfoBean
								.getRdBeans().get(1).gettGameID());
				gameBean.title = respGameSelectGameInfoBean
						.getRdBeans().get(1).gettGameTitle();
				gameBean.versionCode = respGameSelectGameInfoBean
						.getRdBeans().get(1).gettGameVersion();
				gameBean.versionName = respGameSelectGameInfoBean
						.getRdBeans().get(1).gettGameVersion();
				gameBean.gameType = 1;

				download(gameBean);
			}

			break;

		// 编辑推荐3
		case R.id.game_content_recommend_right_btn:

			// Same flow for the right slot, using packageName4, isshowBoolean3 and recommended
			// entry 2.
			if (!StringUtil.isEmpty(packageName4)) {

				ApkInfoUtil.runApp(packageName4);
			} else if (isshowBoolean3) {

				GameBean gameBean = new GameBean();
				gameBean.apkLink = respGameSelectGameInfoBean
						.getRdBeans().get(2).gettGameUrl();
				gameBean.packageName = respGameSelectGameInfoBean
						.getRdBeans().get(2).gettGamePageage();
				gameBean.icon = respGameSelectGameInfoBean
						.getRdBeans().get(2).gettGameImg();
				gameBean.apkSize = (int) Double
						.parseDouble(respGameSelectGameInfoBean.gettGameSize());
				gameBean.id = Integer
						.parseInt(respGameSelectGameInfoBean
								.getRdBeans().get(2).gettGameID());
				gameBean.title = respGameSelectGameInfoBean
						.getRdBeans().get(2).gettGameTitle();
				gameBean.versionCode = respGameSelectGameInfoBean
						.getRdBeans().get(2).gettGameVersion();
				gameBean.versionName = respGameSelectGameInfoBean
						.getRdBeans().get(2).gettGameVersion();
				gameBean.gameType = 1;

				download(gameBean);
			}

			break;

		// 当日游戏更多
		case R.id.game_today_message_item:

			Intent gameListIntent = new Intent(getActivity(),
					GameListinfoActivity.class);
			gameListIntent.putExtra("title", "往日主打");
			gameListIntent.putExtra("action", "today_old");
			startActivity(gameListIntent);

			break;

		// 当日游戏
		case R.id.game_today_game_item:

			// Opens today's game details with the ID and title from the today reply.
			Intent gameIntent = new Intent(getActivity(),
					GameDetailsActivity.class);

			if (respGameSelectGameInfoBean != null) {

				gameIntent.putExtra("gameID",
						respGameSelectGameInfoBean.gettGameID());
				gameIntent.putExtra("gameTitle",
						respGameSelectGameInfoBean.gettGameTitle());

				startActivity(gameIntent);

			}

			break;

		// 当日游戏下载按钮
		case R.id.game_today_download_btn:

			// A non-empty packageName1 means today's game is installed, so the button opens it
			// instead of downloading. Until today's reply has arrived the bean has no game ID and
			// the tap does nothing.
			if (!StringUtil.isEmpty(packageName1)) {

				ApkInfoUtil.runApp(packageName1);

			} else if (!StringUtil.isEmpty(respGameSelectGameInfoBean.gettGameID())) {

				GameBean gameBean = new GameBean();
				gameBean.apkLink = respGameSelectGameInfoBean.gettGameUrl();
				gameBean.packageName = respGameSelectGameInfoBean.gettGamePageage();
				gameBean.icon = respGameSelectGameInfoBean.gettGameImg();
				gameBean.apkSize = 40;
				gameBean.id = Integer.parseInt(respGameSelectGameInfoBean.gettGameID());
				gameBean.title = respGameSelectGameInfoBean.gettGameTitle();
				gameBean.versionCode = respGameSelectGameInfoBean.gettGameVersion();
				gameBean.versionName = respGameSelectGameInfoBean.gettGameVersion();
				gameBean.gameType = 1;
				download(gameBean);

			}

			break;

		// 更多排行
		case R.id.game_viewpage_rank_ly:

			Intent rankIntent = new Intent(getActivity(), GameRankActivity.class);
			startActivity(rankIntent);
			break;

		// 更多新游
		case R.id.game_viewpage_new_ly:
			Intent newIntent = new Intent(getActivity(), GameNewActivity.class);
			startActivity(newIntent);
			break;
		// 更多礼包
		case R.id.game_viewpage_gift_ly:
			Intent giftIntent = new Intent(getActivity(), GameGiftActivity.class);
			startActivity(giftIntent);
			break;
		// 更多活动
		case R.id.game_viewpage_calendar_ly:
			Intent calenderIntent = new Intent(getActivity(), GameCalendarActivity.class);
			startActivity(calenderIntent);
			break;


		// 用户
		case R.id.TOP_LEFT_USERS:
			// Same host check as the news header, but tab 2 is selected.
			if(KKGameBoxConstant.mainHost!=null){
				KKGameBoxConstant.mainHost.setCurrentTab(2);
			}
			break;

		// 下载
		case R.id.TOP_RIGHT_DOWNLOAD:

			Intent downloadIntent = new Intent(getActivity(),
					DownLoadManagerActivity.class);
			startActivity(downloadIntent);

			break;

		// 搜索
		case R.id.TOP_TITLE_SEARCH_BTN:

			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			startActivity(searchIntent);


			break;

		default:
			break;

		}

	}

	class AsyncLoadInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	private void download(GameBean gameBean) {
		// Has three outcomes. Without mounted external storage it shows a toast and stops, and an
		// empty apk link does the same. Otherwise the download manager gets the bean, and a
		// DbException from it is printed with no message to the user.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), "sdk不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isEmpty(gameBean.apkLink)) {
			Toast.makeText(getActivity(), "该游戏暂不支持下载！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		try { // 添加下载
			KKGameBox.getInstance_2().downloadManager.addNewDownload(gameBean, new DownloadRequestCallBack());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handed to the download manager with each download added here. Its success and failure bodies
	 * are empty, and start and loading defer to the base class.
	 */
	class DownloadRequestCallBack extends RequestCallBack<File> {
		public DownloadRequestCallBack() {
		}

		@Override
		public void onSuccess(ResponseInfo<File> arg0) {
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
		}
	}

	@Override
	public void onScrollChanged(int y) {
		// DIS (the search bar's top) and its original paddings are captured on a scroll event
		// while DIS is still 0, then kept.
		if (DIS == 0) {
			DIS = headSearchLayout.getTop();
			leftPadding = headSearchLayout.getPaddingLeft();
			rightPadding = headSearchLayout.getPaddingRight();

		}
		// Past DIS the bar holds its fully shrunk state: each side's padding grows by DIS * 0.258,
		// the bar is lifted by DIS - 16 and the header background is opaque. For example, DIS 200
		// and left padding 20 give a left padding of 20 + 51 = 71 and a translation of -184.
		if (y > DIS) {
			headSearchLayout.setPadding(leftPadding+(int) (DIS* PADDING_SCALE), 0,rightPadding+ (int) (DIS *PADDING_SCALE), 0);
			ViewHelper.setTranslationY(headSearchLayout, -(DIS-16));
			ViewHelper.setAlpha(headView, 1);
		} else if (y <= DIS && headSearchLayout.getPaddingLeft() >= leftPadding
				&& headSearchLayout.getPaddingRight() >= rightPadding) {
			// Within DIS everything scales with y: alpha is y / DIS and each side gains y * 0.258
			// of padding. For example, DIS 200 and y 100 give alpha 0.5, 25 extra pixels of
			// padding and a translation of -84.
			ViewHelper.setAlpha(headView, (float)y / DIS);
			headSearchLayout.setPadding(leftPadding+(int) (y* PADDING_SCALE), 0,rightPadding+ (int) (y *PADDING_SCALE), 0);
			ViewHelper.setTranslationY(headSearchLayout, -y+16);
		} else if (y >= 0) {
			{
				// Reached when y is within DIS but a padding is below its captured value; both
				// paddings return to their originals.
				headSearchLayout.setPadding(leftPadding, 0,rightPadding, 0);
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Calls stop() on the activity's image manager as the views are torn down.
		IPlatImageManager.from(getActivity()).stop();
	}

	@Override
	public void onDestroy() {
		// All four receivers were registered during onCreateView. unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so these calls depend on
		// onCreateView having run.
		getActivity().unregisterReceiver(loginRecevier);
		getActivity().unregisterReceiver(broadcastReceiver);
		getActivity().unregisterReceiver(downloadNumberRecevier);
		getActivity().unregisterReceiver(netStateRecevier);
		super.onDestroy();
	}
}
