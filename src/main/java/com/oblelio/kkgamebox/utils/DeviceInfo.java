/*
 * Reads device identifiers and build strings for callers. Every getter turns a null from the
 * platform into "" through nonNull. The three getters that ask a system service also return ""
 * when the lookup throws, for example a SecurityException when the permission is missing, or a
 * NullPointerException from a null manager.
 */
package com.oblelio.kkgamebox.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息。取不到（系统拒绝或没有）时返回""，不抛异常
 */
public class DeviceInfo {

	/**
	 * 设备mac地址
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// A null WifiManager or null connection info throws here and so also yields "".
			return nonNull(wifiManager.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 设备IMEI
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return nonNull(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * SIM卡IMSI
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return nonNull(tm.getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 手机型号
	 * @return
	 */
	public static String getModel() {
		return nonNull(Build.MODEL);
	}

	/**
	 * 系统版本
	 * @return
	 */
	public static String getSysVersion() {
		return nonNull(Build.VERSION.RELEASE);
	}

	/**
	 * Maps null to "" so callers can concatenate or compare the result without null checks.
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

}
