/*
 * Shows the shared DownloadManager's task list through a DownloadListViewAdapter and switches
 * between the list and the empty layout by the manager's task count. On view creation the manager
 * first re-checks the installer files, then the adapter is bound and the screen refreshed. Later
 * refreshes come from the adapter's handler messages, which are ignored once the view is
 * destroyed.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.DownloadListViewAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.download.DownloadManager;

/**
 * 下载任务: the download manager's live task list, with an empty view when there is no task.
 */
public class DownloadCenterFragment extends KKGameBaseFragment {

	private View view;
	private ListView downloadListView;
	private DownloadListViewAdapter downloadListViewAdapter;
	private LinearLayout emptyLayout; // 没有下载任务时显示
	private DownloadManager downloadManager;

	/**
	 * The adapter sends message 0 after a task is cancelled or deleted.
	 */
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// onDestroyView clears view, so a message arriving after that skips refreshView
			// instead of updating widgets of a view that is no longer shown.
			if (view != null) {
				refreshView();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.download_center, null);
		intiView();
		return view;
	}

	/**
	 * 初始化界面
	 */
	private void intiView() {
		downloadListView = (ListView) view.findViewById(R.id.download_listView);
		emptyLayout = (LinearLayout) view.findViewById(R.id.empty);
		TextView emptyTextView = (TextView) view.findViewById(R.id.empty_text);
		emptyTextView.setText(R.string.nothing_downloadtask_message);

		// The manager comes from the application-wide KKGameBox instance. checkApkFile runs before
		// the adapter reads the list, so the first display already has the corrected states.
		downloadManager = KKGameBox.getInstance_2().downloadManager;
		try {
			// 检查安装包是否存在，不存在的任务改为未完成
			downloadManager.checkApkFile();
		} catch (DbException e) {
			// A database error is only logged, and the list is still shown with the states as they
			// were.
			LogUtils.e(e.getMessage(), e);
		}
		// The adapter keeps the manager's list itself, so tasks added or removed there show on the
		// next refresh.
		downloadListViewAdapter = new DownloadListViewAdapter(getActivity(),
				downloadManager.getDownloadInfo(), DownloadListViewAdapter.Type.downloading,
				downloadListView, downloadHandler);
		downloadListView.setAdapter(downloadListViewAdapter);
		downloadListView.setOnItemClickListener(downloadListViewAdapter);
		// Sets the first list-or-empty visibility.
		refreshView();
	}

	/**
	 * 刷新列表，没有任务时显示空界面
	 */
	private void refreshView() {
		downloadListViewAdapter.notifyDataSetChanged();
		if (downloadManager.getDownloadInfoListCount() > 0) {
			downloadListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			downloadListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets pending handler messages see that the view is gone.
		view = null;
	}
}
