/*
 * Tracks how long the app is in use and keeps the running total in the kkgame_collect preferences
 * file. startTiming stores a start time in the shared KKGameBox.timingValue field. endTiming adds
 * the time elapsed since then to the stored total. submitTiming resets the total to zero once the
 * recorded day has changed and a network is available. endTiming relies on startTiming having run
 * first.
 */
package com.oblelio.kkgamebox.utils;

import android.content.Context;

import com.oblelio.kkgamebox.KKGameBox;

public class InfoCollectHander {
	
	public static InfoCollectHander instance;
	
	public InfoCollectHander() {
		super();
	}

	public static InfoCollectHander getInstance() {
		if (instance == null) {
			synchronized (InfoCollectHander.class) {
				if (instance == null) {
					instance = new InfoCollectHander();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 启动应用的事件，开启定时器
	 */
	public void startTiming() {
		KKGameBox.timingValue = System.currentTimeMillis();
	};
	
	/**
	 * 进入其他应用或者推到后台事件，关闭定时器
	 * @param context
	 */
	public void endTiming(final Context context) {
		SharePreferenceUtil uPreferenceUtil = new SharePreferenceUtil(context, SharePreferenceUtil.KKGAME_COLLECT);
		Long oldTimeLong = uPreferenceUtil.getTiming();
		Long currenttimeLong = System.currentTimeMillis();
		if (oldTimeLong == 0) {
			uPreferenceUtil.setTimimg(currenttimeLong - KKGameBox.timingValue);
		}else{
			// Example: a stored total of 60000 ms, a start at 1000 and a current time of 31000
			// give 60000 + 30000 = 90000 ms.
			uPreferenceUtil.setTimimg(oldTimeLong +(currenttimeLong - KKGameBox.timingValue));
		}
	};
	
	/**
	 * 按天记录统计日期，新的一天且有网络时重置累计时长
	 * @param context
	 */
	public void submitTiming(final Context context){
		SharePreferenceUtil uPreferenceUtil = new SharePreferenceUtil(context, SharePreferenceUtil.KKGAME_COLLECT);
		// A day of "-1" is the getter's default, so the first call only records today's day and
		// leaves the total as it is.
		if (uPreferenceUtil.getKCDay().equals("-1")) {
			uPreferenceUtil.setKCDay(AppTools.getCurrentDay());
		}else{
			if (AppTools.getCurrentDay().equals(uPreferenceUtil.getKCDay())) {
				//在同一天
				
			}else if (NetWorkStateManager.isNetworkConnected(context)) {
				//到了新的一天,并且有网络
				
				//更新数据
				uPreferenceUtil.setKCDay(AppTools.getCurrentDay());
				uPreferenceUtil.setTimimg(0L);
				
			}
		}
	};
	
	
	/**
	 * 游戏安装事件
	 */
	public void gameInstall() {
		
	};
	
	/**
	 * 启动游戏的事件
	 */
	public void kkGameStart() {
		
	};

}
