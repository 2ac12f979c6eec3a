package com.oblelio.kkgamebox.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕适配
 */
public class ScreenUtils {

	/**
	 * 按屏幕宽度设置控件大小：宽 = 屏宽 × widthRatio，高 = 屏宽 × heightRatio
	 * @param dm 屏幕信息
	 * @param view 控件（已有LayoutParams）
	 * @param widthRatio
	 * @param heightRatio
	 */
	public static void autoAdaptScreen(DisplayMetrics dm, View view, double widthRatio, double heightRatio) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int) (dm.widthPixels * widthRatio);
		lp.height = (int) (dm.widthPixels * heightRatio);
		view.setLayoutParams(lp);
	}

}
