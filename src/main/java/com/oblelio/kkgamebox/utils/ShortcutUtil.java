/*
 * Asks the home screen launcher, through an install-shortcut broadcast, to add an icon that opens
 * SplashActivity with the given name and icon resources.
 */
package com.oblelio.kkgamebox.utils;

import android.app.Activity;
import android.content.Intent;

import com.oblelio.kkgamebox.SplashActivity;

/**
 * 桌面快捷方式
 */
public class ShortcutUtil {

	/**
	 * 在桌面创建本应用的快捷方式（启动页）
	 * @param activity
	 * @param iconResId 图标资源
	 * @param nameResId 名称资源
	 */
	public static void createShortCut(Activity activity, int iconResId, int nameResId) {
		// MAIN plus LAUNCHER makes the shortcut start the app the same way its app drawer icon
		// does.
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setClass(activity, SplashActivity.class);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(nameResId));
		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, iconResId));
		// A broadcast gets no answer, so whether the icon appears is up to the launcher.
		activity.sendBroadcast(shortcut);
	}

}
