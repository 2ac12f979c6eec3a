/*
 * Tracks open activities so they can all be finished together. pushActivity records weak
 * references in a static list, and popAllActivitys finishes each one still alive and empties the
 * list. Because the list is static, every StackManager instance works on the same stack.
 */
package com.oblelio.kkgamebox.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity堆栈管理，整个进程共用一个堆栈
 */
public class StackManager {

	private static StackManager instance;

	/**
	 * 弱引用，已经销毁的Activity不会因为堆栈而留在内存里
	 */
	private static final List<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();

	public StackManager() {
		super();
	}

	/**
	 * 进程唯一的堆栈管理者
	 * @return
	 */
	public StackManager getStackManager() {
		synchronized (StackManager.class) {
			if (instance == null) {
				instance = new StackManager();
			}
			return instance;
		}
	}

	/**
	 * 加入堆栈
	 * @param activity
	 */
	public void pushActivity(Activity activity) {
		// Both methods lock the list itself, so a push cannot interleave with the loop in
		// popAllActivitys.
		synchronized (activityStack) {
			activityStack.add(new WeakReference<Activity>(activity));
		}
	}

	/**
	 * 结束堆栈中所有的Activity并清空堆栈
	 */
	public void popAllActivitys() {
		synchronized (activityStack) {
			for (WeakReference<Activity> reference : activityStack) {
				Activity activity = reference.get();
				// Entries whose activity was collected give null. An activity pushed twice is
				// finished only once, since its second entry already sees isFinishing.
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
			activityStack.clear();
		}
	}

}
