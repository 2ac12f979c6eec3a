/*
 * Keeps the list of push messages as one JSON string in the disk cache under
 * KKGameBoxConstant.MESSAGEKEY, shaped as {"data":{"code":"1","content":[...]}} with one object
 * per message. setMessageData appends a message, getMessageData reads the list back, upDataMessage
 * marks one message as read, and deleteMessageData replaces the list with an empty one. Every
 * write rebuilds the whole string from RespMessageBean objects, and the reads parse it back field
 * by field. The read and write loops must therefore keep the same fourteen keys, including the
 * spellings verison and updata, or values are lost on the next round trip.
 */
package com.oblelio.kkgamebox.net.utils;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.entiy.RespMessageBean;
import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.kkgamebox.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 推送消息写入缓存管理
 */

public class PushMessagCollectionHander {
	/**
	 * Set only by getMessageData, to the raw cache string it last read. The other methods read
	 * into local variables of their own.
	 */
	private static String messageData;

	/**
	 * 写入数据到缓存
	 * 
	 * @param rBean
	 */

	public static void setMessageData(RespMessageBean rBean) {
		// 读取缓存数据

		List<RespMessageBean> respMessageBeans = new ArrayList<RespMessageBean>();
		RespMessageBean respMessageBean;
		// In the branch with existing data, any exception ends up in the outer catch, which only
		// prints it. This includes an unparsable cache string or a failed write, and in either
		// case the new message is not stored.
		try {
			String messageData = KKGameBox.getInstance_2().getDiskCache(
					KKGameBoxConstant.MESSAGEKEY);

			if (!StringUtil.isEmpty(messageData)) {
				JSONObject messagejsonObject = new JSONObject(messageData);

				// getJSONObject and getJSONArray throw when data or content is missing, so a cache
				// entry without that shape also drops the new message.
				JSONArray contentArray = messagejsonObject.getJSONObject(
						"data").getJSONArray("content");

				// Rebuilds one bean per stored message. The inner code field is the message's
				// version code, which is separate from the outer code "1".
				for (int i = 0; i < contentArray.length(); i++) {
					respMessageBean = new RespMessageBean();
					JSONObject jsonObject = contentArray.optJSONObject(i);
					respMessageBean.setmID(jsonObject
							.optString("id"));
					respMessageBean.setIsRead(jsonObject
							.optString("isread"));
					respMessageBean.setmTitle(jsonObject
							.optString("title"));
					respMessageBean.setmContent(jsonObject
							.optString("message"));
					respMessageBean.setmTarget(jsonObject
							.optString("target"));
					respMessageBean.setmVersion(jsonObject
							.optString("verison"));
					respMessageBean.setmPackage(jsonObject
							.optString("package"));
					respMessageBean.setmImgUrl(jsonObject
							.optString("img"));
					respMessageBean.setmIcon(jsonObject
							.optString("icon"));
					respMessageBean.setMtype(jsonObject
							.optString("type"));
					respMessageBean.setmGameID(jsonObject
							.optString("gid"));
					respMessageBean.setmGameTitle(jsonObject
							.optString("gtitle"));
					respMessageBean.setmUpdata(jsonObject
							.optString("updata"));
					respMessageBean.setmVersionCode(jsonObject
							.optString("code"));
					respMessageBeans.add(respMessageBean);
				}
				// The new message goes last, so the list stays oldest first. No id check is made,
				// so the same id can be stored twice.
				respMessageBeans.add(rBean);

				JSONStringer msgJsonStringer = new JSONStringer();

				JSONArray cotentJsonArray2 = new JSONArray();

				JSONObject dataObject = new JSONObject();

				// The outer code is always written as the string "1", and none of the readers here
				// check it.
				dataObject.put("code", "1");
				for (int i = 0; i < respMessageBeans.size(); i++) {

					JSONObject messageObject = new JSONObject();
					messageObject.put("id", respMessageBeans.get(i)
							.getmID());
					messageObject.put("title", respMessageBeans.get(i)
							.getmTitle());
					messageObject.put("message", respMessageBeans.get(i)
							.getmContent());
					messageObject.put("target", respMessageBeans.get(i)
							.getmTarget());
					messageObject.put("isread", respMessageBeans.get(i)
							.getIsRead());
					messageObject.put("verison",
							respMessageBeans.get(i).getmVersion());
					messageObject.put("package",
							respMessageBeans.get(i).getmPackage());
					messageObject.put("img", respMessageBeans.get(i)
							.getmImgUrl());
					messageObject.put("icon", respMessageBeans.get(i)
							.getmIcon());
					messageObject.put("type", respMessageBeans.get(i)
							.getMtype());
					messageObject.put("gid", respMessageBeans.get(i)
							.getmGameID());
					messageObject.put("gtitle",
							respMessageBeans.get(i).getmGameTitle());
					messageObject.put("updata", respMessageBeans.get(i)
							.getmUpdata());
					messageObject.put("code", respMessageBeans.get(i)
							.getmVersionCode());
					cotentJsonArray2.put(messageObject);
				}
				dataObject.put("content", cotentJsonArray2);
				// Wraps dataObject as the value of a single data key, which gives the shape the
				// readers expect.
				msgJsonStringer.object().key("data").value(dataObject)
						.endObject();

				LogUtils.showlogi("写入消息缓存数据", msgJsonStringer.toString());
				// Overwrites the entire cached string with the rebuilt list.
				KKGameBox.getInstance_2().setDiskCache(
						KKGameBoxConstant.MESSAGEKEY,
						msgJsonStringer.toString());
			} else {
				// 假使没有读到数据，则创建一个key 写入数据
				LogUtils.showlogi("读取消息缓存数据", "不存在该数据, 创建KEY写入数据");
				// With no cached data the list holds only rBean, so the stored content array has
				// exactly one element.
				respMessageBeans.add(rBean);

				JSONStringer msgJsonStringer = new JSONStringer();

				JSONArray cotentJsonArray2 = new JSONArray();

				JSONObject dataObject = new JSONObject();

				// Building and writing are guarded separately here. A JSONException is printed,
				// and the write below is still attempted with whatever the stringer holds.
				try {
					dataObject.put("code", "1");
					for (int i = 0; i < respMessageBeans.size(); i++) {

						JSONObject messageObject = new JSONObject();
						messageObject.put("id", respMessageBeans.get(i)
								.getmID());
						messageObject.put("title", respMessageBeans
								.get(i).getmTitle());
						messageObject.put("message", respMessageBeans
								.get(i).getmContent());
						messageObject.put("target", respMessageBeans
								.get(i).getmTarget());
						messageObject.put("isread", respMessageBeans
								.get(i).getIsRead());
						messageObject.put("verison", respMessageBeans
								.get(i).getmVersion());
						messageObject.put("package", respMessageBeans
								.get(i).getmPackage());
						messageObject.put("img", respMessageBeans.get(i)
								.getmImgUrl());
						messageObject.put("icon", respMessageBeans
								.get(i).getmIcon());
						messageObject.put("type", respMessageBeans
								.get(i).getMtype());
						messageObject.put("gid", respMessageBeans
								.get(i).getmGameID());
						messageObject.put("gtitle", respMessageBeans
								.get(i).getmGameTitle());
						messageObject.put("updata", respMessageBeans
								.get(i).getmUpdata());
						messageObject.put("code", respMessageBeans
								.get(i).getmVersionCode());
						cotentJsonArray2.put(messageObject);
					}
					dataObject.put("content", cotentJsonArray2);
					msgJsonStringer.object().key("data").value(dataObject)
							.endObject();
					LogUtils.showlogi("写入消息缓存数据",
							msgJsonStringer.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// 将消息写入缓存
				try {
					// An IOException from the cache write is printed and not rethrown, so the
					// caller is not told the message was lost.
					KKGameBox.getInstance_2().setDiskCache(
							KKGameBoxConstant.MESSAGEKEY,
							msgJsonStringer.toString());

				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从缓存读取数据
	 * 
	 */

	public static List<RespMessageBean> getMessageData() {
		// 读取缓存数据
		List<RespMessageBean> messageBeans = new ArrayList<RespMessageBean>();
		RespMessageBean respMessageBean;
		try {
			// Stores the raw string in the static field as well as parsing it.
			messageData = KKGameBox.getInstance_2().getDiskCache(
					KKGameBoxConstant.MESSAGEKEY);

			// Returns null, never an empty list, when the cache is empty, holds an empty content
			// array, or cannot be parsed. Callers must test for null.
			if (!StringUtil.isEmpty(messageData)) {
				JSONObject messagejsonObject = new JSONObject(messageData);
				JSONArray contentArray = messagejsonObject.getJSONObject(
						"data").getJSONArray("content");

				// After deleteMessageData the content array has length 0, so this takes the else
				// branch and yields null rather than a list.
				if (contentArray != null && contentArray.length() != 0) {
					for (int i = 0; i < contentArray.length(); i++) {
						respMessageBean = new RespMessageBean();
						JSONObject jsonObject = contentArray.optJSONObject(i);
						respMessageBean.setmID(jsonObject
								.optString("id"));
						respMessageBean.setIsRead(jsonObject
								.optString("isread"));
						respMessageBean.setmTitle(jsonObject
								.optString("title"));
						respMessageBean.setmContent(jsonObject
								.optString("message"));
						respMessageBean.setmTarget(jsonObject
								.optString("target"));
						respMessageBean.setmVersion(jsonObject
								.optString("verison"));
						respMessageBean.setmPackage(jsonObject
								.optString("package"));
						respMessageBean.setmImgUrl(jsonObject
								.optString("img"));
						respMessageBean.setmIcon(jsonObject
								.optString("icon"));
						respMessageBean.setMtype(jsonObject
								.optString("type"));
						respMessageBean.setmGameID(jsonObject
								.optString("gid"));
						respMessageBean.setmGameTitle(jsonObject
								.optString("gtitle"));
						respMessageBean.setmUpdata(jsonObject
								.optString("updata"));
						respMessageBean.setmVersionCode(jsonObject
								.optString("code"));
						// Beans come back in stored order, which is oldest first because
						// setMessageData appends.
						messageBeans.add(respMessageBean);
					}
					LogUtils.showlogi("读取消息缓存数据",
							messagejsonObject.toString());
					return messageBeans;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			// Read and parse failures are swallowed and reported as null, exactly like having no
			// data.
			return null;
		}

	}

	/**
	 * 设置已读消息，更新数据到缓存
	 * 
	 */

	public static String upDataMessage(String messageID) {
		// 读取缓存数据

		List<RespMessageBean> respMessageBeans = new ArrayList<RespMessageBean>();
		RespMessageBean respMessageBean;
		JSONObject jsonObject;
		try {
			// Returns "1" only when a message with messageID was found and the rewritten list was
			// passed to the cache. Every other case returns "0".
			String messageData = KKGameBox.getInstance_2().getDiskCache(
					KKGameBoxConstant.MESSAGEKEY);

			if (!StringUtil.isEmpty(messageData)) {
				JSONObject messagejsonObject = new JSONObject(messageData);
				JSONArray contentArray = messagejsonObject.getJSONObject(
						"data").getJSONArray("content");
				for (int i = 0; i < contentArray.length(); i++) {
					jsonObject = contentArray.optJSONObject(i);
					respMessageBean = new RespMessageBean();
					respMessageBean.setmID(jsonObject
							.optString("id"));
					respMessageBean.setIsRead(jsonObject
							.optString("isread"));
					respMessageBean.setmTitle(jsonObject
							.optString("title"));
					respMessageBean.setmContent(jsonObject
							.optString("message"));
					respMessageBean.setmTarget(jsonObject
							.optString("target"));
					respMessageBean.setmVersion(jsonObject
							.optString("verison"));
					respMessageBean.setmPackage(jsonObject
							.optString("package"));
					respMessageBean.setmImgUrl(jsonObject
							.optString("img"));
					respMessageBean.setmIcon(jsonObject
							.optString("icon"));
					respMessageBean.setMtype(jsonObject
							.optString("type"));
					respMessageBean.setmGameID(jsonObject
							.optString("gid"));
					respMessageBean.setmGameTitle(jsonObject
							.optString("gtitle"));
					respMessageBean.setmUpdata(jsonObject
							.optString("updata"));
					respMessageBean.setmVersionCode(jsonObject
							.optString("code"));
					respMessageBeans.add(respMessageBean);
				}

				// Stops at the first bean whose id equals messageID, so if two stored messages
				// share that id, only the first is marked read. A null messageID never matches,
				// because equals is called on the stored id, which optString keeps non-null.
				for (int i = 0; i < respMessageBeans.size(); i++) {
					if (respMessageBeans.get(i).getmID()
							.equals(messageID)) {
						// Read state is kept as the string "1". A message only counts as unread
						// through the value setMessageData was given.
						respMessageBeans.get(i).setIsRead("1");
						JSONStringer msgJsonStringer = new JSONStringer();
						JSONArray cotentJsonArray2 = new JSONArray();
						JSONObject dataObject = new JSONObject();
						dataObject.put("code", "1");
						// Serializes every bean, not just the changed one, because the cache holds
						// the whole list as a single string.
						for (int i1 = 0; i1 < respMessageBeans.size(); i1++) {

							JSONObject messageObject = new JSONObject();
							messageObject.put("id", respMessageBeans
									.get(i1).getmID());
							messageObject.put("title", respMessageBeans
									.get(i1).getmTitle());
							messageObject.put("message", respMessageBeans
									.get(i1).getmContent());
							messageObject.put("target", respMessageBeans
									.get(i1).getmTarget());
							messageObject.put("isread", respMessageBeans
									.get(i1).getIsRead());
							messageObject.put("verison",
									respMessageBeans.get(i1).getmVersion());
							messageObject.put("package",
									respMessageBeans.get(i1).getmPackage());
							messageObject.put("img", respMessageBeans
									.get(i1).getmImgUrl());
							messageObject.put("icon", respMessageBeans
									.get(i1).getmIcon());
							messageObject.put("type", respMessageBeans
									.get(i1).getMtype());
							messageObject.put("gid", respMessageBeans
									.get(i1).getmGameID());
							messageObject.put("gtitle",
									respMessageBeans.get(i1).getmGameTitle());
							messageObject.put("updata", respMessageBeans
									.get(i1).getmUpdata());
							messageObject.put("code", respMessageBeans
									.get(i1).getmVersionCode());
							cotentJsonArray2.put(messageObject);
						}
						dataObject.put("content", cotentJsonArray2);
						msgJsonStringer.object().key("data")
								.value(dataObject).endObject();

						LogUtils.showlogi("更新消息缓存数据",
								msgJsonStringer.toString());
						KKGameBox.getInstance_2().setDiskCache(
								KKGameBoxConstant.MESSAGEKEY,
								msgJsonStringer.toString());
						// Returning inside the outer loop ends the search after a single rewrite.
						return "1";
					}
				}

				// No stored id matched, so nothing is written to the cache.
				return "0";
			} else {
				return "0";
			}
		} catch (Exception e) {
			// Any failure, including a failed cache write after the change, reports "0" just like
			// an id that was not found.
			return "0";
		}

	}

	/**
	 * 清空已有消息数据，更新数据到缓存
	 * 
	 */

	public static void deleteMessageData() {
		// Writes {"data":{"code":"1","content":[]}} instead of removing the key. A later
		// setMessageData then takes its existing-data branch and appends to the empty array, and
		// getMessageData returns null.
		JSONStringer msgJsonStringer = new JSONStringer();

		JSONArray cotentJsonArray2 = new JSONArray();

		JSONObject dataObject = new JSONObject();

		try {
			dataObject.put("code", "1");

			dataObject.put("content", cotentJsonArray2);
			msgJsonStringer.object().key("data").value(dataObject).endObject();

			LogUtils.showlogi("写入消息缓存数据", msgJsonStringer.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 将消息写入缓存
		try {
			// Failures of the JSON build and of the write are each printed and ignored, and the
			// method returns nothing that shows whether clearing worked.
			KKGameBox.getInstance_2().setDiskCache(KKGameBoxConstant.MESSAGEKEY,
					msgJsonStringer.toString());

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Logged even when the write above failed.
		LogUtils.showlogi("删除消息缓存数据", "");
	}
}
