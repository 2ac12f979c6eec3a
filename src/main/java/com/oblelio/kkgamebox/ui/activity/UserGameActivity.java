/*
 * Lists the games from the box's package list that are currently installed, and offers to launch
 * one when it is tapped. initView binds the adapter to gameinfoList and fills it through
 * getGameinfoForInstall. A receiver registered in onCreate and removed in onDestroy calls the same
 * method whenever a package is installed or removed, so the list follows the device while the
 * screen exists.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.UserGameListViewAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.FileUtils;
import com.oblelio.kkgamebox.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class UserGameActivity extends KKGameBaseFragmnetActivity implements View.OnClickListener {

	private View view;
	/** 游戏listview**/
	private ListView gameListView;
	/** 表格无内容时显示的布局**/
	private LinearLayout nothingLayout;
	/**
	 * Shared with the adapter. It is cleared and refilled in place and never replaced, so the
	 * adapter always sees the current contents.
	 */
	private List<String> gameinfoList;
	private UserGameListViewAdapter userGameListViewAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_user_game_layout, null);
		this.setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI as their data, so without this scheme the filter
		// would match none of them.
		filter.addDataScheme("package");
		registerReceiver(broadcastReceiver, filter); 
		initHeadView();
		initView();
	}
	/**
	 * 监听程序的安装或卸载
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions rebuild the whole list and ignore which package changed.
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				getGameinfoForInstall();
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				getGameinfoForInstall();
			}
		}
	};
	
	
	
	private void initHeadView() {
		RelativeLayout headLayout = (RelativeLayout) view.findViewById(R.id.header);
		LinearLayout backImageView = (LinearLayout) headLayout.findViewById(R.id.TOP_BACK_BUTTON);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
	}
	
	private void initView() {
		gameListView = (ListView) view.findViewById(R.id.user_game_content_list);
		nothingLayout = (LinearLayout) view.findViewById(R.id.user_game_content_nothing_ly);
		gameinfoList = new ArrayList<String>();
		userGameListViewAdapter = new UserGameListViewAdapter(this, gameinfoList);
		gameListView.setAdapter(userGameListViewAdapter);
		gameListView.setOnItemClickListener(new GiftListItemOnClickListener());
		getGameinfoForInstall();
		
	}
	
	private void getGameinfoForInstall() {
		gameinfoList.clear();
		// The cached list is used when present; the FileUtils lookup is used only when it is null,
		// not when it is empty.
		List<String> packageName =  KKGameBox.getInstance_2().allPackageNameList;
		if(packageName==null){
			packageName = FileUtils.getPackageName(this);
		}
		for(int i=0;i<packageName.size();i++){
			// Only installed packages are kept; for example, 5 known names with 2 installed give 2
			// rows.
			if(ApkInfoUtil.hasInstallApk(this,packageName.get(i))){
				gameinfoList.add(packageName.get(i));
			}
		}
		userGameListViewAdapter.notifyDataSetChanged();
		// An empty result swaps the list for the placeholder layout, and a non-empty one swaps
		// them back.
		if(gameinfoList.size()==0){
			nothingLayout.setVisibility(View.VISIBLE);
			gameListView.setVisibility(View.GONE);
		}else{
			nothingLayout.setVisibility(View.GONE);
			gameListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.TOP_BACK_BUTTON:
			onBackPressed();
			break;
		}
	}
	
	
	class GiftListItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// The tapped game is taken now: the list may be rebuilt while the dialog is open.
			final String packName = gameinfoList.get(position);
			CustomDialog customDialog = new CustomDialog(UserGameActivity.this);
			customDialog.setTitele("开启游戏");
			customDialog.setMessage("是否确定打开游戏");
			customDialog.setLeftBtnInfo("知道了");
			customDialog.setRightBtnInfo("马上进入");
			customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener(){

				@Override
				public void cancle() {
				}

				@Override
				public void agreen() {
					// Uses the package name captured at tap time, not the list position.
					ApkInfoUtil.runApp(packName);
				}
				
			});
			customDialog.show();
		}
		
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate, so it stops calling into the list after
		// this screen is gone.
		unregisterReceiver(broadcastReceiver);
		
		super.onDestroy();
	}
}
