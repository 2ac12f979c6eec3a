/*
 * Shows a full-screen, three-page swipeable introduction. A button on the last page saves the
 * app's version code in the first_lauch preferences and moves on to HomeActivity. onCreate sets
 * full-screen, inflates the layout and calls init, which builds the three pages, sizes their
 * images and hands the list to the inner adapter. The adapter shares the imgViews list with the
 * activity and attaches the button listener only when it creates the last page.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblelio.kkgamebox.HomeActivity;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/** 引导页的界面 */
public class GuideActivity extends KKGameBaseFragmnetActivity{
	
	private View        view ; 
	
	private List<View>  imgViews ; 
	
	/** 引导页面ViewPager **/
	private ViewPager   contentPager ; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN ;
		Window window = getWindow() ;
		// The full-screen flags are applied to the window before setContentView inflates the
		// layout into it.
		window.setFlags(flag, flag) ;
		
		view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.activity_guide_layout, null) ;
		setContentView(view) ;
		
		init() ; 
	}
	
	private void init(){
		contentPager = (ViewPager)view.findViewById(R.id.guide_content_viewpager) ;
		// 屏幕可视
		DisplayMetrics displaysMetrics = new DisplayMetrics() ; 
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics) ; 
		int width = displaysMetrics.widthPixels ;
		// Images get a height of 1.75 times the screen width; for example, a 720 px wide screen
		// gives 1260 px tall images.
		int height = (int)(width * 1.75);
		
		imgViews = new ArrayList<View>() ; 
		
		LayoutInflater inflater = getLayoutInflater() ; 
		
		View guideView1 = inflater.inflate(R.layout.layout_guide_content_im1, null) ;
		View guideView2 = inflater.inflate(R.layout.layout_guide_content_im2, null) ; 
		View guideView3 = inflater.inflate(R.layout.layout_guide_content_im3, null) ; 
		
		ImageView imageView1 = (ImageView)guideView1.findViewById(R.id.guide_img1); 
		ImageView imageView2 = (ImageView)guideView2.findViewById(R.id.guide_img2); 
		ImageView imageView3 = (ImageView)guideView3.findViewById(R.id.guide_img3); 
		
		ViewGroup.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);    
		imageView1.setLayoutParams(layoutParams1);   
		
		ViewGroup.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);    
		imageView2.setLayoutParams(layoutParams2);  
		
		// Each LayoutParams type must suit the ImageView's parent in its page layout; the third
		// page uses RelativeLayout params, unlike the first two.
		ViewGroup.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);    
		imageView3.setLayoutParams(layoutParams3);  	
		
		imgViews.add(guideView1) ; 
		imgViews.add(guideView2) ; 
		imgViews.add(guideView3) ; 
		// The order of imgViews is the swipe order, and the adapter treats the last entry as the
		// page holding the open button.
		contentPager.setAdapter(new GuideImgAdapter());
	}

	private class GuideImgAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return (imgViews == null ? 0 : imgViews.size()); 
		}
		/** 创建视图 **/
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(imgViews.get(position)) ; 
			// Only the last page gets the listener; container.findViewById finds the button
			// because that page was just added to the container.
			if(position == imgViews.size() - 1){
				Button openButton = (Button)container.findViewById(R.id.guide_open_btn) ;
				openButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try { //获取程序的包管理器
							PackageManager mPm = GuideActivity.this .getPackageManager();  
							//根据包名以及相关标签，来获取包的相关信息,PackageInfo内封装了一个应用程序的所有信息
							PackageInfo pkgInfo = mPm.getPackageInfo( GuideActivity.this.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);  
							// 获取程序的版本号
							int curVersionCode =pkgInfo.versionCode; 
							SharePreferenceUtil uPreferenceUtil = new SharePreferenceUtil(GuideActivity.this, "first_lauch") ; 
							// The current version code is saved as a string, so 12 becomes "12",
							// under the first_lauch preferences.
							uPreferenceUtil.setIsFirstLauch(String.valueOf(curVersionCode)) ;  
						} catch ( PackageManager.NameNotFoundException e) {
							
							// If the package lookup fails, nothing is saved, but the user still
							// goes on to HomeActivity below.
							e.printStackTrace();  
						}   	
						Intent intent = new Intent(GuideActivity.this, HomeActivity.class) ; 
						intent.putExtra("IsFirstLauch", true) ; 
						startActivity(intent) ; 
						// finish removes the guide so Back from HomeActivity does not return to
						// it.
						finish() ;
					}
				}) ;
			}
			return imgViews.get(position);
		}
		/** 销毁视图 **/
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages that leave the pager's cached range are detached here; the views stay in
			// imgViews and are re-added by instantiateItem.
			container.removeView((View)object) ; 
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key, since instantiateItem returns the view itself.
			return view == object;
		}
		
	}
}
