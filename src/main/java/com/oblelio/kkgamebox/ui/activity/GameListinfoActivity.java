/*
 * Shows a paged list of games from the game center for the action passed in the launching intent:
 * "today_old" sends the old-games request and any other action sends the recommendation request.
 * onCreate builds the header and the list, whose adapter reads a bean list that each reply appends
 * to, and sends the page-1 request. It then checks connectivity and registers the download-count
 * receiver. Each reply switches between the loading, empty, error and list views. The list's
 * load-more callback advances currentpage and requests the next page, and a failed load gives that
 * page back.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameListInfoAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGameListBean;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.recevier.DownloadNumberRecevier;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.CustomProgressDialog;
import com.oblelio.kkgamebox.view.PullLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 游戏列表信息 今日新品 今日推荐
 * 
 * 
 */
public class GameListinfoActivity extends KKGameBaseFragmnetActivity implements
		View.OnClickListener, PullLoadMoreListView.ListViewLoadMoreListener {
	private View view;
	/**
	 * Comes from the intent extra "action" and picks which request getOldData sends; when it is
	 * null or empty, init and retry send nothing.
	 */
	private String action;
	private String titile;
	private Context mContext;
	private PullLoadMoreListView gameListView;
	private GameListInfoAdapter gameListInfoAdapter;
	/**
	 * This is the same list the adapter reads, so appending to it and calling notifyDataSetChanged
	 * is how rows appear; its size also tells a failed first load from a failed load-more.
	 */
	private List<RespGameListBean> respGameListBeans;
	/**
	 * Holds the page most recently requested, starting at 1; onLoad increments it before
	 * requesting, and a failure with items already shown decrements it.
	 */
	private int currentpage = 1;
	private CustomProgressDialog customProgressDialog;
	private LinearLayout neterrorLayout;
	private LinearLayout loadingLayout;
	private LinearLayout nothingLayout;
	private DownloadNumberRecevier downloadNumberRecevier;
	private ImageView downloadImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_gamelist_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		titile = intent.getStringExtra("title");
		mContext = this;
		customProgressDialog = new CustomProgressDialog(mContext);
		// initHead must run first because it finds loadingLayout and nothingLayout, which
		// intNetView and the request callbacks use.
		initHead();
		init();
		intNetView();
		initNumberRecevier();
	}

	/*** 初始化头部 */
	private void initHead() {
		RelativeLayout headLayout = (RelativeLayout) view
				.findViewById(R.id.header);

		LinearLayout backImageView = (LinearLayout) headLayout
				.findViewById(R.id.TOP_BACK_BUTTON);
		TextView titleTextView = (TextView) headLayout
				.findViewById(R.id.TITLE_TEXT);
		LinearLayout downlaodLayout = (LinearLayout) headLayout
				.findViewById(R.id.TOP_RIGHT_DOWNLOAD);

		loadingLayout = (LinearLayout) view
				.findViewById(R.id.game_list_loading_ly);
		nothingLayout = (LinearLayout) view
				.findViewById(R.id.game_list_nothing_ly);

		titleTextView.setText(titile);
		backImageView.setVisibility(View.VISIBLE);
		downlaodLayout.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		downlaodLayout.setOnClickListener(this);

		downloadImageView = (ImageView) headLayout
				.findViewById(R.id.TOP_RIGHT_DOWNLOAD_IM);

		// Sets the icon's first state from the download manager's count: more than zero shows
		// bg_numshow_manage, zero shows a6m; afterwards the receiver from initNumberRecevier keeps
		// it current.
		if (KKGameBox.getInstance_2().downloadManager.getDownloadInfoListCount() > 0) {
			downloadImageView.setBackgroundResource(R.drawable.bg_numshow_manage);
		} else {
			downloadImageView.setBackgroundResource(R.drawable.a6m);
		}
	}

	/*** 初始化 */
	private void init() {
		gameListView = (PullLoadMoreListView) view
				.findViewById(R.id.game_list_content_list);
		View bottomView = getLayoutInflater().inflate(
				R.layout.layout_game_list_bottom, null);
		gameListView.addFooterView(bottomView);
		respGameListBeans = new ArrayList<RespGameListBean>();
		gameListInfoAdapter = new GameListInfoAdapter(this, respGameListBeans);
		gameListView.setAdapter(gameListInfoAdapter);
		gameListView.setLoadMoewListener(this);
		if (!StringUtil.isEmpty(action)) {
			// The time argument is the current time in whole seconds, e.g. 1700000000123 ms / 1000
			// gives "1700000000"; type 0 marks this as a first load.
			getOldData(action, String.valueOf(System.currentTimeMillis() / 1000), currentpage, 0);
		}
	}

	/**** 初始化网络界面 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view
				.findViewById(R.id.game_list_net_ly);
		Button rstartButton = (Button) neterrorLayout
				.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);

		// The page-1 request from init has already been sent; being offline only swaps the loading
		// view for the error view with its retry button.
		if (!NetWorkStateManager.isNetworkConnected(this)) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 获取旧游戏数据
	 * 
	 * @param act
	 *            action
	 * @param time
	 *            时间戳
	 * @param currentPage
	 *            页数
	 * @param type
	 *            加载方式 0 直接加载 1 加载跟多
	 */
	private void getOldData(String act, String time, final int currentPage,
			final int type) {
		// Each call builds its own proxy whose callbacks close over currentPage and type; type 0
		// is a first load and 1 is load-more, and type only matters when the reply is empty.
		GameCenterProxy gameSelectProxy = new GameCenterProxy() {
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				if (list.size() > 0) {
					respGameListBeans.addAll((ArrayList<RespGameListBean>) list);
					gameListInfoAdapter.notifyDataSetChanged();
					// A page shorter than 14 items is taken as the last one: a reply of 9 items is
					// appended and further load-more is turned off, while 14 items leaves it on.
					if(list.size()<14){
						gameListView.noMoreLoad();
					}
					gameListView.loadComplete();
				} else {
					// An empty reply to a first load shows the empty-state view; an empty
					// load-more reply ends the footer and turns off further loading.
					if (type == 0) {
						nothingLayout.setVisibility(View.VISIBLE);
					} else {
						gameListView.loadComplete();
						gameListView.noMoreLoad();
					}

				}
			}

			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(msg);
				loadingLayout.setVisibility(View.GONE);
				// Items already shown stay visible and only the loading footer is ended; the failed
				// load-more gives its page back, so the next one asks for it again. The error
				// view with its retry button appears only when nothing has been loaded yet. The
				// toast is shown either way.
				if (respGameListBeans.size() > 0){
					currentpage--;
					gameListView.loadComplete();
				}else{
					neterrorLayout.setVisibility(View.VISIBLE);
				}
				Toast.makeText(GameListinfoActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		};
		// act must be non-null here because equals is called on it.
		if (act.equals("today_old")) {
			gameSelectProxy.getSelectOldData(time, String.valueOf(currentPage));
		} else {
			gameSelectProxy.getSelectRecommendData(time,String.valueOf(currentPage));
		}
	}

	/*** 注册广播 */
	private void initNumberRecevier() {
		// Listens for the app's DOWNLOAD_NUMBER broadcast; the handler applies the same icon rule
		// as initHead, choosing bg_numshow_manage above zero and a6m otherwise.
		IntentFilter filter = new IntentFilter(KKGameBoxConstant.DOWNLOAD_NUMBER);
		downloadNumberRecevier = new DownloadNumberRecevier();
		downloadNumberRecevier.netEventHandlers
				.add(new DownloadNumberRecevier.DownloadNumberEvenHander() {
					@Override
					public void change(int number) {
						if (number > 0) {
							downloadImageView
									.setBackgroundResource(R.drawable.bg_numshow_manage);
						} else {
							downloadImageView
									.setBackgroundResource(R.drawable.a6m);
						}
					}
				});
		registerReceiver(downloadNumberRecevier, filter);
	}

	// 点击事件
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.TOP_BACK_BUTTON:
			onBackPressed();
			break;
		case R.id.net_rstar_btn:
			// Retry requests the current page as a first load, so an empty reply shows the
			// empty-state view. Without an action, as in init, no request is made.
			if (!StringUtil.isEmpty(action)) {
				getOldData(action, String.valueOf(System.currentTimeMillis() / 1000),
						currentpage, 0);
			}
			break;

		case R.id.TOP_RIGHT_DOWNLOAD:
			Intent downloadIntent = new Intent(this,
					DownLoadManagerActivity.class);
			startActivity(downloadIntent);
			break;

		// Both this id and TOP_RIGHT_DOWNLOAD open the download manager screen.
		case R.id.TOP_RIGHT_NUMIMAGEBUTTON:
			Intent downloadIntent2 = new Intent(this,
					DownLoadManagerActivity.class);
			startActivity(downloadIntent2);
			break;
		default:
			break;
		}
	}

	// 滑动加载
	class GameListScrollLinster implements AbsListView.OnScrollListener {

		@SuppressLint("HandlerLeak")
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// The last row's position equals getCount() - 1 when the list is scrolled to its
				// end, and the footer added in init counts as a row.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					currentpage++;
					customProgressDialog.show();
					getOldData(action, String.valueOf(System.currentTimeMillis() / 1000),
							currentpage, 1);
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}

	@Override
	public void onDestroy() {
		// This undoes the registerReceiver from initNumberRecevier so the receiver does not
		// outlive the activity.
		unregisterReceiver(downloadNumberRecevier);
		super.onDestroy();
	}

	@Override
	public void onLoad() {
		// Called by PullLoadMoreListView when more items are wanted. For example, after page 1 it
		// requests page 2 as type 1, and if that fails while items are shown, currentpage drops
		// back to 1.
		currentpage++;
		getOldData(action, String.valueOf(System.currentTimeMillis() / 1000),
				currentpage, 1);
	}
}
