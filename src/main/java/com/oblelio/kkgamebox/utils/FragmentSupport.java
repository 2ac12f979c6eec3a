/*
 * Adds or removes a support-library fragment in a single transaction, committed with
 * commitAllowingStateLoss so it does not throw after the activity has saved its state, though the
 * change can then be lost on restore.
 */
package com.oblelio.kkgamebox.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentSupport {
	public static void addFragment(Fragment fragment,int rid,FragmentActivity mContext){
		FragmentTransaction ft=mContext.getSupportFragmentManager().beginTransaction();
		ft.add(rid,fragment);
		ft.commitAllowingStateLoss();
	}
	
	public static void removeFragment(Fragment fragment,FragmentActivity mContext){
		FragmentTransaction ft=mContext.getSupportFragmentManager().beginTransaction();
		ft.remove(fragment);
		ft.commitAllowingStateLoss();
	}
}
