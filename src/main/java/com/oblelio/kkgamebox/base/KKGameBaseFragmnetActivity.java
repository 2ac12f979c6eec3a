/*
 * Base activity that sets up a progress dialog and exception handler on create, and reports use
 * through UsersKit.boxCollectInfo on coming back to the foreground. onPause checks whether the app
 * is still in the foreground; if not, it sets wentToBackground and, when KKGameBox.USER_GETALLGIFT
 * is 1, posts a notification leading to GameGiftActivity that includes the stored user name.
 * onRestart then reports once per trip to the background, and onResume reports once whenever
 * KKGameBox.isStartTiming is set.
 */
package com.oblelio.kkgamebox.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.net.utils.UsersKit;
import com.oblelio.kkgamebox.ui.activity.GameGiftActivity;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.utils.ExceptionHandler;
import com.oblelio.kkgamebox.utils.NotifiManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StackManager;
import com.oblelio.kkgamebox.view.CustomProgressDialog;

public class KKGameBaseFragmnetActivity extends FragmentActivity {

    public StackManager mStackManager = new StackManager();
    
    
    public CustomProgressDialog customProgressDialog;


	/**
	 * Per instance: set only in onPause, cleared in onRestart before reporting.
	 */
	private Boolean wentToBackground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customProgressDialog = new CustomProgressDialog(this);
		ExceptionHandler.getInstance().init(this);

	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
        // Cleared before reporting, so of several activities resuming only the first reports.
        if(KKGameBox.isStartTiming){
        	KKGameBox.isStartTiming = false;
        	UsersKit.boxCollectInfo(getApplicationContext());
        }
		
	}


	@Override
	protected void onPause() {
		super.onPause();

		if (!AppTools.isRunningForeground(this)) {

			wentToBackground = true;

			// Reset before notifying, so later pauses post nothing until something sets it to 1
			// again.
			if (KKGameBox.USER_GETALLGIFT == 1) {
				KKGameBox.USER_GETALLGIFT = 0;
				SharePreferenceUtil uPreferenceUtil = new SharePreferenceUtil(
						this, "user_login_info");

				NotifiManager.getInstance().showNotification(
						this,
						GameGiftActivity.class,
						getString(R.string.users_notification_gift_noget_message),
						String.format(
								getResources().getString(
										R.string.users_notification_gift_message),
								uPreferenceUtil.getUserName()));

			}

		}

	}


	@Override
	protected void onRestart() {
		super.onRestart();

		if (wentToBackground) {
			wentToBackground = false;

			UsersKit.boxCollectInfo(getApplicationContext());

		}

	}

}
