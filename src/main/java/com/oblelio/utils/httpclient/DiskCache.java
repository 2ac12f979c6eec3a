/*
 * Keeps string values as private files in the app's internal files directory, one file per key.
 * Both methods build the same name, "cache_" plus the key's text before the first "sign", so
 * getDiskCache reads back what setDiskCache wrote.
 */
package com.oblelio.utils.httpclient;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DiskCache {
	/**
	 * 
	 * 功能描述：缓存到应用程序目录下
	 * 
	 * @param key
	 * @param value
	 */
	public static void setDiskCache(Context context, String key, String value) {
		FileOutputStream fos=null;
		try {
			// Only the prefix names the file: "userlistsign99" and "userlistsign42" both map to
			// cache_userlist.data, so the later write replaces the earlier one.
			String[] keys = key.split("sign");
			fos = context.openFileOutput("cache_" + keys[0]
					+ ".data", Context.MODE_PRIVATE);
			fos.write(value.getBytes());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (fos!=null){
				 try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * 功能描述：从应用程序目录中获取缓存内容
	 * 
	 * @param key
	 * @return String
	 */
	public String getDiskCache(Context context, String key) {
		String value = null;
		FileInputStream fis=null;
		String[] keys = key.split("sign");
		String filedir = context.getFilesDir().getAbsolutePath() + "/";
		File file = new File(filedir + "cache_" + keys[0]
				+ ".data");
		// A missing file returns null without opening anything, and a read failure also leaves
		// value null.
		if (!file.exists()) {
			return null;
		} else {
			try {
				fis = context.openFileInput("cache_" + keys[0]
						+ ".data");
				byte[] data = new byte[fis.available()];
				fis.read(data);
				String str = new String(data);
				value = str;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (fis!=null) {
					try {
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return value;
		}

	}

}
