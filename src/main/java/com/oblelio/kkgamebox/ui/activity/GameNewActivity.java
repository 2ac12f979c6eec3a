/*
 * Shows the newest-games list, requested page by page from the game center proxy into a bean list
 * that its adapter reads. onCreate sets the header, builds the list, sends the page-1 request and
 * checks connectivity. It then registers two receivers: one redraws the list when a package is
 * installed or removed, and one switches the header's download icon by download count. Load-more
 * advances currentpage, and a failure while items are shown gives the page back. onDestroy
 * unregisters both receivers.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameNewsListViewAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGameListBean;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.recevier.DownloadNumberRecevier;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.view.CustomProgressDialog;
import com.oblelio.kkgamebox.view.PullLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 最新游戏列表
 * 
 * 
 */
public class GameNewActivity extends KKGameBaseFragmnetActivity implements
		PullLoadMoreListView.ListViewLoadMoreListener, View.OnClickListener {
	private View view;
	private PullLoadMoreListView newsinfoListView;
	private GameNewsListViewAdapter gameNewsListViewAdapter;
	private List<RespGameListBean> respGameListBeans;
	private LinearLayout neterrorLayout;
	private LinearLayout loadingLayout;
	private LinearLayout nothingLayout;
	/**
	 * Holds the page most recently requested, starting at 1; onLoad raises it before each
	 * load-more and a failure with items shown lowers it again.
	 */
	private int currentpage = 1;
	private DownloadNumberRecevier downloadNumberRecevier;
	private ImageView downloadImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_game_news_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		initHead();
		init();
		intNetView();
		initApkiRecevier();
		initNumberRecevier();
	}

	/** 初始化头部 */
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
		titleTextView.setText("最新游戏");
		backImageView.setVisibility(View.VISIBLE);
		downlaodLayout.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		downlaodLayout.setOnClickListener(this);

		downloadImageView = (ImageView) headLayout
				.findViewById(R.id.TOP_RIGHT_DOWNLOAD_IM);

		if (KKGameBox.getInstance_2().downloadManager
				.getDownloadInfoListCount()  > 0) {
			downloadImageView
					.setBackgroundResource(R.drawable.bg_numshow_manage);
		} else {
			downloadImageView.setBackgroundResource(R.drawable.a6m);
		}
	}

	/** 初始化 */
	private void init() {

		newsinfoListView = (PullLoadMoreListView) view
				.findViewById(R.id.game_new_content_list);
		// These replace the loading and empty views that initHead found by the game_list ids, so
		// callbacks and retry work on the game_new views.
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.game_new_loading_ly);
		nothingLayout = (LinearLayout) view
				.findViewById(R.id.game_new_nothing_ly);
		// customProgressDialog is not declared in this class, so this assigns a field inherited
		// from the base activity.
		customProgressDialog = new CustomProgressDialog(this);
		respGameListBeans = new ArrayList<RespGameListBean>();
		gameNewsListViewAdapter = new GameNewsListViewAdapter(this,
				respGameListBeans);
		newsinfoListView.setAdapter(gameNewsListViewAdapter);
		newsinfoListView.setLoadMoewListener(this);
		// The first request goes out before intNetView checks connectivity; being offline only
		// changes which view is shown.
		getNewsData(String.valueOf(System.currentTimeMillis() / 1000), currentpage, 0);
	}

	/**** 初始化网络界面 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view.findViewById(R.id.game_new_net_ly);
		Button rstartButton = (Button) neterrorLayout
				.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);

		if (!NetWorkStateManager.isNetworkConnected(this)) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/*** 注册apk安装 卸载广播 */
	private void initApkiRecevier() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI as their data, and an IntentFilter that lists no
		// data scheme matches no intent that has data, so this line is needed for the receiver to
		// fire.
		filter.addDataScheme("package");
		registerReceiver(broadcastReceiver, filter);
	}

	/***
	 * 获取游戏新闻
	 * 
	 * @param time
	 *            时间戳
	 * @param currentPage
	 *            页数
	 */
	private void getNewsData(String time, final int currentPage,
			final int loadtype) {
		GameCenterProxy gameCenterProxy = new GameCenterProxy() {
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				if (list.size() > 0) {
					// A page with fewer than 14 items is treated as the last: for example, 5 items
					// turn off load-more and are still appended and shown.
					if(list.size()<14){
					   newsinfoListView.noMoreLoad();
					}
					respGameListBeans.addAll((ArrayList<RespGameListBean>) list);
					gameNewsListViewAdapter.notifyDataSetChanged();
					newsinfoListView.loadComplete();
				} else {
					// loadtype 0 marks a first load, whose empty reply shows the empty-state view;
					// loadtype 1 marks a load-more, whose empty reply ends the footer and turns
					// off further loading.
					if (loadtype == 0) {
						nothingLayout.setVisibility(View.VISIBLE);
					} else {
						newsinfoListView.loadComplete();
						newsinfoListView.noMoreLoad();
					}
				}
			}

			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(msg);
				loadingLayout.setVisibility(View.GONE);
				// Already loaded items stay on screen and the failed load-more gives its page back,
				// so the next one asks for it again. The error view replaces the list only when
				// nothing has been loaded yet.
				if (respGameListBeans.size() > 0) {
					currentpage--;
					newsinfoListView.loadComplete();
				} else {
					neterrorLayout.setVisibility(View.VISIBLE);
				}
				Toast.makeText(GameNewActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		};

		gameCenterProxy.getNewsData(time, String.valueOf(currentPage));
	}

	/**
	 * Install and removal both just call notifyDataSetChanged, so the adapter redraws its rows.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

				gameNewsListViewAdapter.notifyDataSetChanged();
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

				gameNewsListViewAdapter.notifyDataSetChanged();
			}
		}
	};

	/*** 注册广播 */
	private void initNumberRecevier() {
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The page counter goes back to 1 as the activity is destroyed.
		currentpage = 1;
		unregisterReceiver(broadcastReceiver);
		// Both receivers were registered in onCreate and are removed here.
		unregisterReceiver(downloadNumberRecevier);
	}

	// 点击事件
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.TOP_BACK_BUTTON:
			onBackPressed();
			break;

		case R.id.net_rstar_btn:
			// Retry does nothing while offline. It re-requests the current page as a first load
			// (load type 0), so an empty reply shows the empty-state view.
			if (NetWorkStateManager.isNetworkConnected(this)) {
				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				getNewsData(String.valueOf(System.currentTimeMillis() / 1000),
						currentpage, 0);
			}
			break;

		case R.id.TOP_RIGHT_DOWNLOAD:
			Intent downloadIntent = new Intent(this,
					DownLoadManagerActivity.class);
			startActivity(downloadIntent);
			break;

		}
	}

	/**
	 * Called by PullLoadMoreListView when more items are wanted. For example, after page 3 it
	 * requests page 4 as loadtype 1, and if that fails while items are shown, currentpage returns
	 * to 3.
	 */
	public void onLoad() {
		currentpage++;
		getNewsData(String.valueOf(System.currentTimeMillis() / 1000),
				currentpage, 1);
	}
}
