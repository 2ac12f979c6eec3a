/*
 * Shows a splash image fading in over 3000 ms, then opens HomeActivity and finishes. At animation
 * end it compares the stored "first_lauch" value with the current versionCode. On "-1" or any
 * mismatch it stores the new code, passes IsFirstLauch=true, and clears all downloads and APK
 * files through the application's download manager. If the package lookup throws, the error is
 * printed and HomeActivity is not started.
 */
package com.oblelio.kkgamebox;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;

import com.oblelio.kkgamebox.utils.ScreenUtils;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;

/**
 * 启动页面.
 */
public class SplashActivity extends InstrumentedActivity {

	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_splash_layout, null);
		setContentView(view);
		init();
	}

	private void init() {
		ImageView spalshImageView = (ImageView) view
				.findViewById(R.id.splansh_im);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		ScreenUtils.autoAdaptScreen(displaysMetrics, spalshImageView, 1D, 1.75D);
		// Fades from 10% to full opacity; the navigation waits for this animation to end.
		AlphaAnimation splashAnimation = new AlphaAnimation(0.1f, 1.0f);
		splashAnimation.setDuration(3000);
		spalshImageView.startAnimation(splashAnimation);

		splashAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				PackageManager mPm = getPackageManager();
				try {
					PackageInfo pkgInfo = mPm.getPackageInfo(getPackageName(),
							PackageManager.GET_UNINSTALLED_PACKAGES);
					int curVersionCode = pkgInfo.versionCode;
					SharePreferenceUtil uPreferenceUtil = new SharePreferenceUtil(
							SplashActivity.this,
							"first_lauch");
					// 首次启动或版本变化时按首次启动处理
					if (uPreferenceUtil.getIsFirstLauch().equals(
							"-1")
							|| !uPreferenceUtil.getIsFirstLauch().equals(
									String.valueOf(curVersionCode))) {
						uPreferenceUtil.setIsFirstLauch(String
								.valueOf(curVersionCode));
						Intent intent = new Intent(SplashActivity.this,
								HomeActivity.class);
						intent.putExtra("IsFirstLauch", true);
						SplashActivity.this.startActivity(intent);
						SplashActivity.this.finish();
						// Relies on KKGameBox.onCreate having set downloadManager, since
						// getInstance_2 returns the stored application instance.
						KKGameBox.getInstance_2().downloadManager
								.removeAllDownload();
						KKGameBox.getInstance_2().downloadManager
								.deleteAPKFile();
					} else {
						Intent intent = new Intent(SplashActivity.this,
								HomeActivity.class);
						SplashActivity.this.startActivity(intent);
						SplashActivity.this.finish();
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
