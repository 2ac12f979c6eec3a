package com.oblelio.kkgamebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblelio.kkgamebox.ui.fragment.GameZoneContentFragment;

/**
 * 配合悬浮头部的ListView: on every scroll it tells its callback how far row 0 (the spacer under
 * the sticky header) has scrolled off the top.
 */
public class StickyListView extends ListView implements AbsListView.OnScrollListener {

	// 滚动回调，可以为null
	private GameZoneContentFragment.StickyScrollCallBack scrollCallBack;

	public StickyListView(Context context) {
		super(context);
		initView();
	}

	public StickyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public StickyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setOnScrollListener(this);
	}

	/**
	 * 设置滚动回调
	 */
	public void setScrollCallBack(GameZoneContentFragment.StickyScrollCallBack scrollCallBack) {
		this.scrollCallBack = scrollCallBack;
	}

	/**
	 * 第一项滚出顶部的距离(px). While row 0 is the first visible row this is -top of that row; once
	 * row 0 has left the screen the list is farther than any header height, so Integer.MAX_VALUE is
	 * returned and the caller caps it.
	 */
	public int getFirstViewScrollTop() {
		View firstView = getChildAt(0);
		if (firstView == null) {
			return 0;
		}
		if (getFirstVisiblePosition() == 0) {
			return -firstView.getTop();
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollCallBack != null) {
			scrollCallBack.onScrollChanged(getFirstViewScrollTop());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
