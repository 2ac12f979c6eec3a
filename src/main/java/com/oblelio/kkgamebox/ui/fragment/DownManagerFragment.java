/*
 * Lists the apps from a set of package names that are found installed, showing each one's label,
 * icon, version and size, or an empty panel when none remain. Names come from a shared list, or
 * from FileUtils when that list is null. getListViewData drives each refresh: getGameInfo clears
 * and refills the adapter's backing list, then the adapter is notified and either the panel or the
 * list is shown. A package add/remove receiver registered in onCreate triggers the same refresh
 * and is unregistered in onDestroy.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.DownManagerListAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.entiy.RespGameInfoBean;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 */
public class DownManagerFragment extends KKGameBaseFragment{

	private View view;
	private ListView gameListView;
	private DownManagerListAdapter downManagerListAdapter;
	private List<RespGameInfoBean> respGameInfoBeans;
	private LinearLayout nothingLayout;

	/**
	 * Both package actions lead to the same full reload, because getGameInfo rebuilds the list
	 * from scratch.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {    
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); 
			if(action.equals("android.intent.action.PACKAGE_ADDED")){
				getListViewData();
			}else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
				getListViewData();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();    
		filter.addAction("android.intent.action.PACKAGE_ADDED");    
		filter.addAction("android.intent.action.PACKAGE_REMOVED");    
		// Package broadcasts carry a package: URI as their data, so without this scheme the filter
		// would match neither action.
		filter.addDataScheme("package");    
		// Registered on the host activity, so onDestroy must unregister it through the same
		// activity.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_down_manager_layout, null);
		intiView();

		return view;
	}

	/**
	 * 初始化界面
	 */
	private void intiView(){
		gameListView = (ListView) view.findViewById(R.id.down_manager_content_list);
		nothingLayout = (LinearLayout) view.findViewById(R.id.down_manager_content_nothing_ly);
		// Shared with the adapter; getGameInfo refills this object in place.
		respGameInfoBeans = new ArrayList<RespGameInfoBean>();
		downManagerListAdapter = new DownManagerListAdapter(getActivity(), respGameInfoBeans);
		gameListView.setAdapter(downManagerListAdapter);
		getListViewData();
	}


	private void getListViewData(){
		// Prefers the name list held by KKGameBox and reads names through FileUtils only when that
		// list is null.
		List<String> packageName =  KKGameBox.getInstance_2().allPackageNameList;
		if(packageName==null){ 
			packageName = FileUtils.getPackageName(getActivity());
		}
		getGameInfo(getActivity(), packageName);
		downManagerListAdapter.notifyDataSetChanged();

		if(respGameInfoBeans.size() == 0){
			nothingLayout.setVisibility(View.VISIBLE);
			gameListView.setVisibility(View.GONE);
		}else{
			nothingLayout.setVisibility(View.GONE);
			gameListView.setVisibility(View.VISIBLE);
		}
	}

	private void getGameInfo(Context context,List<String> packagenames){

		// Cleared first so repeated refreshes do not add duplicate rows.
		respGameInfoBeans.clear();

		for (int i = 0; i < packagenames.size(); i++) {
			// Names that hasInstallApk rejects are skipped without leaving a row.
			if(ApkInfoUtil.hasInstallApk(context, packagenames.get(i))){

				RespGameInfoBean rGameInfoBean = new RespGameInfoBean();
				PackageInfo pkgInfo;  
				PackageManager mPm = context.getPackageManager();    
				pkgInfo = null;    
				try {            
					// GET_UNINSTALLED_PACKAGES also returns packages that were uninstalled but
					// kept their data.
					pkgInfo = mPm.getPackageInfo(packagenames.get(i), PackageManager.GET_UNINSTALLED_PACKAGES);    
					rGameInfoBean.setGameTitle(pkgInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());

					Drawable d = mPm.getApplicationIcon(packagenames.get(i));  
					//拿到drawable对象  
					int width = d.getIntrinsicWidth();  
					int height = d.getIntrinsicHeight();  
					// Keeps an alpha channel with ARGB_8888 (4 bytes per pixel) unless the icon is
					// opaque, where RGB_565 (2 bytes per pixel) is enough.
					Bitmap.Config config = d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
							: Bitmap.Config.RGB_565;  
					Bitmap bitmap = Bitmap.createBitmap(width, height, config);  
					//（创建一个相应尺寸的bitmap对象） 
					Canvas canvas = new Canvas(bitmap); //（把bitmap作为参数实例化一个canvas对象） 
					// Bounds must match the bitmap size so the icon is drawn to fill exactly the
					// new bitmap.
					d.setBounds(0, 0, width, height);  
					d.draw(canvas); //（把drawable的内容作为指定尺寸填充到canvas中，就是画到了初始化canvas括的bitmap中） 
					rGameInfoBean.setGameBitmap(bitmap);
					rGameInfoBean.setGamePackage(packagenames.get(i));
					rGameInfoBean.setGameVersion("V."+pkgInfo.versionName);
					rGameInfoBean.setGameSize(FileUtils.getFileSize(FileUtils.getFileSize(pkgInfo.applicationInfo.publicSourceDir)));
				} catch (Exception e) { // 捕获异常
					// If getPackageInfo itself failed, pkgInfo is still null and NotFoundException
					// leaves getGameInfo; any later failure leaves pkgInfo set, so the exception
					// is dropped and a partly filled bean is still added below.
					if (pkgInfo == null) {  
						throw (new Resources.NotFoundException());  
					}  
				} 
				respGameInfoBeans.add(rGameInfoBean);
			}
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

}
