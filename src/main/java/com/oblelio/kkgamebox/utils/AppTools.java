/*
 * Static helpers: date text made with a new SimpleDateFormat per call in the device's default time
 * zone and locale, foreground checks against the top running task, ACTION_SEND share intents
 * wrapped in a chooser, and the installed version name. Timestamps given in seconds are multiplied
 * by 1000 in formatSeconds, and non-numeric input gives "".
 */
package com.oblelio.kkgamebox.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.format.DateUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * App工具类：日期时间格式、前台判断、分享、版本号
 */
public class AppTools {

	/**
	 * 今天的日期，格式"yyyy-MM-dd"
	 * @return
	 */
	public static String getCurrentDay() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 当前年份，格式"yyyy"
	 * @return
	 */
	public static String getCurrentYear() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	/**
	 * 当前月份，两位数"MM"，与日历菜单的"yyyy-MM"一致
	 * @return
	 */
	public static String getCurrentMonth() {
		return new SimpleDateFormat("MM").format(new Date());
	}

	/**
	 * 某一天（"yyyy-MM-dd"，日可以是一位数）零点的毫秒数，解析失败返回0
	 * @param day
	 * @return
	 */
	public static long getDayLong(String day) {
		try {
			// The parse is lenient, so a day past the month's end rolls over into the next month;
			// text that is not a date returns 0, and a null day throws instead.
			return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 活动时间：秒数转成"MM-dd HH:mm"
	 * @param time 秒
	 * @return
	 */
	public static String getActTime(String time) {
		return formatSeconds(time, "MM-dd HH:mm");
	}

	/**
	 * 礼包、资讯、更新时间：秒数转成"yyyy-MM-dd HH:mm"
	 * @param time 秒
	 * @return
	 */
	public static String getGiftTime(String time) {
		return formatSeconds(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 多久以前，如"5分钟前"
	 * @param context
	 * @param time 毫秒
	 * @return
	 */
	public static String howTimeAgo(Context context, long time) {
		// The time is in milliseconds and the difference is truncated to whole minutes, so 90
		// seconds ago shows one minute and under a minute shows zero minutes.
		return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/**
	 * 本应用是否在前台运行
	 * @param context
	 * @return
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager.RunningTaskInfo task = getTopTask(context);
		// Only the package is compared, so any of this app's activities on top counts.
		return task != null && task.topActivity != null
				&& context.getPackageName().equals(task.topActivity.getPackageName());
	}

	/**
	 * 指定的Activity是否在前台运行
	 * @param context
	 * @param className Activity完整类名
	 * @return
	 */
	public static boolean isForeground(Context context, String className) {
		ActivityManager.RunningTaskInfo task = getTopTask(context);
		// className must be the fully qualified name; a null className throws.
		return task != null && task.topActivity != null
				&& className.equals(task.topActivity.getClassName());
	}

	/**
	 * 分享文字
	 * @param context
	 * @param text
	 */
	public static void shareMessage(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// With a null title the chooser uses the platform's default title.
		context.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * 分享图片和文字
	 * @param context
	 * @param text
	 * @param imagePath 图片文件路径
	 */
	public static void shareImage(Context context, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// The image is passed as a file Uri built from the path, and the type is always image/jpeg
		// whatever the file holds.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * 当前应用的版本名
	 * @param context
	 * @return 取不到时返回""
	 */
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	private static ActivityManager.RunningTaskInfo getTopTask(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task, the one in front, is requested.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0);
	}

	/**
	 * 秒数转成日期文字，不是数字时返回""
	 */
	private static String formatSeconds(String time, String pattern) {
		try {
			// Seconds become milliseconds in a long, e.g. "60" gives 60000 ms past the epoch;
			// "abc" or null fails parseLong and gives "".
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time) * 1000L));
		} catch (NumberFormatException e) {
			return "";
		}
	}

}
