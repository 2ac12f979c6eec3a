package com.oblelio.kkgamebox.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能回调滚动距离的ScrollView: every vertical scroll reports the new scroll offset (px from the top)
 * to the callback set by setScrollCallBack.
 */
public class DetectDistanceScrollView extends ScrollView {

	// 滚动距离回调
	private DetectDistanceScrollCallBack scrollCallBack;

	public DetectDistanceScrollView(Context context) {
		super(context);
	}

	public DetectDistanceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetectDistanceScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置滚动回调，null 表示不回调
	 */
	public void setScrollCallBack(DetectDistanceScrollCallBack scrollCallBack) {
		this.scrollCallBack = scrollCallBack;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t is the new vertical scroll offset.
		if (scrollCallBack != null) {
			scrollCallBack.onScrollChanged(t);
		}
	}

	/**
	 * 滚动距离回调接口
	 */
	public interface DetectDistanceScrollCallBack {
		void onScrollChanged(int y);
	}
}
