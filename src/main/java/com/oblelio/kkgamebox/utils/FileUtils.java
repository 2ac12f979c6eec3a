/*
 * File helpers for downloads and the local game cache: size lookup and readable size text, an
 * external storage check, recursive directory deletion, and writing and reading private app files.
 * The package-name cache is comma-separated UTF-8 text in KKGameBoxConstant.LOCALGAME_FILENAME,
 * which write can produce and getPackageName splits back. Failures while writing or reading are
 * printed, not thrown.
 */
package com.oblelio.kkgamebox.utils;

import android.content.Context;
import android.os.Environment;

import com.oblelio.kkgamebox.KKGameBoxConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 文件大小（字节），文件不存在为0
	 * @param path 文件路径
	 * @return
	 */
	public static long getFileSize(String path) {
		if (path == null) {
			return 0;
		}
		// File.length gives 0 for a missing path, so no existence check is needed.
		return new File(path).length();
	}

	/**
	 * 字节数转成显示文字，如"1.50MB"
	 * @param size 字节
	 * @return
	 */
	public static String getFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Thresholds are 1024-based: 500 gives "500B", 1536 gives "1.50KB" and 1572864 gives
		// "1.50MB", while exactly 1024 already falls into KB as "1.00KB". The GB threshold,
		// 1073741824, still fits in an int.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024d * 1024d)) + "MB";
		}
		return df.format(size / (1024d * 1024d * 1024d)) + "GB";
	}

	/**
	 * 下载进度中的大小文字
	 * @param size 字节
	 * @return
	 */
	public static String paresAppSize(long size) {
		return getFileSize(size);
	}

	/**
	 * SD卡是否可用（下载保存位置）
	 * @return
	 */
	public static boolean checkSaveLocationExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 删除目录及其下所有文件
	 * @param dir 目录路径
	 * @return 是否删除成功
	 */
	public static boolean deleteDirectory(String dir) {
		return deleteFile(new File(dir));
	}

	private static boolean deleteFile(File file) {
		if (!file.exists()) {
			return false;
		}
		// Children go first because File.delete fails on a non-empty directory; listFiles returns
		// null when the directory cannot be read.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// Only the result for this file is returned, so a child that could not be deleted shows up
		// as the parent's delete returning false.
		return file.delete();
	}

	/**
	 * 写入应用程序目录下的文件（覆盖原内容）
	 * @param context
	 * @param fileName 文件名
	 * @param content 内容
	 */
	public static void write(Context context, String fileName, String content) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any previous content rather than appending to it.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(content.getBytes("UTF-8"));
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取本地游戏包名缓存文件（write写入的逗号分隔包名），不会返回null
	 * @param context
	 * @return 包名列表
	 */
	public static List<String> getPackageName(Context context) {
		List<String> packageNames = new ArrayList<String>();
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(KKGameBoxConstant.LOCALGAME_FILENAME);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// The whole file is collected before splitting, so a name is never cut at a buffer
			// boundary.
			while ((len = fis.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Empty pieces are dropped, so "a,,b," yields [a, b] and an empty file yields an empty
			// list.
			for (String name : out.toString("UTF-8").split(",")) {
				if (name.length() > 0) {
					packageNames.add(name);
				}
			}
		} catch (FileNotFoundException e) {
			// 还没有缓存文件
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return packageNames;
	}

}
