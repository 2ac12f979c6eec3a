/*
 * Builds the game tab screen around a ViewPager whose FragmentStatePagerAdapter pages over
 * mFragments, which initViews fills with one GameSelectFragment. The other setup methods do four
 * jobs: they wire a five-tab strip whose clicks move the pager to pages 0 to 4, size the tab
 * underline to one fifth of the usable width, show a download button whose icon tracks the
 * download count, and show a banner while the network is down. initTabLine must run before
 * initTabView, which reads gameTabLinearLayout, and initTabView before resetView, which colours
 * the labels it finds. Both broadcast receivers are registered on the host activity.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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
import com.oblelio.kkgamebox.ui.activity.GameCalendarActivity;
import com.oblelio.kkgamebox.ui.activity.GameGiftActivity;
import com.oblelio.kkgamebox.ui.activity.GameNewActivity;
import com.oblelio.kkgamebox.ui.activity.GameRankActivity;
import com.oblelio.kkgamebox.utils.DensityUtil;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;

import java.util.ArrayList;
import java.util.List;

public class GameContentFragment extends KKGameBaseFragment implements View.OnClickListener {

	private View view;
	private ViewPager mViewPager;
	/**
	 * Pages shown by the adapter, in page order; getCount and getItem read this list directly, so
	 * changing it afterwards needs notifyDataSetChanged on mAdapter.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentStatePagerAdapter mAdapter;
	private int currentIndex;
	private TextView selectTextView;
	private TextView rankTextView;
	private TextView newTextView;
	private TextView giftTextView;
	private TextView calendarTextView;
	private LinearLayout selectLayout;
	private LinearLayout rankLayout;
	private LinearLayout newLayout;
	private LinearLayout giftLayout;
	private LinearLayout calendarLayout;
	
	private ImageView mTabLine;
	
	private LinearLayout gameTabLinearLayout;
	
	/**
	 * Display width in pixels minus 50 dp, set by initTabLine and split five ways for the tab
	 * underline.
	 */
	private int screenWidth;
	
	private NetStateRecevier netStateRecevier;
	private LinearLayout netdisableLayout;
	
	private LinearLayout downloadButton;
	private ImageView downloadImageView;
	private DownloadNumberRecevier downloadNumberRecevier;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_game_content_layout, null);
		initViews();
		return view;
	}

	private void initViews(){
		mViewPager = (ViewPager) view.findViewById(R.id.game_content_viewpager);
		GameSelectFragment selectFragment = new GameSelectFragment();
		new GameRankActivity();
		new GameNewActivity();
		new GameGiftActivity();
		new GameCalendarActivity();
		mFragments.add(selectFragment);
		// Built on the activity's support FragmentManager, so the paged fragments are managed by
		// the activity rather than by this fragment's child manager.
		mAdapter = new FragmentStatePagerAdapter(getActivity().getSupportFragmentManager()) {
			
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
		// Opens on page 0, the GameSelectFragment.
		mViewPager.setCurrentItem(0);
	}
	
	/**
	 * 重置颜色
	 */
	private void resetView(){
		// All five labels get the same skin_title_text_background colour; the text view fields are
		// only assigned in initTabView, so that must have run first.
		selectTextView.setTextColor(getActivity().getResources().getColor(R.color.skin_title_text_background));
		rankTextView.setTextColor(getActivity().getResources().getColor(R.color.skin_title_text_background));
		newTextView.setTextColor(getActivity().getResources().getColor(R.color.skin_title_text_background));
		giftTextView.setTextColor(getActivity().getResources().getColor(R.color.skin_title_text_background));
		calendarTextView.setTextColor(getActivity().getResources().getColor(R.color.skin_title_text_background));

	}
	/**
	 * 初始化滚动条
	 */
	private void initTabLine(){
		gameTabLinearLayout = (LinearLayout) view.findViewById(R.id.game_top_tab_ly);
		mTabLine = (ImageView) gameTabLinearLayout.findViewById(R.id.id_tab_line);
		
		// Reads the full display size in pixels from the activity window's default display.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);

		// For example, on a display 1080 px wide where dip2px returns 150 px for 50 dp,
		// screenWidth is 930.
		screenWidth = outMetrics.widthPixels - DensityUtil.dip2px(getActivity(), 50.0F);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
		// Each of the five tabs gets an equal share, so the underline is one tab wide; with
		// screenWidth 930 that is 186 px.
		lp.width = screenWidth / 5;
		mTabLine.setLayoutParams(lp);

	}
	
	/**
	 * 初始化标签
	 */
	private void initTabView(){
		// Looks up each label and its clickable container inside gameTabLinearLayout, which only
		// initTabLine assigns, so initTabLine has to run first.
		selectTextView = (TextView) gameTabLinearLayout.findViewById(R.id.game_viewpage_select_tv);
		rankTextView = (TextView) gameTabLinearLayout.findViewById(R.id.game_viewpage_rank_tv);
		newTextView = (TextView) gameTabLinearLayout.findViewById(R.id.game_viewpage_new_tv);
		giftTextView = (TextView) gameTabLinearLayout.findViewById(R.id.game_viewpage_gift_tv);
		calendarTextView = (TextView) gameTabLinearLayout.findViewById(R.id.game_viewpage_calendar_tv);
		selectLayout = (LinearLayout) gameTabLinearLayout.findViewById(R.id.game_viewpage_select_ly);
		rankLayout = (LinearLayout) gameTabLinearLayout.findViewById(R.id.game_viewpage_rank_ly);
		newLayout = (LinearLayout) gameTabLinearLayout.findViewById(R.id.game_viewpage_new_ly);
		giftLayout = (LinearLayout) gameTabLinearLayout.findViewById(R.id.game_viewpage_gift_ly);
		calendarLayout = (LinearLayout) gameTabLinearLayout.findViewById(R.id.game_viewpage_calendar_ly);
		
		// The listener sits on the containers, not the text views, so onClick matches on the _ly
		// ids.
		selectLayout.setOnClickListener(this);
		rankLayout.setOnClickListener(this);
		newLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		calendarLayout.setOnClickListener(this);
	}
	
	/**
	 * 初始化头部
	 */
	private void initHeadView(){
		RelativeLayout headLayout = (RelativeLayout) view.findViewById(R.id.header);
		downloadButton = (LinearLayout) headLayout.findViewById(R.id.TOP_RIGHT_IMAGEBUTTON);
		downloadImageView = (ImageView) headLayout.findViewById(R.id.TOP_BUNBER_IMAGEVIEW);
		downloadButton.setVisibility(View.VISIBLE);
		downloadButton.setOnClickListener(this);
		// Uses the badge background when the download manager holds at least one entry and the
		// plain icon otherwise, the same rule the download-number receiver applies on later
		// broadcasts.
		if(KKGameBox.getInstance_2().downloadManager.getDownloadInfoListCount()>0){
			downloadImageView.setBackgroundResource(R.drawable.bg_numshow_manage);
		}else{
			downloadImageView.setBackgroundResource(R.drawable.ic_manage_actionbar);
		}
	}
	
	/**
	 * 网络提示模块
	 */
	private void initNetStateView(){
		netStateRecevier = new NetStateRecevier();
		netdisableLayout = (LinearLayout)view.findViewById(R.id.game_content_net_ly);
		// Sets the banner's starting state from the current connection, since the receiver only
		// changes it when a connectivity broadcast arrives.
		if(!NetWorkStateManager.isNetworkConnected(getActivity())){
			netdisableLayout.setVisibility(View.VISIBLE);
		}
		IntentFilter filter = new IntentFilter();

		// Listens for the platform connectivity-change broadcast.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		netStateRecevier = new NetStateRecevier();
		// The handler is added before registerReceiver, so any broadcast delivered after
		// registration finds it; code 0 shows the banner with a fade-in and any other code hides
		// it.
		netStateRecevier.netEventHandlers.add(new NetStateRecevier.netEventHandler() {

			@Override
			public void onNetChange(int code) {
				if (code == 0) {
					netdisableLayout.setVisibility(View.VISIBLE);
					netdisableLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
				}else{
					netdisableLayout.setVisibility(View.GONE);
				}
			}
		});
		getActivity().registerReceiver(netStateRecevier, filter);
	}
	
	/**
	 * 注册下载数量广播
	 */
	private void initNumberRecevier(){
		// Listens only for the app's DOWNLOAD_NUMBER action; the handler maps a positive count to
		// the badge background and zero or less to the plain icon.
		IntentFilter filter = new IntentFilter(KKGameBoxConstant.DOWNLOAD_NUMBER);
		downloadNumberRecevier = new DownloadNumberRecevier();
		downloadNumberRecevier.netEventHandlers.add(new DownloadNumberRecevier.DownloadNumberEvenHander() {
			@Override
			public void change(int number) {
				if(number>0){
					downloadImageView.setBackgroundResource(R.drawable.bg_numshow_manage);
				}else{
					downloadImageView.setBackgroundResource(R.drawable.ic_manage_actionbar);
				}
			}
		});
		getActivity().registerReceiver(downloadNumberRecevier, filter);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tab containers map in strip order to pages 0 to 4; the header button opens
		// DownLoadManagerActivity instead of changing pages.
		switch (id) {
		case R.id.game_viewpage_select_ly:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.game_viewpage_rank_ly:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.game_viewpage_new_ly:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.game_viewpage_gift_ly:
			mViewPager.setCurrentItem(3);
			break;
		case R.id.game_viewpage_calendar_ly:
			mViewPager.setCurrentItem(4);
			break;
		case R.id.TOP_RIGHT_IMAGEBUTTON:
			Intent downloadIntent = new Intent(getActivity(), DownLoadManagerActivity.class);
			startActivity(downloadIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
}
