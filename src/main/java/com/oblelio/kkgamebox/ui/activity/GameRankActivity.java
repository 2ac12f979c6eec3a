/*
 * Shows a ranked list of games that loads one page at a time and grows as the user scrolls.
 * onCreate inflates the layout, registers the activity with the stack manager, wires the header,
 * list and network-error views, sends the first request and registers two broadcast receivers,
 * which onDestroy unregisters. Each reply from getRankData is appended to respGameListBeans, the
 * list the adapter also holds, and the whole accumulated list then rewrites the shared
 * package-name list and the local file. Install and uninstall broadcasts redraw the rows and
 * rebuild push tags from the names in that list that are installed.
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
import com.oblelio.kkgamebox.adapter.GameRankListViewAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGameListBean;
import com.oblelio.kkgamebox.jpush.JPUtils;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.recevier.DownloadNumberRecevier;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.FileUtils;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.view.CustomProgressDialog;
import com.oblelio.kkgamebox.view.PullLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives load-more callbacks from the list through onLoad, and clicks from the back, download
 * and retry views through onClick.
 */
public class GameRankActivity extends KKGameBaseFragmnetActivity implements
		View.OnClickListener, PullLoadMoreListView.ListViewLoadMoreListener {
	private View view;
	private PullLoadMoreListView rankListView;
	private LinearLayout loadingLayout;
	private LinearLayout neterrorLayout;
	private LinearLayout nothingLayout;
	private GameRankListViewAdapter gameRankListViewAdapter;
	/**
	 * The same list instance is handed to the adapter, so rows appear by appending here and
	 * calling notifyDataSetChanged; it is never replaced.
	 */
	private List<RespGameListBean> respGameListBeans;
	/**
	 * One-based page number: onLoad raises it before each load-more request, a failure while rows
	 * are shown lowers it again, and the retry button sends it as it stands.
	 */
	private int currentpage = 1;
	private DownloadNumberRecevier downloadNumberRecevier;
	private ImageView downloadImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_game_rank_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		initHead();
		initView();
		intNetView();
		initApkiRecevier();
		initNumberRecevier();
	}

	/**
	 * 方法描述：初始化头部
	 */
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
		titleTextView.setText("游戏排行");
		backImageView.setVisibility(View.VISIBLE);
		downlaodLayout.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		downlaodLayout.setOnClickListener(this);
		downloadImageView = (ImageView) headLayout
				.findViewById(R.id.TOP_RIGHT_DOWNLOAD_IM);
		// Download icon rule: a count above 0 shows bg_numshow_manage, otherwise a6m; the number
		// receiver's change callback applies the same rule later.
		if (KKGameBox.getInstance_2().downloadManager
				.getDownloadInfoListCount() > 0) {
			downloadImageView
					.setBackgroundResource(R.drawable.bg_numshow_manage);
		} else {
			downloadImageView.setBackgroundResource(R.drawable.a6m);
		}
	}

	/**
	 * 方法描述：初始化界面
	 */
	private void initView() {
		rankListView = (PullLoadMoreListView) view
				.findViewById(R.id.game_rank_content_list);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.game_rank_loading_ly);
		nothingLayout = (LinearLayout) view
				.findViewById(R.id.game_rank_nothing_ly);
		customProgressDialog = new CustomProgressDialog(this);
		respGameListBeans = new ArrayList<RespGameListBean>();
		gameRankListViewAdapter = new GameRankListViewAdapter(this,
				respGameListBeans);
		rankListView.setAdapter(gameRankListViewAdapter);
		rankListView.setLoadMoewListener(this);
		// Integer division turns milliseconds into whole seconds, so 12345 ms is sent as "12".
		// Loadtype 0 marks a first load, so an empty reply shows the nothing layout.
		getRankData(String.valueOf(System.currentTimeMillis() / 1000),
				currentpage, 0);
	}

	/**
	 * 方法描述：初始化网络监听界面
	 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view
				.findViewById(R.id.game_rank_net_ly);
		Button rstartButton = (Button) neterrorLayout
				.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);
		// The first request has already been sent by initView; when offline, the error layout
		// takes the place of the loading layout.
		if (!NetWorkStateManager.isNetworkConnected(this)) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 方法描述：初始化监听服务
	 */
	private void initApkiRecevier() {
		IntentFilter filter = new IntentFilter(); // 存放BroadcastReceiver接收的Intent

		// 新安装应用广播
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// 应用程序卸载广播
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// not match them.
		filter.addDataScheme("package");
		registerReceiver(broadcastReceiver, filter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Install and uninstall are handled alike: the rows are redrawn and the push tags are
			// rebuilt from what is installed now.
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {// 安装
				gameRankListViewAdapter.notifyDataSetChanged();
				setJPushTag();

			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {// 卸载
				gameRankListViewAdapter.notifyDataSetChanged();
				setJPushTag();
			}
		}
	};

	/**
	 * Keeps only the known package names that ApkInfoUtil reports as installed and sets them as
	 * the JPush notification tags. The in-memory list filled by setpackageName is used first; if
	 * it is null, the names come from FileUtils.getPackageName.
	 */
	private void setJPushTag() {
		List<String> gameinfoList = new ArrayList<String>();
		List<String> packageName = KKGameBox.getInstance_2().allPackageNameList;
		if (packageName == null) {
			packageName = FileUtils.getPackageName(this);
		}
		for (int i = 0; i < packageName.size(); i++) {
			if (ApkInfoUtil.hasInstallApk(this, packageName.get(i))) {
				gameinfoList.add(packageName.get(i));
			}
		}
		JPUtils.getInstance().setNotificationsTag(this, gameinfoList);
	}

	/**
	 * Loadtype 0 is a first load or a retry, 1 is a load-more. The reply arrives through the
	 * overridden proxy callbacks below.
	 */
	private void getRankData(String time, int currentpage, final int loadtype) {
		GameCenterProxy gameSelectProxy = new GameCenterProxy() {

			@Override
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				if (list.size() > 0) {
					// Fewer than 14 rows is taken as the last page: 9 rows are appended and
					// noMoreLoad stops further paging, while 14 or more leave load-more enabled.
					if (list.size() < 14) {
						respGameListBeans.addAll((ArrayList<RespGameListBean>) list);
						gameRankListViewAdapter.notifyDataSetChanged();
						rankListView.noMoreLoad();
					} else {

						respGameListBeans.addAll((ArrayList<RespGameListBean>) list);
						gameRankListViewAdapter.notifyDataSetChanged();
					}
					// Passes the whole accumulated list, so the package-name list covers every
					// page loaded so far, not just this one.
					setpackageName(respGameListBeans);
					rankListView.loadComplete();
				} else {
					// An empty first load shows the nothing layout; an empty load-more ends the
					// loading state and turns off further paging, and currentpage keeps its raised
					// value.
					if (loadtype == 0) {
						nothingLayout.setVisibility(View.VISIBLE);
					} else {
						rankListView.loadComplete();
						rankListView.noMoreLoad();
					}
				}
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(msg);
				loadingLayout.setVisibility(View.GONE);
				// If rows are already shown, a failure ends the load-more state and gives its page
				// back, so the next one asks for it again. If none are, the network error layout
				// replaces the list.
				if (respGameListBeans.size() > 0) {
					GameRankActivity.this.currentpage--;
					rankListView.loadComplete();
				} else {
					neterrorLayout.setVisibility(View.VISIBLE);
				}
				Toast.makeText(GameRankActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		};
		gameSelectProxy.getRnakData(time, String.valueOf(currentpage));
	}

	/**
	 * Clears the shared allPackageNameList and refills it from every loaded row, then writes the
	 * names to LOCALGAME_FILENAME, each followed by a comma, so two games give "a,b,". setJPushTag
	 * reads these names.
	 */
	private void setpackageName(List<RespGameListBean> respGameListBeans) {
		KKGameBox.getInstance_2().allPackageNameList.clear();
		StringBuffer packagename = new StringBuffer();
		String able = ",";
		for (int i = 0; i < respGameListBeans.size(); i++) {
			packagename.append(respGameListBeans.get(i).getGamePackageName())
					.append(able);
			KKGameBox.getInstance_2().allPackageNameList
					.add(respGameListBeans.get(i).getGamePackageName());
		}
		FileUtils.write(this, KKGameBoxConstant.LOCALGAME_FILENAME, packagename.toString());
	}

	private void initNumberRecevier() {
		IntentFilter filter = new IntentFilter(KKGameBoxConstant.DOWNLOAD_NUMBER);
		downloadNumberRecevier = new DownloadNumberRecevier();
		// The receiver passes the current download count to change, which switches the header
		// icon.
		downloadNumberRecevier.netEventHandlers.add(new DownloadNumberRecevier.DownloadNumberEvenHander() {

			@Override
			public void change(int number) {
				if (number > 0) {
					downloadImageView
							.setBackgroundResource(R.drawable.bg_numshow_manage);
				} else {
					downloadImageView.setBackgroundResource(R.drawable.a6m);
				}
			}
		});
		registerReceiver(downloadNumberRecevier, filter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.TOP_BACK_BUTTON:
			onBackPressed();
			break;
		case R.id.net_rstar_btn:
			// Retries only when connected, otherwise the error layout stays. It is a first load
			// (loadtype 0) and leaves currentpage unchanged.
			if (NetWorkStateManager.isNetworkConnected(this)) {
				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				getRankData(
						String.valueOf(System.currentTimeMillis() / 1000),
						currentpage, 0);
			}
			break;
		case R.id.TOP_RIGHT_DOWNLOAD:
			Intent downloadIntent = new Intent(this, DownLoadManagerActivity.class);
			startActivity(downloadIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		currentpage = 1;
		// Both receivers registered in onCreate are unregistered here, so none stays bound to the
		// destroyed activity.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(downloadNumberRecevier);
	}

	@Override
	public void onLoad() {
		// Raised before the request, so the first scroll to the end asks for page 2.
		currentpage++;
		getRankData(String.valueOf(System.currentTimeMillis() / 1000),
				currentpage, 1);
	}

}
