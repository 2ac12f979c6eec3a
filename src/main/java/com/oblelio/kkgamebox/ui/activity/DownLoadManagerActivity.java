/*
 * Hosts two download pages in a ViewPager under a two-tab header with a sliding underline.
 * onCreate builds the pager before it sizes the underline and finds the tab labels, so the page
 * listener depends on those later fields being set before any page change reaches it. Selecting a
 * page recolors its tab, and scrolling moves the underline. Tapping a tab area only sets the
 * pager's page, and the same listener then does the rest.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.ui.fragment.DownManagerFragment;
import com.oblelio.kkgamebox.ui.fragment.DownloadCenterFragment;
import com.oblelio.kkgamebox.utils.DensityUtil;
import com.oblelio.kkgamebox.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class DownLoadManagerActivity extends KKGameBaseFragmnetActivity
		implements View.OnClickListener {


	private View view;

	/**
	 * Page order is set by insertion in initViews: index 0 is the download center and index 1 the
	 * download manager. These match tab 0 (task) and tab 1 (manager).
	 */
	private List<Fragment> mFragments = new ArrayList<>();
	private LinearLayout gameTabLinearLayout;
	private ImageView mTabLine;
	private TextView managerTextView;
	private TextView taskTextView;
	private LinearLayout taskLayout;

	private LinearLayout managerLayout;

	/**
	 * Index of the last selected page, updated in onPageSelected. onPageScrolled reads it to tell
	 * which way the underline is sliding.
	 */
	private int currentIndex;
	/**
	 * Width in pixels of the strip the underline moves across: the display width minus 50dp. Each
	 * tab slot is a third of it.
	 */
	private int screenWidth;

	private ViewPager mViewPager;

	private FragmentPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = LayoutInflater.from(this).inflate(
				R.layout.activity_download_layout, null);

		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		initHead();
		initViews();
		initTabLine();
		initTabView();
	}

	private void initHead() {
		RelativeLayout headLayout = (RelativeLayout) view
				.findViewById(R.id.header);
		LinearLayout backImageView = (LinearLayout) headLayout
				.findViewById(R.id.TOP_BACK_BUTTON);

		TextView titleTextView = (TextView) headLayout
				.findViewById(R.id.TITLE_TEXT);

		ImageButton rightButton = (ImageButton) headLayout
				.findViewById(R.id.TOP_RIGHT_SETTINGBUTTON);
		titleTextView.setText("下载管理");
		backImageView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		// 设置事件
		backImageView.setOnClickListener(this);
		rightButton.setOnClickListener(this);

	}

	/**
	 * 初始化Viewpage
	 */
	private void initViews() {
		mViewPager = (ViewPager) view.findViewById(R.id.down_content_viewpager);
		DownManagerFragment dFragment = new DownManagerFragment();
		DownloadCenterFragment dCenterFragment = new DownloadCenterFragment();
		// The order of these two adds fixes the page indices that onPageSelected and onClick
		// assume: 0 is the center fragment and 1 the manager fragment.
		mFragments.add(dCenterFragment);
		mFragments.add(dFragment);

		// The adapter serves the fragments held in mFragments by position, so getCount is 2 here.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				// Both labels are first reset to the normal color, then only the selected page's
				// label gets the highlight color.
				resetView();
				switch (position) {
				case 0:
					taskTextView.setTextColor(getResources().getColor(
							R.color.skin_title_text_background_p));
					break;
				case 1:
					managerTextView.setTextColor(getResources().getColor(
							R.color.skin_title_text_background_p));
					break;
				}
				currentIndex = position;
			}

			/**
			 * if (currentindex==0&&position==0) 0->1
			 * if(currentindex==1&&position==0) 1->0
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// With two pages, position 0 with a growing offset covers the drag between them.
				// When currentIndex is 0 the line moves right from 0; when it is 1 it comes left
				// from one slot. Example with screenWidth 900: a slot is 300, so offset 0.5 gives
				// 150 in both branches, and offset 0 in the second branch gives -300 + 300 = 0.
				if (currentIndex == 0 && position == 0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

					mTabLine.setLayoutParams(lp);
				} else if (currentIndex == 1 && position == 0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
					mTabLine.setLayoutParams(lp);
				}

			}
		});
		mViewPager.setCurrentItem(0);

	}

	private void resetView() {
		taskTextView.setTextColor(getResources().getColor(
				R.color.skin_title_text_background));

		managerTextView.setTextColor(getResources().getColor(
				R.color.skin_title_text_background));
	}

	/**
	 * 初始化头部条线
	 */
	private void initTabLine() {
		gameTabLinearLayout = (LinearLayout) view
				.findViewById(R.id.down_top_tab_ly);
		mTabLine = (ImageView) gameTabLinearLayout
				.findViewById(R.id.id_down_tab_line);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Example: on a 1080-pixel-wide display where dip2px(50) gives 150, 930 pixels remain, so
		// the underline is 310 pixels wide.
		screenWidth = outMetrics.widthPixels - DensityUtil.dip2px(this, 50.0f);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
				.getLayoutParams();
		lp.width = screenWidth / 3;
		mTabLine.setLayoutParams(lp);
	}

	/**
	 * 初始化头部TAB
	 */
	private void initTabView() {
		taskTextView = (TextView) gameTabLinearLayout
				.findViewById(R.id.down_viewpage_select_tv);
		managerTextView = (TextView) gameTabLinearLayout
				.findViewById(R.id.down_viewpage_manager_tv);
		taskLayout = (LinearLayout) gameTabLinearLayout
				.findViewById(R.id.down_viewpage_task_ly);
		managerLayout = (LinearLayout) gameTabLinearLayout
				.findViewById(R.id.down_viewpage_manager_ly);

		taskLayout.setOnClickListener(this);
		managerLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.TOP_BACK_BUTTON:
			onBackPressed();
			break;
		case R.id.TOP_RIGHT_SETTINGBUTTON:
			CustomDialog customDialog=new CustomDialog(this);
			customDialog.setLeftBtnInfo("知道了");
			customDialog.setRightBtnInfo("游戏详情");

			break;
		// Tab taps only change the pager page; the label colors and the underline follow from the
		// page listener.
		case R.id.down_viewpage_task_ly:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.down_viewpage_manager_ly:
			mViewPager.setCurrentItem(1);
			break;
		}
	}
}
