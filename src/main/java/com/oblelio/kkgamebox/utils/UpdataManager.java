/*
 * Checks the server for a newer app version and offers to download it. checkUpdata runs only when
 * a network is connected, and it passes the current version name and a timestamp in seconds to
 * checkUpVersion, which sends the request through UserProxy. On success the reply becomes a
 * GameBean for this app. Manual checks show it in a detailed dialog and automatic checks in a
 * plain one. Either dialog's confirm button hands the bean to KKGameBox's download manager.
 */
package com.oblelio.kkgamebox.utils;

import android.app.Activity;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.entiy.RespGameInfoBean;
import com.oblelio.kkgamebox.net.proxy.UserProxy;
import com.oblelio.kkgamebox.view.CustomDialog;
import com.oblelio.kkgamebox.view.CustomProgressDialog;
import com.oblelio.kkgamebox.view.UpdataPoWinDialog;

public class UpdataManager {
	
	private static UpdataManager instance;
	
	/**
	 * This field is shared by every call on the singleton, so a later check can replace it before
	 * an earlier reply arrives.
	 */
	private Activity mContext;
	
	public static int automaticUpdata = 1;
	
	/**
	 * Only this value is compared, so any other type, including automaticUpdata, is treated as an
	 * automatic check.
	 */
	public static int manualUpdata = 2;
	
	public UpdataManager() {
		super();
	}

	public static UpdataManager getInstance() {
		if (instance == null) {
			synchronized (UpdataManager.class) {
				if (instance == null) {
					instance = new UpdataManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 更新版本
	 * @param ct 上下文
	 * @param type 1:自动检查 2：手动检查
	 */
	public void checkUpdata(final Activity ct, final int type){
		mContext = ct;
		if (NetWorkStateManager.isNetworkConnected(mContext)) {
			String versionname = AppTools.getCurrentVersion(ct);
			// The milliseconds are divided by 1000 and truncated, e.g. 12345678 ms becomes
			// "12345".
			String time = String.valueOf(System.currentTimeMillis()/1000);
			checkUpVersion(versionname, time, type);
		}
	}
	
	/**
	 * 检查升级版本
	 * @param versionname 版本号
	 * @param time 当前时间戳  
	 * @param type  1:自动检查 2：手动检查
	 */
	private void checkUpVersion(String versionname, String time, final int type) {
		final int mType = type;
		final Activity activity = mContext;
		final CustomProgressDialog customProgressDialog = new CustomProgressDialog(mContext);
		UserProxy userProxy = new UserProxy(){
			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				customProgressDialog.dismiss();
				// The answer belongs to the screen that asked; once it is gone, no dialog is shown.
				mContext = activity;
				if (mContext.isFinishing()) {
					return;
				}
				RespGameInfoBean rBean = (RespGameInfoBean)object;
				GameBean gameBean = new GameBean();
				gameBean.apkLink = rBean.getGameUrl();
				// The bean carries this app's own package name together with the server's link,
				// image and version fields.
				gameBean.packageName = mContext.getPackageName();
				gameBean.icon = rBean.getGameImg();
				gameBean.apkSize = 40;
				// Integer.parseInt throws NumberFormatException if the server's game ID is not a
				// plain integer.
				gameBean.id = Integer.parseInt(rBean.getGameID());
				gameBean.title = mContext.getString(R.string.common_message);
				gameBean.versionCode = rBean.getApkversioncode();
				gameBean.versionName = rBean.getGameVersion();
				gameBean.gameType = 1;
				if (mType == UpdataManager.manualUpdata) {
					showUpdataDialog(rBean, gameBean);
				}else{
					verisonDialog(rBean, gameBean);
				}
				
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(code, msg);
				customProgressDialog.dismiss();
				// Failures are shown only for manual checks. Automatic checks fail silently, just
				// as they show no progress dialog.
				if (mType == UpdataManager.manualUpdata) {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The progress dialog is shown only for manual checks, yet both handlers dismiss it either
		// way.
		if (type == manualUpdata) {
			customProgressDialog.show();
		}
		userProxy.checkUpdata(versionname, time);
		
	}
	/**
	 * 更新kk游戏盒子的版本弹框
	 * @param rBean 游戏实体
	 * @param mGameBean  游戏模型
	 */
	private void verisonDialog(RespGameInfoBean rBean, final GameBean mGameBean) {
		CustomDialog customDialog = new CustomDialog(mContext);
		customDialog.setTitele(mContext.getString(R.string.updata_version_message));
		customDialog.setMessage(rBean.getApkMessage());
		customDialog.setLeftBtnInfo("知道了");
		customDialog.setRightBtnInfo("马上下载");
		customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
			
			@Override
			public void cancle() {
				
			}
			
			@Override
			public void agreen() {
				KKGameBox.getInstance_2().downloadManager.ItemDownload(mGameBean);
			}
		});
		customDialog.show();
	}
	
	private void showUpdataDialog(RespGameInfoBean rBean, final GameBean mGameBean) {
		UpdataPoWinDialog uDialog = new UpdataPoWinDialog();
		uDialog.showDialog(mContext);
		uDialog.setMessage(rBean.getGameImg(), rBean.getGameVersion(), rBean.getApkUpdataTime(), rBean.getApkMessage());
		uDialog.setCustomDialogListener(new UpdataPoWinDialog.CustomDialogListener() {
			@Override
			public void cancle() {
				
			}
			
			@Override
			public void agreen() {
				KKGameBox.getInstance_2().downloadManager.ItemDownload(mGameBean);
			}
		});
	}
	
	
}
