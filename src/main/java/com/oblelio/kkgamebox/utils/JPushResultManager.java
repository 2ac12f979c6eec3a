/*
 * Reacts to a push message by showing one of two dialogs, each of which can start a download of
 * the supplied game through KKGameBox's download manager. resultType stores the caller's context
 * in mContext, and the dialog builders then use it, so it must be set before either dialog is
 * built.
 */
package com.oblelio.kkgamebox.utils;

import android.content.Context;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.view.CustomDialog;
import com.oblelio.kkgamebox.view.CustomJPushResultDialog;

public class JPushResultManager {
	
	private static JPushResultManager instance;
	
	private Context mContext;
	
	
	public JPushResultManager() {
		super();
	}

	public static JPushResultManager getInstance() {
		if (instance == null) {
			synchronized (JPushResultManager.class) {
				if(instance == null){
					instance = new	JPushResultManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 处理穿透过来的推送结果事件
	 * @param type 消息类型 
	 * @param target 目标信息
	 */
	public void resultType(Context context, String type, String target, GameBean mGameBean){
		mContext = context;
		// Type "3" shows the update dialog with target as its message, and type "4" shows the
		// image dialog with target as its image URL. Any other type, an empty type or a null game
		// does nothing.
		if (!StringUtil.isEmpty(type) && type.equals("3") && mGameBean != null){
			verisonDialog(target, mGameBean);
			
		}
		if (!StringUtil.isEmpty(type) && type.equals("4") && mGameBean != null){
			gameDialog(target, mGameBean);
		}
		
	}

	/**
	 * 更新kk游戏盒子的版本弹框
	 * @param mGameBean  游戏模型
	 */
	private void verisonDialog(final String message, final GameBean mGameBean) {
		CustomDialog customDialog = new CustomDialog(mContext);
		customDialog.setTitele(mContext.getString(R.string.updata_version_message));
		customDialog.setMessage(message);
		customDialog.setLeftBtnInfo("知道了");
		customDialog.setRightBtnInfo("马上下载");
		customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
			
			@Override
			public void cancle() {
				
			}
			
			@Override
			public void agreen() {
				// Confirming queues the same GameBean that resultType received for download.
				KKGameBox.getInstance_2().downloadManager.ItemDownload(mGameBean);
			}
		});
		customDialog.show();
	}
	
	private void gameDialog(String imgUrl,final GameBean mGameBean ) {
		CustomJPushResultDialog customJPushResultDialog = new CustomJPushResultDialog(mContext, imgUrl);
		customJPushResultDialog.setCustomJPushResultDialogListener(new CustomJPushResultDialog.CustomJPushResultDialogListener() {
			
			@Override
			public void download() {
				KKGameBox.getInstance_2().downloadManager.ItemDownload(mGameBean);
			}
		});
		customJPushResultDialog.show();
	}
	
	

}
