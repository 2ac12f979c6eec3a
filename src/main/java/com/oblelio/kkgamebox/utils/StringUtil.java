package com.oblelio.kkgamebox.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 判断字符串是否为空，null或""都算空
	 * @param s
	 * @return
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 过滤用户输入的特殊字符（评论、反馈内容），保留文字、数字和常用标点
	 * @param s
	 * @return
	 */
	public static String StringFilter(String s) {
		if (s == null) {
			return null;
		}
		return Pattern.compile("[`~@#$%^&*+=|{}\\[\\]<>/\\\\'\"]").matcher(s).replaceAll("");
	}

	/**
	 * 过滤包名，只保留字母、数字、下划线和点，用作推送标签
	 * @param s
	 * @return
	 */
	public static String stringFilter(String s) {
		if (s == null) {
			return null;
		}
		return Pattern.compile("[^a-zA-Z0-9_.]").matcher(s).replaceAll("");
	}

	/**
	 * 去掉字符串中的空白字符
	 * @param s
	 * @return
	 */
	public static String removespace(String s) {
		if (s == null) {
			return null;
		}
		return s.replaceAll("\\s", "");
	}

}
