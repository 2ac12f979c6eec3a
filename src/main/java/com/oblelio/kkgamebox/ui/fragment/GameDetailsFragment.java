/*
 * Shows one game's details (header, collapsible description, tags, screenshots and gift packs) and
 * drives a download button through its download states. The host activity, cast to
 * GameDetailsListener in onAttach, calls details() with a game id; getGameDetailsData then
 * requests the data, and its success handler fills the views, fetches gifts when offered, reports
 * back to the host and calls download() to match the button to any existing DownloadManager
 * record. Taps on either download button go through listener to download(GameBean), which stops,
 * resumes, installs, opens or adds a download. gameBean, mDownloadInfo and isInstall are shared by
 * these paths and by the package broadcast receiver, which is registered in onCreateView and
 * unregistered in onDestroyView.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameDetailsGiftAdapter;
import com.oblelio.kkgamebox.adapter.GameDetailsImAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.download.DownloadInfo;
import com.oblelio.kkgamebox.download.DownloadManager;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.entiy.RespGameInfoBean;
import com.oblelio.kkgamebox.entiy.RespGitfInfoBean;
import com.oblelio.kkgamebox.listener.GameDetailsListener;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.ui.activity.GameDetailsADActivity;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.HorizontalListView;
import com.oblelio.kkgamebox.view.PredicateLayout;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情
 */
