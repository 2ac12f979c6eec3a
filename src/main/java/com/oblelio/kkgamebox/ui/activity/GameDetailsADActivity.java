/*
 * Shows a game's ad images in a pager, opened at the page passed in the intent. The pager is sized
 * from the screen width before the adapter gets the game bean.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GmaeDetailsADAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGameInfoBean;

public class GameDetailsADActivity extends KKGameBaseFragmnetActivity {

	private LinearLayout mCustomSpace;
	private ViewPager mViewPager;
	private View view;
	private RespGameInfoBean respGameInfoBean;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflter = LayoutInflater.from(this);
		view = inflter.inflate(R.layout.activity_gamedetails_ad_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		Intent intent = getIntent();
		// Reads the game bean from the "Image" extra and the start page from "Position", which
		// defaults to 0.
		respGameInfoBean = (RespGameInfoBean) intent.getSerializableExtra("Image");
		position = intent.getIntExtra("Position", 0);
		init();
	}

	private void init() {
		mCustomSpace = (LinearLayout) view.findViewById(R.id.game_info_custom_space);
		mViewPager = (ViewPager) view.findViewById(R.id.game_info_ad_viewpager);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		int width = displaysMetrics.widthPixels;
		// Height is 1.75 times the screen width, so a 720 px wide screen gives 1260 px.
		int height = (int) (width * (140d / 80d));
		mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		// Without a bean no adapter is set and the pager stays empty.
		if (respGameInfoBean != null) {
			GmaeDetailsADAdapter gAdAdapter = new GmaeDetailsADAdapter(mViewPager, this, mCustomSpace, respGameInfoBean);
			mViewPager.setAdapter(gAdAdapter);
			mViewPager.setCurrentItem(position);
		}
	}
}
