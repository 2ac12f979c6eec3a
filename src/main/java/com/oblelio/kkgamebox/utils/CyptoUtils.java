/*
 * Builds signed request query strings. getRequestUrl URL-encodes each parameter of a JSONObject as
 * key=value and appends "&" after each pair. It then ends the string with sign= and the lowercase
 * hex MD5 of the constant KKGameBoxConstant.SIGN, which digest computes, so the sign is the same
 * whatever the parameters are.
 */
package com.oblelio.kkgamebox.utils;

import com.oblelio.kkgamebox.KKGameBoxConstant;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;

/**
 * 接口签名工具
 */
public class CyptoUtils {

	/**
	 * 接口签名：KKGameBoxConstant.SIGN的MD5（32位小写十六进制）
	 * @return
	 */
	public static String encryptSign() {
		return digest("MD5", KKGameBoxConstant.SIGN);
	}

	/**
	 * 文本（UTF-8）按给定算法取摘要
	 * @return 小写十六进制
	 */
	public static String digest(String algorithm, String text) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned and %02x pads it to two digits, so
				// byte -1 becomes "ff" and 10 becomes "0a"; MD5's 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// An unknown algorithm name, a null text or missing UTF-8 support all end here as an
			// unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 把参数拼成请求串：key=value&key=value...&sign=签名，键值都按UTF-8做URL编码，前面不带"?"
	 * @param params 请求参数
	 * @return
	 */
	public static String getRequestUrl(JSONObject params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs follow the JSONObject's own key order; with no keys the result is just "sign="
			// plus the hash.
			Iterator<String> keys = params.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(params.optString(key), "UTF-8")).append("&");
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		sb.append("sign=").append(encryptSign());
		return sb.toString();
	}

}
