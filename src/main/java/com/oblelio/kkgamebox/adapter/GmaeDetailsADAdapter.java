/*
 * Builds a ViewPager of ad images for one game's details and keeps a row of indicator dots in step
 * with it. The constructor creates one dot per image URL in the bean's getGameADIm array inside
 * the given LinearLayout. It also registers a page listener that recolours the dots on each page
 * change, so dot indexes and page indexes match. Pages are built on demand in instantiateItem,
 * each loading its image through IPlatImageManager with a placeholder. Tapping any page runs the
 * host activity's onBackPressed.
 */
package com.oblelio.kkgamebox.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespGameInfoBean;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情广告适配器
 */
public class GmaeDetailsADAdapter extends PagerAdapter {
	/**
	 * Indicator dots, index-aligned with the pager pages. This stays null when no space layout is
	 * passed or the image array is empty, and the page listener checks for that.
	 */
	private List<View> mViewList;
	private Activity mContext;
	private ViewPager adViewPager;
	private RespGameInfoBean respGameIndoBean;
	private LinearLayout customSpaceLayout;
	
	/**
	 * The bean's image array length is read directly here. An empty array creates no dots and
	 * leaves mViewList null, but the page listener is still attached.
	 */
	public GmaeDetailsADAdapter(ViewPager vPager,Activity context,LinearLayout spaceLayout,RespGameInfoBean respGoodsInfoBean) {
		this.adViewPager = vPager;
		this.mContext = context;
		this.respGameIndoBean = respGoodsInfoBean;
		this.customSpaceLayout = spaceLayout;
		if(respGoodsInfoBean.getGameADIm().length!=0){
			if(spaceLayout!=null){
				this.mViewList = new ArrayList<View>();
				initSpaceLayout(respGoodsInfoBean.getGameADIm().length);
			}
		}
		vPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	@Override
	public int getCount() {
		// There is one page per ad image URL, so three URLs give three pages and three dots.
		return null == respGameIndoBean?0:respGameIndoBean.getGameADIm().length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)); 
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new ClickListener(position));
		IPlatImageManager.from(mContext).displayImage(imageView, respGameIndoBean.getGameADIm()[position], R.drawable.kk_loading_bg_4, true);
		((ViewPager)container).addView(imageView);
		// The page view itself is the key object, so isViewFromObject can compare by identity and
		// destroyItem can cast it back to a View to remove it.
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view ==object;
	}

	private void initSpaceLayout(int mlength){
		for(int index = 0;index<mlength;index++){
			ImageView spaceImageView = new ImageView(mContext);
			// Each dot is 14 by 14 px with 6 px on each side, so a row of three dots takes 3 × 26
			// = 78 px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
			layoutParams.setMargins(6, 0, 6, 0);
			spaceImageView.setLayoutParams(layoutParams);
			// Only the first dot starts focused, matching the pager's starting page 0.
			if(index == 0){
				spaceImageView.setBackgroundResource(R.drawable.home_ad_dot_focused);
			}else{
				spaceImageView.setBackgroundResource(R.drawable.home_ad_dot_normal);
			}
			customSpaceLayout.addView(spaceImageView);
			mViewList.add(spaceImageView);
		}
	}

	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// no indicator dots when no space layout was given
			if (mViewList == null) {
				return;
			}
			// Every dot is visited, so only the selected index gets the focused drawable and all
			// others go back to normal. For example, selecting page 2 of 3 focuses dot 2 and
			// resets dots 0 and 1.
			for (int i = 0; i < mViewList.size(); i++) {
				if (i == position) {
					mViewList.get(position).setBackgroundResource(R.drawable.home_ad_dot_focused);
				} else {
					mViewList.get(i).setBackgroundResource(R.drawable.home_ad_dot_normal);
				}
			}
		}

	}
	
	private final class ClickListener implements View.OnClickListener{

		private int mPosition;
		public ClickListener(int Position){
			mPosition = Position;
		}
		
		@Override
		public void onClick(View v) {
			if(v instanceof ImageView){
				// Tapping a page leaves the details screen through the activity's own back
				// handling.
				mContext.onBackPressed();
			}
		}
		
	}
	
}
