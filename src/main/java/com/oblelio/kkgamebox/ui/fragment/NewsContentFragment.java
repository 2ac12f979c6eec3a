/*
 * Hosts the news section's four-page ViewPager with a clickable tab strip, a sliding underline
 * indicator and a header with user, search and download entries. onCreateView wires these up in a
 * fixed order. initTabLine must run before initHearview because it assigns newsTabLinearLayout.
 * initHeadView must run before initNumberRecevier because the download icon it finds is later
 * repainted by the receiver's handler. Selecting a page, by swipe or by tab click, recolors the
 * tab texts, sets an action type on the page fragment at positions 1 to 3 and records
 * currentIndex, which onPageScrolled then uses to slide the underline. Two broadcast receivers
 * registered on the activity toggle the offline banner and the download badge.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.recevier.DownloadNumberRecevier;
import com.oblelio.kkgamebox.recevier.NetStateRecevier;
import com.oblelio.kkgamebox.ui.activity.DownLoadManagerActivity;
import com.oblelio.kkgamebox.ui.activity.SearchActivity;
import com.oblelio.kkgamebox.utils.DensityUtil;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页内容 ---资讯Fragment
 */
public class NewsContentFragment extends KKGameBaseFragment implements
		View.OnClickListener {

	private View view;
	private ViewPager mViewPager;
	private FragmentStatePagerAdapter mAdapter;
	/**
	 * Page fragments in tab order: index 0 is the first page, indexes 1 to 3 are the three
	 * NewsActFragment instances; the adapter reads its count and items straight from this list.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private NewsActFragment newsActFragment, newsActFragment2, newsActFragment3;

	/**
	 * Index of the last page reported by onPageSelected; onPageScrolled combines it with the
	 * scroll position to decide which way the underline moves.
	 */
	private int currentIndex = 0;
	/**
	 * Width shared by the four tabs, set in initTabLine as the display width minus 50 dp; one
	 * quarter of it is both the underline width and the step between tabs.
	 */
	private int screenWidth = 0;
	private LinearLayout newsTabLinearLayout;
	private TextView fitstTextView, activityTextView, announcementTextView,
			newsTextView;

	private LinearLayout firstLayout, activityLayout, announcementLayout,
			newsLayout;
	private ImageView mTabLine;

	private LinearLayout netdisableLayout;

	private NetStateRecevier netStateRecevier;
	private DownloadNumberRecevier downloadNumberRecevier;

	private LinearLayout userLayout, downlaodLayout;

	/**
	 * Download badge icon; initHeadView sets its first background and the download-number receiver
	 * swaps it afterwards.
	 */
	private ImageView downloadImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_news_content_layout, null);
		initHeadView();
		initViews();
		initTabLine();
		initHearview();
		initNetStateView();
		initNumberRecevier();
		return view;
	}

	private void initHeadView() {
		RelativeLayout headLayout = (RelativeLayout) view
				.findViewById(R.id.header);
		Button searchButton = (Button) headLayout
				.findViewById(R.id.TOP_TITLE_SEARCH_BTN);

		userLayout = (LinearLayout) headLayout
				.findViewById(R.id.TOP_LEFT_USERS);
		downlaodLayout = (LinearLayout) headLayout
				.findViewById(R.id.TOP_RIGHT_DOWNLOAD);
		searchButton.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		downlaodLayout.setOnClickListener(this);

		downloadImageView = (ImageView) headLayout
				.findViewById(R.id.TOP_RIGHT_DOWNLOAD_IM);
		// The badge depends only on whether any download entry exists: a count of 0 gives the
		// plain icon, 1 or more the numbered one.
		if (KKGameBox.getInstance_2().downloadManager.getDownloadInfoListCount() > 0) {
			downloadImageView.setBackgroundResource(R.drawable.bg_numshow_manage);
		} else {
			downloadImageView.setBackgroundResource(R.drawable.a6m);
		}
	}

	private void initViews() {
		mViewPager = (ViewPager) view.findViewById(R.id.news_content_viewpager);
		NewsFirstFragment newsFirstFragment = new NewsFirstFragment();
		newsActFragment = new NewsActFragment();
		newsActFragment2 = new NewsActFragment();
		newsActFragment3 = new NewsActFragment();
		// Clearing first keeps the list at exactly four pages if onCreateView runs again for the
		// same fragment instance, since mFragments is a field initialised only once.
		mFragments.clear();
		mFragments.add(newsFirstFragment);
		mFragments.add(newsActFragment);
		mFragments.add(newsActFragment2);
		mFragments.add(newsActFragment3);
		// The adapter uses the activity's fragment manager and serves fragments from mFragments by
		// position, so the pager order equals the tab order.
		mAdapter = new FragmentStatePagerAdapter(getActivity()
				.getSupportFragmentManager()) {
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
				// All four tab texts go back to the default color first, so only the newly
				// selected one ends up blue.
				resetView();
				switch (position) {
				case 0:
					fitstTextView.setTextColor(getActivity().getResources()
							.getColor(R.color.blue));
					break;
				case 1:
					// Each action page gets its type when selected: position 1 gets "active", 2
					// "notice" and 3 "news"; page 0 gets none.
					newsActFragment.setActionType("active");
					activityTextView.setTextColor(getActivity().getResources()
							.getColor(R.color.blue));
					break;
				case 2:
					newsActFragment2.setActionType("notice");
					announcementTextView.setTextColor(getActivity()
							.getResources().getColor(R.color.blue));
					break;
				case 3:
					newsActFragment3.setActionType("news");
					newsTextView.setTextColor(getActivity().getResources()
							.getColor(R.color.blue));
					break;

				default:
					break;
				}
				// Stored after the recolor so later scroll callbacks measure from the newly
				// selected tab.
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// The line is moved only when the scroll position is the current page (dragging
				// right) or the page before it (dragging left); other combinations leave the
				// margin unchanged. The line is one quarter of screenWidth wide and is offset by
				// currentIndex quarters, plus or minus the drag fraction offset. With screenWidth 1030,
				// currentIndex 1, position 1 and offset 0.5, that gives 0.5 * 257.5 + 1 * 257 = 385.
				if (currentIndex == 0 && position == 0) {
					// On page 0 currentIndex is 0, so the margin is just the drag fraction of one
					// quarter; offset 0.25 with screenWidth 1030 gives 64.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));
					mTabLine.setLayoutParams(lp);

				} else if (currentIndex == 1 && position == 0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
							.getLayoutParams();
					// Dragging back toward page position shifts the line left by (1 - offset) of a quarter.
					// With screenWidth 1030, currentIndex 1 and offset 0.4, that gives -0.6 * 257.5 +
					// 257 = 102.
					lp.leftMargin = (int) ((-(1 - offset))
							* (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));
					mTabLine.setLayoutParams(lp);
				} else if (currentIndex == 1 && position == 1) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));
					mTabLine.setLayoutParams(lp);

				} else if (currentIndex == 2 && position == 1) {
					// Dragging left from page 2 toward page 1 uses the same (1 - offset) formula,
					// starting from two quarters.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) ((-(1 - offset))
							* (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));
					mTabLine.setLayoutParams(lp);
				} else if (currentIndex == 2 && position == 2) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));
					mTabLine.setLayoutParams(lp);
				} else if (currentIndex == 3 && position == 2) {
					// Dragging left from page 3 toward page 2 starts from three quarters and
					// shifts back by (1 - offset) of a quarter.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) ((-(1 - offset))
							* (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));
					mTabLine.setLayoutParams(lp);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		// Gap in pixels between adjacent pages while swiping, taken from a dimension resource.
		mViewPager.setPageMargin(getActivity().getResources()
				.getDimensionPixelSize(R.dimen.game_content_today_bettound_padding));
	}

	/**
	 * 重置选择
	 */
	private void resetView() {
		// Called from onPageSelected before the selected tab is highlighted, so at most one tab is
		// blue at a time.
		fitstTextView.setTextColor(getActivity().getResources().getColor(
				R.color.skin_title_text_background));
		activityTextView.setTextColor(getActivity().getResources().getColor(
				R.color.skin_title_text_background));
		announcementTextView.setTextColor(getActivity().getResources()
				.getColor(R.color.skin_title_text_background));
		newsTextView.setTextColor(getActivity().getResources().getColor(
				R.color.skin_title_text_background));
	}

	private void initHearview() {
		// The tab texts and their click areas are looked up inside newsTabLinearLayout, which
		// initTabLine must already have assigned; each click area is routed to onClick, which
		// switches pages.
		fitstTextView = (TextView) newsTabLinearLayout
				.findViewById(R.id.news_viewpage_first_tv);
		activityTextView = (TextView) newsTabLinearLayout
				.findViewById(R.id.news_viewpage_activity_tv);
		announcementTextView = (TextView) newsTabLinearLayout
				.findViewById(R.id.news_viewpage_announcement_tv);
		newsTextView = (TextView) newsTabLinearLayout
				.findViewById(R.id.news_viewpage_newsinfo_tv);
		firstLayout = (LinearLayout) newsTabLinearLayout
				.findViewById(R.id.news_viewpage_first_ly);
		activityLayout = (LinearLayout) newsTabLinearLayout
				.findViewById(R.id.news_viewpage_activity_ly);
		announcementLayout = (LinearLayout) newsTabLinearLayout
				.findViewById(R.id.news_viewpage_announcement_ly);
		newsLayout = (LinearLayout) newsTabLinearLayout
				.findViewById(R.id.news_viewpage_newsinfo_ly);

		firstLayout.setOnClickListener(this);
		activityLayout.setOnClickListener(this);
		announcementLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);

	}

	/**
	 * 初始化指示器
	 */
	private void initTabLine() {
		newsTabLinearLayout = (LinearLayout) view
				.findViewById(R.id.news_top_tab_ly);
		mTabLine = (ImageView) newsTabLinearLayout
				.findViewById(R.id.news_id_tab_line);
		// The display metrics of the activity's window give the full width used to size the
		// underline.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

		// Example: widthPixels 1080 with 150 pixels returned for 50 dp gives screenWidth 930 and,
		// below, a line width of 232 after integer division.
		screenWidth = screenWidth - DensityUtil.dip2px(getActivity(), 50.0F);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
				.getLayoutParams();
		lp.width = screenWidth / 4;
		mTabLine.setLayoutParams(lp);
	}

	private void initNetStateView() {
		netStateRecevier = new NetStateRecevier();
		netdisableLayout = (LinearLayout) view
				.findViewById(R.id.news_content_net_ly);

		// The banner starts shown only when there is no connection now; otherwise it keeps its
		// layout visibility until the receiver reports a change.
		if (!NetWorkStateManager.isNetworkConnected(getActivity())) {
			netdisableLayout.setVisibility(View.VISIBLE);
		}

		// Listens for the system connectivity-change broadcast action.
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		netStateRecevier = new NetStateRecevier();

		netStateRecevier.netEventHandlers.add(new NetStateRecevier.netEventHandler() {
			@Override
			public void onNetChange(int code) {
				if (code == 0) {// 断了
					netdisableLayout.setVisibility(View.VISIBLE);
					netdisableLayout.setAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.fade_in));
				} else {
					netdisableLayout.setVisibility(View.GONE);
					netdisableLayout.setAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.fade_out));
				}

			}
		});
		// The receiver is registered on the activity, so it has to be unregistered in onDestroyView.
		getActivity().registerReceiver(netStateRecevier, filter);
	}

	private void initNumberRecevier() {
		// Receives the app's own download-number broadcast; the handler below repaints the badge
		// with the same rule as initHeadView: a positive number shows the numbered icon, 0 or less
		// the plain one.
		IntentFilter filter = new IntentFilter(
				KKGameBoxConstant.DOWNLOAD_NUMBER);
		downloadNumberRecevier = new DownloadNumberRecevier();
		downloadNumberRecevier.netEventHandlers
				.add(new DownloadNumberRecevier.DownloadNumberEvenHander() {
					@Override
					public void change(int number) {
						if (number > 0) {
							downloadImageView
									.setBackgroundResource(R.drawable.bg_numshow_manage);
						} else {
							downloadImageView
									.setBackgroundResource(R.drawable.a6m);
						}
					}
				});
		getActivity().registerReceiver(downloadNumberRecevier, filter);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.TOP_LEFT_USERS:
			// Switching the main host to tab 2 happens only once that host reference has been set;
			// otherwise the click does nothing.
			if (KKGameBoxConstant.mainHost != null) {
				KKGameBoxConstant.mainHost.setCurrentTab(2);
			}
			break;
		case R.id.TOP_RIGHT_DOWNLOAD:
			Intent downloadIntent = new Intent(getActivity(),
					DownLoadManagerActivity.class);
			startActivity(downloadIntent);
			break;
		case R.id.TOP_TITLE_SEARCH_BTN: // 搜索按钮
			intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.news_viewpage_first_ly:
			// When the page actually changes, the ViewPager calls onPageSelected, which recolors
			// the tabs and updates currentIndex, so the tab clicks need no extra bookkeeping.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.news_viewpage_activity_ly:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.news_viewpage_announcement_ly:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.news_viewpage_newsinfo_ly:
			mViewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// These must match the two registerReceiver calls made from onCreateView. Both use the
		// activity and run before super.onDestroyView.
		getActivity().unregisterReceiver(netStateRecevier);
		getActivity().unregisterReceiver(downloadNumberRecevier);
		super.onDestroyView();
	}
}
