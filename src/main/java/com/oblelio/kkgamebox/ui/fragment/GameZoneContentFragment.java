/*
 * Builds one GameAnswerFragment page per child of the tab bar, each given a PageScrollCallBack
 * with its index before the pager creates it. Scroll reports from the selected page shift the
 * header up. On a page change the old page's getStickyHeight is passed to the new page's
 * setStickyH, the index is stored in currentIndex and the tab colours are updated. The two static
 * heights are set in initStickyView before any page exists.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.utils.PixValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏专区: a header (a collapsible top part plus the tab bar) over a ViewPager of
 * GameAnswerFragment pages. The current page's list moves the header up as it scrolls, at most
 * STICKY_HEIGHT1, so the tab bar stays. A page change hands the header offset on to the new page.
 */
public class GameZoneContentFragment extends KKGameBaseFragment {

	/** 头部可以收起的高度(px) */
	public static int STICKY_HEIGHT1;
	/** 头部的总高度(px)，也是每页列表第一行的高度 */
	public static int STICKY_HEIGHT2;

	private View view;
	private ViewPager mViewPager;
	private LinearLayout stickyLayout; // 悬浮头部
	private LinearLayout tabsLayout; // 标签栏
	private List<GameAnswerFragment> mFragments = new ArrayList<GameAnswerFragment>();
	private FragmentPagerAdapter mAdapter;
	private int currentIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_game_contentzone_layout, null);
		initStickyView();
		initViews();
		return view;
	}

	/**
	 * 初始化头部，高度在页面的列表创建之前确定
	 */
	private void initStickyView() {
		// These are static and the pages' lists use them, so they must be set here, before
		// initViews creates any page.
		STICKY_HEIGHT1 = PixValue.dip.valueOf(150);
		STICKY_HEIGHT2 = STICKY_HEIGHT1 + PixValue.dip.valueOf(45);

		stickyLayout = (LinearLayout) view.findViewById(R.id.sticky_view);
		View prefixLayout = view.findViewById(R.id.prefix_layout);
		tabsLayout = (LinearLayout) view.findViewById(R.id.tabs);
		prefixLayout.getLayoutParams().height = STICKY_HEIGHT1;
		// The tab bar gets the difference of the two heights: with 300 and 390, the tabs are 90
		// high and the whole header 390.
		tabsLayout.getLayoutParams().height = STICKY_HEIGHT2 - STICKY_HEIGHT1;

		view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * 初始化Viewpage，每个标签一页
	 */
	private void initViews() {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// onCreateView can run again on the same fragment, so pages from an earlier view are
		// dropped here instead of being added twice.
		mFragments.clear();
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			GameAnswerFragment answerFragment = new GameAnswerFragment();
			// Must be set before the page's onCreateView.
			answerFragment.setScrollCallBack(new PageScrollCallBack(i));
			mFragments.add(answerFragment);
			final int index = i;
			tabsLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}

		// The pages are held by the activity's support fragment manager.
		mAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 新的一页滚到和头部一致的位置
				GameAnswerFragment oldFragment = mFragments.get(currentIndex);
				GameAnswerFragment newFragment = mFragments.get(position);
				// If either page has no view yet, the offset is not carried over.
				if (oldFragment.getView() != null && newFragment.getView() != null) {
					newFragment.setStickyH(oldFragment.getStickyHeight());
				}
				// Updated only after the hand-over, because the old page is looked up by
				// currentIndex.
				currentIndex = position;
				setTabSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// onPageSelected is not called for the initial page, so the first tab is coloured here.
		currentIndex = 0;
		setTabSelected(0);
	}

	/**
	 * 选中的标签变蓝色
	 */
	private void setTabSelected(int position) {
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			// Every tab-bar child must be a TextView, or this cast fails.
			TextView tabTextView = (TextView) tabsLayout.getChildAt(i);
			tabTextView.setTextColor(getActivity().getResources().getColor(
					i == position ? R.color.blue : R.color.skin_title_text_background));
		}
	}

	/**
	 * 一页的滚动回调，只有当前页移动头部
	 */
	private class PageScrollCallBack implements StickyScrollCallBack {
		private int position;

		PageScrollCallBack(int position) {
			this.position = position;
		}

		@Override
		public void onScrollChanged(int scrollTop) {
			if (view == null || position != mViewPager.getCurrentItem()) {
				return;
			}
			// The shift is capped: scrollTop 100 moves the header up 100, while with
			// STICKY_HEIGHT1 at 300 any scrollTop of 300 or more stops it at -300, leaving the tab
			// bar in view.
			ViewHelper.setTranslationY(stickyLayout, -Math.min(scrollTop, STICKY_HEIGHT1));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets late scroll reports see that the view is gone.
		view = null;
	}

	/**
	 * 列表滚动回调，scrollTop 是列表第一行滚出顶部的距离(px)
	 */
	public interface StickyScrollCallBack {
		void onScrollChanged(int scrollTop);
	}
}