public class GameDetailsFragment extends KKGameBaseFragment implements
		View.OnClickListener, GameDetailsListener {

	/**
	 * Root inflated in onCreateView; every findViewById below goes through it, so no init method
	 * may run before inflation.
	 */
	private View view;

	/**
	 * The request handlers switch among these four layouts so that one state shows at a time:
	 * network error, loaded content, loading, or nothing found.
	 */
	private LinearLayout neterrorLayout;
	private RelativeLayout contentRelativeLayout;
	private LinearLayout loadingLayout;
	private LinearLayout nothingLayout;

	// 顶部

	/**游戏缩略图*/
	private ImageView gameImageView;
	/**游戏名称*/
	private TextView gamneTextView;
	/**游戏类型*/
	private TextView gametypeTextView;
	/**下载量*/
	private TextView gameloadnumTextView;
	/**星级*/
	private LinearLayout startLayout;
	/**下载按钮*/
	private Button downloadButton;

	// 消息

	/**更多*/
	private TextView moreTextbtn;
	/**简要消息*/
	private TextView smallTextView;
	/**详细消息*/
	private TextView moreTextView;
	/**展开状态图标*/
	private ImageView messagetypeImageView;

	// 基本信息

	/**标签管理*/
	private PredicateLayout gameableLayout;
	/**版本*/
	private TextView versionTextView;

	private HorizontalListView gamedetailsHorizontalListView;

	/*** 显示礼包布局 */
	private RelativeLayout giftRelativeLayout;
	/*** 加载布局 */
	private LinearLayout giftloadingLayout;
	/*** 礼包列表 */
	private ListView giftListView;

	/** 是否展开更多*/
	private boolean ismore = false;

	/**
	 * Last loaded details, null until the first successful answer; download() and the screenshot
	 * click both read it.
	 */
	private RespGameInfoBean respGameInfoBean;
	/**游戏礼包信息*/
	private List<RespGitfInfoBean> respGitfInfoBeans;
	/**游戏图片适配器*/
	private GameDetailsImAdapter gameDetailsImAdapter;
	/** 游戏礼包适配器*/
	private GameDetailsGiftAdapter gameDetailsGiftAdapter;
	/**游戏id*/
	private String gameID;
	/**下载信息*/
	private DownloadInfo mDownloadInfo;
	/** 按钮 */
	private TextView mBtnDown;
	/** 进度条 */
	private ProgressBar pg_down;
	/**游戏下载*/
	private GameBean gameBean;
	/**用户手机上是否安装该游戏*/
	private boolean isInstall = false;

	/**
	 * The host activity, set in onAttach; the success handler reports the liked flag and the
	 * title, link and image back through it.
	 */
	private GameDetailsListener gameIsLoveListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so layout params from the container are not applied; the view
		// is returned uninflated into nothing until the fragment manager attaches it.
		view = inflater.inflate(R.layout.fragment_gameinfo_details_layout,
				null);
		initView();
		intNetView();
		initGameIm();
		// 程序安装卸载监听
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package add and remove broadcasts carry a "package:" data URI, and a filter with actions
		// but no data scheme would not match them.
		filter.addDataScheme("package");
		// Must stay paired with the unregisterReceiver in onDestroyView, one registration per
		// created view.
		getActivity().registerReceiver(broadcastReceiver, filter);
		return view;
	}

	/**
	 * Binds the header and description views; the gift list itself is bound later in initGiftView,
	 * only when the game has gifts.
	 */
	private void initView() {

		/** 头部 */
		LinearLayout gameitemLayout = (LinearLayout) view
				.findViewById(R.id.game_details_gameitem_ly);
		gameImageView = (ImageView) gameitemLayout
				.findViewById(R.id.game_details_top_left_im);
		gamneTextView = (TextView) gameitemLayout
				.findViewById(R.id.game_details_top_name_tv);
		gametypeTextView = (TextView) gameitemLayout
				.findViewById(R.id.game_details_gametype_tv);
		gameloadnumTextView = (TextView) gameitemLayout
				.findViewById(R.id.game_details_loadnum_tv);
		startLayout = (LinearLayout) gameitemLayout
				.findViewById(R.id.game_details_start_lyt);
		downloadButton = (Button) gameitemLayout
				.findViewById(R.id.game_details_top_btn);

		/** 消息 */
		LinearLayout gamemessageLayout = (LinearLayout) view
				.findViewById(R.id.game_details_gamemessage_ly);
		moreTextbtn = (TextView) gamemessageLayout
				.findViewById(R.id.game_details_message_more_btn);
		smallTextView = (TextView) gamemessageLayout
				.findViewById(R.id.game_details_message_small_tv);
		moreTextView = (TextView) gamemessageLayout
				.findViewById(R.id.game_details_message_more_tv);
		messagetypeImageView = (ImageView) gamemessageLayout
				.findViewById(R.id.game_details_message_more_type_im);

		/** 礼包 */
		giftRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.game_details_gift_ly);
		giftloadingLayout = (LinearLayout) view
				.findViewById(R.id.game_details_gift_loading_ly);

		moreTextbtn.setOnClickListener(this);

		// The same listener also serves mBtnDown, so both buttons act alike; it is a field
		// initializer, so it already exists when this line runs.
		downloadButton.setOnClickListener(listener);

	}

	/**
	 * With no network the loading layout is swapped for the error layout at once; otherwise
	 * loading stays visible until a request handler changes it.
	 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view.findViewById(R.id.game_details_net_ly);
		loadingLayout = (LinearLayout) view.findViewById(R.id.game_details_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.game_details_nothing_ly);
		contentRelativeLayout = (RelativeLayout) view.findViewById(R.id.game_details_rl);

		Button rstartButton = (Button) neterrorLayout.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);

		// The retry button in the error layout reaches onClick, which repeats this check before
		// requesting again.
		if (!NetWorkStateManager.isNetworkConnected(getActivity())) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 基本信息控件 */
	private void initGameIm() {
		LinearLayout gamegrallyLayout = (LinearLayout) view.findViewById(R.id.game_details_gamegrally_ly);

		gameableLayout = (PredicateLayout) gamegrallyLayout.findViewById(R.id.game_details_gameable_pl);
		versionTextView = (TextView) gamegrallyLayout
				.findViewById(R.id.game_details_gameverison_tv);
		gamedetailsHorizontalListView = (HorizontalListView) gamegrallyLayout
				.findViewById(R.id.game_details_im_hl);

		// Opens the screenshot viewer at the tapped position; items exist only after an adapter is
		// set on success, so respGameInfoBean is loaded by then.
		gamedetailsHorizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// 跳转到详细的图片展示页面
						Intent imIntent = new Intent(getActivity(),
								GameDetailsADActivity.class);
						// putExtra accepts the whole bean, so it is Serializable or Parcelable;
						// the viewer gets every screenshot, not just the tapped one.
						imIntent.putExtra("Image", respGameInfoBean);
						imIntent.putExtra("Position", position);
						startActivity(imIntent);
					}
				});
	}

	/**
	 * 初始化礼包信息
	 */
	private void initGiftView() {
		// Each call makes a fresh empty list and adapter; the adapter gets isInstall as it is at
		// this moment, so the caller sets isInstall first.
		giftListView = (ListView) view.findViewById(R.id.game_details_gift_list);
		respGitfInfoBeans = new ArrayList<RespGitfInfoBean>();
		gameDetailsGiftAdapter = new GameDetailsGiftAdapter(getActivity(),
				gameID, respGitfInfoBeans,isInstall);

		giftListView.setAdapter(gameDetailsGiftAdapter);
		giftListView.setFocusable(false);
	}
	/** 获取游戏详情数据 */
	private void getGameDetailsData(String time,String gameID) {
		// Anonymous proxy whose handlers receive the answer; time is the current time in seconds,
		// e.g. 12345678 ms becomes "12345".
		GameCenterProxy gameCenterProxy = new GameCenterProxy() {

			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				// The screen was left before the answer came.
				if (getActivity() == null) {
					return;
				}
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				contentRelativeLayout.setVisibility(View.VISIBLE);

				// Stored so later clicks, the download button and the screenshot viewer can read
				// the same details.
				respGameInfoBean = (RespGameInfoBean) object;

				/** 加载图片 */
				IPlatImageManager.from(getActivity()).displayImage(gameImageView,
						respGameInfoBean.getGameImg(),R.drawable.kk_loading_bg_2, true);
				gamneTextView.setText(respGameInfoBean.getGameTitle());

				// The star count arrives as a string and is parsed here; see adapterItemStar for
				// how it maps onto five stars.
				adapterItemStar(startLayout,
				    Integer.parseInt(respGameInfoBean.getGameStr()));
				gametypeTextView.setText(respGameInfoBean
						.getGameType());
				gameloadnumTextView.setText(getString(R.string.gameinfo_info_download_message,respGameInfoBean.getGameDownNum()));
				versionTextView.setText(respGameInfoBean
						.getGameVersion());
				// Tags are rebuilt from scratch, so a retry does not duplicate them.
				initGameAble(respGameInfoBean.getGameAbles(), gameableLayout);

				// Both views hold the same text; the layout shows the short or full form, and the
				// more button only swaps visibility.
				smallTextView.setText(respGameInfoBean.getGameInfo());
				moreTextView.setText(respGameInfoBean.getGameInfo());

				//判读是否有礼包
				if (respGameInfoBean.getIsGift().equals("1")) {
					// Gifts load in a second request: the loader shows now, isInstall is read
					// before initGiftView hands it to the adapter, and initGiftView must come
					// before getGiftList, whose success appends to the list it creates.
					giftloadingLayout.setVisibility(View.VISIBLE);

					isInstall = ApkInfoUtil.hasInstallApk(getActivity(),
							respGameInfoBean.getGamePackage());
					initGiftView();
					getGiftList(String.valueOf(System.currentTimeMillis() / 1000));
				} else {
					giftRelativeLayout.setVisibility(View.GONE);
				}

				// Without screenshots no adapter is set, so the strip stays empty and its click
				// handler cannot fire.
				if (respGameInfoBean.getGameADIm() != null) {
					gameDetailsImAdapter = new GameDetailsImAdapter(
							getActivity(), respGameInfoBean.getGameADIm());
					gamedetailsHorizontalListView.setAdapter(gameDetailsImAdapter);
				}
				
				// Sends an empty string as the id, with the title, download link and thumbnail
				// view.
				gameIsLoveListener.isLove(respGameInfoBean.getIsLove());
				gameIsLoveListener.details("",respGameInfoBean.getGameTitle(), respGameInfoBean.getGameUrl(), gameImageView);

				// Runs last because it reads respGameInfoBean and the install state to build
				// gameBean and set the button text.
				download();

			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(msg);
				if (getActivity() == null) {
					return;
				}
				loadingLayout.setVisibility(View.GONE);
				// A code of -2 shows the nothing-found layout; any other failure code shows the
				// network error layout with its retry button.
				if(code == -2){
					neterrorLayout.setVisibility(View.GONE);
					nothingLayout.setVisibility(View.VISIBLE);
				}else{
					neterrorLayout.setVisibility(View.VISIBLE);
					nothingLayout.setVisibility(View.GONE);
				}
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		};

		// The user id comes from the "user_login_info" preferences; with no user or no game id the
		// request sends "0","0", otherwise the user id and "1".
		SharePreferenceUtil sUtil = new SharePreferenceUtil(getActivity(),
				"user_login_info");
		if (StringUtil.isEmpty(sUtil.getUserID())
				|| StringUtil.isEmpty(gameID)) {
			gameCenterProxy.getGameDetailsData(time, gameID, "0", "0");
		} else {
			gameCenterProxy.getGameDetailsData(time, gameID, sUtil.getUserID(), "1");
		}
	}

	/**
	 * 获取礼包数据
	 * @param time  时间戳
	 */
	private void getGiftList(String time) {
		// Loads the gift packs for gameID and appends them to respGitfInfoBeans, so initGiftView
		// must already have run.
		GameCenterProxy gameCenterProxy = new GameCenterProxy() {

			@Override
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				// The gift section appears only once gifts arrive; on failure only the loader is
				// hidden and the section keeps its prior visibility.
				giftRelativeLayout.setVisibility(View.VISIBLE);
				giftloadingLayout.setVisibility(View.GONE);
				// Appends rather than replaces, so the list must be fresh from initGiftView to
				// avoid doubles.
				respGitfInfoBeans.addAll((ArrayList<RespGitfInfoBean>) list);
				gameDetailsGiftAdapter.notifyDataSetChanged();
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(msg);
				giftloadingLayout.setVisibility(View.GONE);
			}
		};

		gameCenterProxy.getGameGiftList(time, gameID);
	}

	/**
	 * 显示游戏星级
	 * 
	 * @param view
	 *            布局
	 * @param num
	 *            星星数
	 */
	private void adapterItemStar(View view, int num) {
		// Lights stars 1 to num and greys the rest, all looked up inside the given layout.
		ImageView star1ImageView = (ImageView) view
				.findViewById(R.id.onclickstar_im_1);
		ImageView star2ImageView = (ImageView) view
				.findViewById(R.id.onclickstar_im_2);
		ImageView star3ImageView = (ImageView) view
				.findViewById(R.id.onclickstar_im_3);
		ImageView star4ImageView = (ImageView) view
				.findViewById(R.id.onclickstar_im_4);
		ImageView star5ImageView = (ImageView) view
				.findViewById(R.id.onclickstar_im_5);

		List<ImageView> starImageViews = new ArrayList<ImageView>();
		starImageViews.add(star1ImageView);
		starImageViews.add(star2ImageView);
		starImageViews.add(star3ImageView);
		starImageViews.add(star4ImageView);
		starImageViews.add(star5ImageView);

		// startnum is the index of the last lit star: num 3 gives 2, so stars 0 to 2 light and 3
		// and 4 go grey. num 0 also gives 0, so one star is always lit, and any num above 5 lights
		// all five.
		int startnum = 0;

		if (num != 0) {
			startnum = num - 1;
		}
		for (int i = 0; i < 5; i++) {
			if (i <= startnum) {
				starImageViews.get(i).setBackgroundResource(
						R.drawable.custom_star);
			} else {
				starImageViews.get(i).setBackgroundResource(
						R.drawable.custom_star_hui);
			}
		}
	}

	/** 初始化游戏标签 */
	private void initGameAble(List<String> gameables, PredicateLayout ableLayout) {
		// A null tag list or layout leaves the layout as it was.
		if (gameables == null || ableLayout == null)
			return;
		// Clears old tags first so repeat loads do not stack them.
		ableLayout.removeAllViews();

		for (int i = 0; i < gameables.size(); i++) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.layout_gamedetails_gameable_item, null);
			TextView ableTextView = (TextView) view
					.findViewById(R.id.game_details_able_tv);
			ableTextView.setText(gameables.get(i));
			ableLayout.addView(view);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host activity does not implement
		// GameDetailsListener.
		gameIsLoveListener  = (GameDetailsListener) activity;
		super.onAttach(activity);
	}

	/**根据游戏id获取详情信息接口*/
	@Override
	public void details(String gameID, String gameName, String gameUrl, ImageView imageView) {
		// Only the id is used here; the other arguments are ignored. An empty id sends no request,
		// and the screen keeps showing loading.
		this.gameID = gameID;
		if(!StringUtil.isEmpty(gameID)){
			getGameDetailsData(String.valueOf(System.currentTimeMillis() / 1000), gameID);
			
		}
	}

	/**
	 * No-op: this fragment only sends the liked flag to the host.
	 */
	@Override
	public void isLove(String isLove) {

	}

	@Override
	public void restart() {
		// Before details load, gameBean is null and nothing happens. Otherwise this re-reads the
		// download record and redraws the button; unlike download(), it also resets to Install
		// when there is no record and the game is absent.
		if (gameBean != null) {
			mDownloadInfo = KKGameBox.getInstance_2().downloadManager.getDownloadInfo(gameBean);

			if (mDownloadInfo != null) {
				updateView(mDownloadInfo.httpState,
						(int) mDownloadInfo.fileSize, (int) mDownloadInfo.complete);
			} else {
				if (isInstall) {
					pg_down.setMax(100);
					pg_down.setProgress(100);
					mBtnDown.setText(getString(R.string.hall_down_open));
					downloadButton.setText(R.string.hall_down_open);
				} else {
					pg_down.setProgress(0);
					mBtnDown.setText(getString(R.string.hall_down_install));
					downloadButton.setText(R.string.hall_down_install);
				}
			}

			// Hands the running download a fresh callback so its progress and state changes update
			// this fragment's views.
			if (mDownloadInfo != null) {
				HttpHandler<File> handler = mDownloadInfo.handler;
				if (handler != null) {
					RequestCallBack<File> callback = handler.getRequestCallBack();
					if (callback instanceof DownloadManager.ManagerCallBack) {
						DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callback;
						managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the retry button and the description toggle; download taps go to listener
		// instead.
		switch (v.getId()) {
		case R.id.net_rstar_btn:
			if (NetWorkStateManager.isNetworkConnected(getActivity())) {
				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				// Retry shows loading and requests again, but only with a known game id and only
				// when the network check passes.
				if(!StringUtil.isEmpty(gameID)){
					getGameDetailsData(String.valueOf(System.currentTimeMillis() / 1000), gameID);
				}
			}
			break;
		case R.id.game_details_message_more_btn:
			// ismore tracks whether the full description is showing; each tap flips it and swaps
			// the text, label and arrow.
			if (!ismore) {
				smallTextView.setVisibility(View.GONE);
				moreTextView.setVisibility(View.VISIBLE);
				moreTextbtn.setText("收起");
				messagetypeImageView.setBackgroundResource(R.drawable.ic_forward_open);
				ismore = true;
			} else {
				smallTextView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.GONE);
				moreTextbtn.setText("展开更多");
				messagetypeImageView.setBackgroundResource(R.drawable.ic_forward_closed);
				ismore = false;
			}

			break;
		default:
			break;
		}

	}

	/**游戏下载*/
	private  void download(){
		// Binds the progress button here, not in initView, so it happens only after details load;
		// mBtnDown and pg_down are null before that.
		mBtnDown = (TextView) view.findViewById(R.id.btn_down);
		pg_down = (ProgressBar) view.findViewById(R.id.pg_down);
		mBtnDown.setOnClickListener(listener);
		
		gameBean = new GameBean();
		gameBean.apkLink = respGameInfoBean.getGameUrl(); 
		gameBean.packageName = respGameInfoBean.getGamePackage();
		gameBean.icon = respGameInfoBean.getGameImg();
		// An empty size string keeps 0; otherwise e.g. "12.5" becomes 12.5.
		double gamesize =0;
		if(!StringUtil.isEmpty(respGameInfoBean.getGameSize())){
			gamesize = Double.parseDouble(respGameInfoBean.getGameSize());
		}
		gameBean.apkSize = gamesize;
		gameBean.id =Integer.parseInt(respGameInfoBean.getGameID());
		
		gameBean.title = respGameInfoBean.getGameTitle();
		
		gameBean.versionCode = respGameInfoBean.getGameVersion();
		gameBean.versionName = respGameInfoBean.getGameVersion();
		gameBean.gameType =  1;
		
		// Looks up any existing download record for this game, so a download started earlier is
		// shown in progress.
		mDownloadInfo =  KKGameBox.getInstance_2().downloadManager.getDownloadInfo(gameBean);
		
		// Re-read here since the game may have been installed or removed since the gift check.
		isInstall = ApkInfoUtil.hasInstallApk(getActivity(),respGameInfoBean.getGamePackage());
		
		// With no record and the game not installed the button text is left as the layout gives
		// it.
		if (mDownloadInfo != null) {
			updateView(mDownloadInfo.httpState,
					(int) mDownloadInfo.fileSize, (int) mDownloadInfo.complete);
			
		}else{
			if (isInstall) {
				pg_down.setMax(100);
				pg_down.setProgress(100);
				mBtnDown.setText(getString(R.string.hall_down_open));
				downloadButton.setText(R.string.hall_down_open);
			}
		}

		// Same callback re-attachment as in restart, so an ongoing download keeps updating these
		// views.
		if (mDownloadInfo != null) {
			HttpHandler<File> handler = mDownloadInfo.handler;
			if (handler != null) {
				RequestCallBack<File> callback = handler
						.getRequestCallBack();
				if (callback instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callback;
					managerCallBack
							.setBaseCallBack(new DownloadRequestCallBack());
				}
			}
		}
		
	}
	
	/**
	 * Sets progress from total and done bytes, then labels both buttons by state; a finished
	 * download reads Open when the game is installed and Install otherwise.
	 */
	private void updateView(HttpHandler.State httpState,int total,int pro) {
		pg_down.setMax(total);
		pg_down.setProgress(pro);
		if (httpState == HttpHandler.State.SUCCESS) {
			mBtnDown.setText(R.string.hall_down_install);
			downloadButton.setText(R.string.hall_down_install);
			// Open is shown only when a record exists and the game is installed.
			if(mDownloadInfo != null){
				if(isInstall){
					mBtnDown.setText(R.string.hall_down_open);
					downloadButton.setText(R.string.hall_down_open);
				}
			}
		} else {
			if (httpState == HttpHandler.State.LOADING
					|| httpState == HttpHandler.State.STARTED) {
				mBtnDown.setText(R.string.hall_down_pause);
				downloadButton.setText(R.string.hall_down_pause);
			} else if (httpState == HttpHandler.State.CANCELLED) {
				mBtnDown.setText(R.string.hall_down_continue);
				downloadButton.setText(R.string.hall_down_continue);
			} else if (httpState == HttpHandler.State.WAITING) {
				mBtnDown.setText(R.string.hall_down_wait);
				downloadButton.setText(R.string.hall_down_wait);
			} else if (httpState == HttpHandler.State.FAILURE) {
				mBtnDown.setText(R.string.hall_down_error);
				downloadButton.setText(R.string.hall_down_error);
			} else {
				mBtnDown.setText(R.string.hall_down_load_free);
				downloadButton.setText(R.string.hall_down_load_free);
			}
		}
	}
	
	/**
	 * Mirrors download events onto both buttons and the progress bar; onSuccess always shows
	 * Install and does not check isInstall.
	 */
	class DownloadRequestCallBack extends RequestCallBack<File> {

		@Override
		public void onSuccess(ResponseInfo<File> arg0) {
			mBtnDown.setText(R.string.hall_down_install);
			downloadButton.setText(R.string.hall_down_install);
		}
		
		@Override
		public void onStart() {
			super.onStart();
			mBtnDown.setText(R.string.hall_down_pause);
			downloadButton.setText(R.string.hall_down_pause);
		}
		
		@Override
		public void onCancelled() {
			super.onCancelled();
			mBtnDown.setText(R.string.hall_down_continue);
			downloadButton.setText(R.string.hall_down_continue);
		}
	
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			// Byte counts are cast from long to int for the ProgressBar.
			pg_down.setMax((int) total);
			pg_down.setProgress((int) current);
		}
	
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			mBtnDown.setText(R.string.hall_down_error);
			downloadButton.setText(R.string.hall_down_error);
		}
		
	}
	
	/** 下载 */
	 private View.OnClickListener listener=new View.OnClickListener() {
		
		// Shared by both download buttons; gameBean is set by download(), so taps before the
		// details load do nothing.
		@Override
		public void onClick(View v) {
			// 详情数据尚未加载
			if (gameBean == null) {
				return;
			}
			if (!TextUtils.isEmpty(gameBean.system)) {
				// Versions are compared as strings, character by character: "4.4" against "5.0" is
				// negative, so the user is told the system is too old.
				if (Build.VERSION.RELEASE.compareTo(gameBean.system
						.trim()) < 0) {
					Toast.makeText(getActivity(),
							"很抱歉，您的手机系统版本太低,无法支持", Toast.LENGTH_SHORT)
							.show();
					return ;
				} 
			}
					
			// With no network the tap does nothing and no message is shown.
			if(NetWorkStateManager.isNetworkConnected(getActivity())){
				download(gameBean);
			}
					
			
		}
	};
	
	 /**
		 * 下载游戏
		 * @param gameBean
		 */
	    private void download(GameBean gameBean) {
	    	
			// Refuses without mounted external storage or a download link, each with a toast,
			// before touching any record.
			if (!Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getActivity(), "sd卡不可用",
						Toast.LENGTH_SHORT).show();
				return;
			}
	    	if(StringUtil.isEmpty(gameBean.apkLink)){
				Toast.makeText(getActivity(), "该游戏暂不支持下载！", Toast.LENGTH_SHORT).show();
				return;
			}
	        try {

	        	// A download refused by the Wi-Fi-only setting left a record without a state; it is
	        	// added anew.
	        	if (mDownloadInfo != null && mDownloadInfo.httpState != null) {
					// The button acts on the current state: active downloads stop (pause), stopped
					// or failed ones resume with a fresh callback, and finished ones open or
					// install.
					switch (mDownloadInfo.httpState) {
					case WAITING:
					case STARTED:
					case LOADING:
						try {
							KKGameBox.getInstance_2().downloadManager.stopDownload(mDownloadInfo);
						} catch (DbException e) {
							LogUtils.e(e.getMessage(), e);
						}
						break;
					case CANCELLED:
					case FAILURE:
						try {
							KKGameBox.getInstance_2().downloadManager.resumeDownload(mDownloadInfo,
									new DownloadRequestCallBack());
						} catch (DbException e) {
							LogUtils.e(e.getMessage(), e);
						}
						break;
					case SUCCESS:
						// A finished game already installed opens; otherwise the saved file is
						// handed to the installer.
						if (isInstall) {
							ApkInfoUtil.runApp(mDownloadInfo.packageName);
						} else {
							try {
								ApkInfoUtil.installApp(getActivity(),
										mDownloadInfo.localfile);
							} catch (Exception e) {
								// If installing throws, this background task is given the record;
								// when it finishes it resumes the returned record or adds a new
								// download if none comes back. Errors inside it are dropped, and
								// the toast shows at once, before the task ends.
								new DownloadManager.UpdateDbTask() {
									@Override
									protected void onPostExecute(
											DownloadInfo result) {
										super.onPostExecute(result);
										try {
											mDownloadInfo = result;
											if (mDownloadInfo != null) {
												KKGameBox.getInstance_2().downloadManager
														.resumeDownload(
																mDownloadInfo,
																new DownloadRequestCallBack());
												updateView(mDownloadInfo.httpState,
														(int) mDownloadInfo.fileSize,
														(int) mDownloadInfo.complete);
											} else {
												mDownloadInfo = KKGameBox
														.getInstance_2().downloadManager
														.addNewDownload(
																gameBean,
																new DownloadRequestCallBack());
												updateView(mDownloadInfo.httpState,
														(int) mDownloadInfo.fileSize,
														(int) mDownloadInfo.complete);
											}
										} catch (Exception e) {
										}
									}
								}.execute(mDownloadInfo);
								Toast.makeText(getActivity(), "安装失败"
										, Toast.LENGTH_LONG).show();
							}
						}
						break;
					default:
						break;
					}
				} else {
					// No record or no state: an installed game opens, otherwise a new download
					// starts and the button shows its first state.
					if (isInstall) {
						ApkInfoUtil.runApp(respGameInfoBean.getGamePackage());
					} else {
						mDownloadInfo = KKGameBox.getInstance_2().downloadManager
								.addNewDownload(gameBean,
										new DownloadRequestCallBack());
						updateView(mDownloadInfo.httpState,
								(int) mDownloadInfo.fileSize,
								(int) mDownloadInfo.complete);
					}
				}
	        } catch (DbException e) {
	            e.printStackTrace();
	        }
	    }
	    
		// 程序安装卸载监听
		private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Runs for every package added or removed on the device; only events for this
				// game's package change anything.
				String action = intent.getAction();

				// The data string looks like "package:com.example.game"; dropping the first 8
				// characters ("package:") leaves the package name.
				String packageName = intent.getDataString().substring(8);
				// The button is redrawn only when a download record exists; with none, isInstall
				// changes but the label stays.
				if (gameBean != null && !StringUtil.isEmpty(gameBean.packageName)&& gameBean.packageName.equals(packageName)) {
					if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
						isInstall = true;
						if (mDownloadInfo != null) {
							updateView(mDownloadInfo.httpState,
									(int) mDownloadInfo.fileSize,
									(int) mDownloadInfo.complete);
						}
					} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
						isInstall = false;
						if (mDownloadInfo != null) {
							updateView(mDownloadInfo.httpState,
									(int) mDownloadInfo.fileSize,
									(int) mDownloadInfo.complete);
						}
					}
				}
			}
		};
		
		@Override
		public void onDestroyView() {
			// Stops pending image loads and unregisters the receiver registered in onCreateView,
			// so a later onCreateView can register it again.
			super.onDestroyView();
			IPlatImageManager.from(getActivity()).stop();
			getActivity().unregisterReceiver(broadcastReceiver);
		}
}
