/*
 * Static PackageManager helpers: checking whether a package is installed, filling views with an
 * app's label, icon, version and size, and reading a version code or an archive's package name.
 * Other helpers find an installed non-system package and launch the installer, an app, or its
 * system details screen. Several methods use the context from KKGameBox.getInstance_2() instead of
 * a passed-in one; the install and run intents add FLAG_ACTIVITY_NEW_TASK so they can be started
 * from it.
 */
package com.oblelio.kkgamebox.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ApkInfoUtil {
	/**
	 * URI scheme used to build the package:<name> data for the details-settings intent.
	 */
	private static final String SCHEME = "package";
	/**
	 * 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2
	 * .1及之前版本)
	 */
	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	/**
	 * 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2
	 * .2)
	 */
	private static final String APP_PKG_NAME_22 = "pkg";
	/**
	 * InstalledAppDetails所在包名
	 */
	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";

	/**
	 * InstalledAppDetails类名
	 */
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";

	/**
	 * 是否安装本app
	 * 
	 * @param PackageName
	 * @throws Resources.NotFoundException
	 */
	public static boolean hasInstallApk(Context context, String PackageName)
			throws Resources.NotFoundException {
		// An empty name returns false, and NameNotFoundException returns false. Any other failure
		// is rethrown as Resources.NotFoundException. GET_UNINSTALLED_PACKAGES also matches
		// packages that were removed while their data was kept.
		if (TextUtils.isEmpty(PackageName)) {
			return false;
		} else {
			PackageManager mPm = context.getPackageManager();
			try {
				mPm.getPackageInfo(PackageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			} catch (Exception e) {
				throw new Resources.NotFoundException();
			}
		}
		return true;
	}

	/**
	 * 获取apk信息
	 * 
	 * @param packagename
	 * @throws Resources.NotFoundException
	 */
	public static void getApkInfo(Context context, String packagename,
			ImageView iconImageView, TextView nameTextView,
			TextView veriosnTextView, TextView sizeTextView) {
		// Does nothing when the package is absent. A failure before the package info loads becomes
		// Resources.NotFoundException; a later failure leaves the views filled so far as they are
		// and returns normally.
		if (hasInstallApk(context, packagename)) {
			PackageManager mPm = context.getPackageManager();
			PackageInfo pkgInfo = null;
			try {
				pkgInfo = mPm.getPackageInfo(packagename,
						PackageManager.GET_UNINSTALLED_PACKAGES);

				nameTextView.setText(pkgInfo.applicationInfo.loadLabel(
						context.getPackageManager()).toString());
				Drawable iconDrawable = mPm.getApplicationIcon(packagename);
				int width = iconDrawable.getIntrinsicWidth();
				int height = iconDrawable.getIntrinsicHeight();
				// Alpha is kept only when the icon is not opaque. For example, a 96x96 icon needs
				// 36,864 bytes as ARGB_8888, but 18,432 bytes as RGB_565.
				Bitmap bitmap = Bitmap.createBitmap(
						width,
						height,
						iconDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				iconDrawable.setBounds(0, 0, width, height);
				iconDrawable.draw(canvas);
				iconImageView.setImageBitmap(bitmap);
				veriosnTextView.setText("V." + pkgInfo.versionName);
				// The nested FileUtils.getFileSize calls turn the APK path in publicSourceDir into
				// the displayed size text.
				sizeTextView.setText(FileUtils.getFileSize(FileUtils
						.getFileSize(pkgInfo.applicationInfo.publicSourceDir)));
			} catch (Exception e) {
				if (pkgInfo == null) {
					throw new Resources.NotFoundException();
				}
			}
		}
	}

	/**
	 * 获取app版本号
	 * 
	 * @param context
	 * @param packagename
	 */
	public static String getApkVerionCode(Context context, String packagename) {
		// Stays 0 when the package is not found, so a missing package yields "0" rather than an
		// exception.
		int curVersionCode = 0;
		PackageManager mPm = context.getPackageManager();
		PackageInfo pkgInfo;
		try {
			pkgInfo = mPm.getPackageInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			curVersionCode = pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return String.valueOf(curVersionCode);
	}

	/**
	 * Returns null when the archive cannot be parsed. Otherwise it uses the application package
	 * name when there are no activities, else the first activity's package name.
	 */
	public static String getPacketNameByFile(String path) {
		String packName = null;
		PackageInfo info = KKGameBox.getInstance_2()
				.getPackageManager()
				.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			if (info.activities == null || info.activities.length <= 0) {
				packName = appInfo.packageName;
			} else {
				packName = info.activities[0].packageName;
			}
		}
		return packName;
	}

	/**
	 * Linear scan of all installed packages, skipping those flagged FLAG_SYSTEM and matching the
	 * name case-insensitively. For example, "com.a.game" matches "COM.A.GAME". Returns null when
	 * nothing matches, including when the only match is a system app.
	 */
	public static PackageInfo getInstallApk(String packName) {
		PackageInfo pak = null;
		List<PackageInfo> paklist = KKGameBox.getInstance_2()
				.getPackageManager().getInstalledPackages(0);
		for (Iterator<PackageInfo> iterator = paklist.iterator(); iterator
				.hasNext();) {
			pak = iterator.next();
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				// 过滤掉系统app
				continue;
			}
			String pkgName = pak.packageName;
			if (pkgName != null && pkgName.equalsIgnoreCase(packName)) {
				return pak;
			}
		}
		return null;
	}

	/**
	 * 安装应用
	 * 
	 * @param filePath
	 * @throws Exception
	 */
	public static void installApp(Context context, String filePath)
			throws Exception {
		try {
			LogUtils.showlogi("安装软件：", filePath);
			File file = new File(filePath);
			// A missing file shows a toast and throws; the catch below logs the message and
			// rethrows the same exception to the caller.
			if (file != null && !file.exists()) {
				Toast.makeText(context, "数据文件被损坏，无法安装，请从新下载", Toast.LENGTH_SHORT)
						.show();
				throw new Exception("文件不存在");
			}
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// The APK MIME type makes ACTION_VIEW resolve to the system package installer.
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			KKGameBox.getInstance_2().startActivity(intent);
		} catch (Exception e) {
			LogUtils.showlogi("软件安装失败", e.getMessage());
			throw e;
		}
	}

	/**
	 * 运行APP
	 * 
	 * @param packageName
	 */
	public static void runApp(String packageName) {
		try {
			if (!TextUtils.isEmpty(packageName)) {
				// getLaunchIntentForPackage returns null for a package with no launch activity.
				// The exception that follows is caught and logged, so the call then does nothing.
				Intent mIntent = KKGameBox.getInstance_2()
						.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				mIntent.setAction(Intent.ACTION_MAIN);
				// setFlags replaces every flag on the launch intent with FLAG_ACTIVITY_NEW_TASK
				// alone.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				KKGameBox.getInstance_2().startActivity(mIntent);
			}
		} catch (Exception e) {
			LogUtils.showloge("运行APP", e.getMessage());
		}
	}

	/**
	 * 调用系统InstalledAppDetails界面显示已安装应用程序的详细信息。 对于Android 2.3（Api Level
	 * 9）以上，使用SDK提供的接口； 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）。
	 * 
	 * @param context
	 *            Context对象
	 * @param packageName
	 *            应用程序的包名
	 */
	@SuppressLint("InlinedApi")
	public static void showInstalledAppDetails(Context context,
			String packageName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		// API 9 and above use the public details action with a package: URI. API 8 passes the name
		// under the "pkg" extra, and lower levels use the older extra name, both targeting the
		// InstalledAppDetails component explicitly.
		if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts(SCHEME, packageName, null);
			intent.setData(uri);
		} else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
			// 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
			final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22
					: APP_PKG_NAME_21);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(APP_DETAILS_PACKAGE_NAME,
					APP_DETAILS_CLASS_NAME);
			intent.putExtra(appPkgName, packageName);
		}
		context.startActivity(intent);
	}

}
