/*
 * Game details screen callbacks; details also receives the game's name, package and an ImageView.
 */
package com.oblelio.kkgamebox.listener;

import android.widget.ImageView;

/**
 * 游戏详情界面的监听器
 */
public interface GameDetailsListener {

	void details(String id, String gameName, String packageName, ImageView ImageViewId);
	
	void isLove(String gameId);
	
	void restart();
}
