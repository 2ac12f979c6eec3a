/*
 * Builds signed GET requests for the news section's fresh-news list, its banner ads and the game
 * id behind a news item, and turns each JSON reply into values passed to the inherited
 * OnSuccessHandler or OnFailureHandler. Each method formats a URL template with its arguments, a
 * sign from CyptoUtils.encryptSign() and a time, sets _id to 1, and then sends the request through
 * the shared AsyncHttpClient instance. Replies arrive asynchronously. A transport failure reports
 * -1 with a fixed network-error message, while a reply whose code is not accepted reports -2 with
 * the server's msg. The anonymous handlers read _id when the reply arrives, so the accepted code
 * is whatever _id holds at that moment.
 */
package com.oblelio.kkgamebox.net.proxy;

import com.oblelio.kkgamebox.entiy.RespGameSelectADBean;
import com.oblelio.kkgamebox.entiy.RespNewsListBean;
import com.oblelio.kkgamebox.net.KkGameBoxNetConstant;
import com.oblelio.kkgamebox.utils.CyptoUtils;
import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.utils.httpclient.AsyncHttpClient;
import com.oblelio.utils.httpclient.ObleLioNetWork;
import com.oblelio.utils.httpclient.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*************************************************************************
 *
 *资讯中心抢鲜
 *
 */
public class NewsProxy extends ObleLioNetWork {

	/**
	 * 抢鲜网络请求
	 * 
	 * @param mAction
	 * @param mTime
	 * @param mPage
	 * 
	 */
	public void getNewsFirstData(final String mAction, String mTime,
			String mPage) {
		// The arguments fill the NEWS_FIRST_URL placeholders in this order: action, page, sign,
		// time. Reordering them changes the request that is sent.
		String mUrl = String.format(KkGameBoxNetConstant.NEWS_FIRST_URL, mAction, mPage,
				CyptoUtils.encryptSign(), mTime);
		_id = 1;
		LogUtils.showloge("资讯中心抢鲜", mUrl);
		AsyncHttpClient.getInstance().get(mUrl, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {

					// optInt yields 0 when code is absent or not numeric, so such a reply takes
					// the failure branch with -2.
					int code = content.optInt("code");

					// 3 也视为成功
					if (code == _id || code == 3) {
						List<RespNewsListBean> rBeans = new ArrayList<RespNewsListBean>();
						RespNewsListBean respNewsListBean;
						// The list sits under the key named by mAction, so the same action string
						// picks both the URL parameter and the array. When that key is missing,
						// optJSONArray gives null and an empty list is still delivered as success.
						JSONArray infoArray = content.optJSONArray(mAction);
						if (infoArray != null) {
							for (int i = 0; i < infoArray.length(); i++) {
								// optJSONObject returns null for an element that is not an object,
								// and the optString call below would then throw. The catch only
								// prints the trace, so neither handler is called for that reply.
								JSONObject jsonObject = infoArray
										.optJSONObject(i);
								respNewsListBean = new RespNewsListBean();
								// Missing fields become empty strings through optString, so every
								// bean field is non-null.
								respNewsListBean.setNewsTitle(jsonObject
										.optString("title"));
								respNewsListBean.setNewsImg(jsonObject
										.optString("box_pic"));
								respNewsListBean.setNewsID(jsonObject
										.optString("info_id"));
								respNewsListBean.setLoveNum(jsonObject
										.optString("favour"));
								respNewsListBean
										.setCommendNum(jsonObject
												.optString("count_comment"));
								rBeans.add(respNewsListBean);
							}
						}
						// Delivers a List<RespNewsListBean> in the server's array order.
						OnSuccessHandler(rBeans);
					} else {
						OnFailureHandler(-2,
								content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The error detail only reaches the log; the caller gets the fixed message below.
				LogUtils.showloge("资讯中心抢鲜", error.toString());
				OnFailureHandler(-1,
						"网络链接异常");
			}
		});
	}

	/**
	 * 抢鲜广告图
	 * 
	 * @param mTime
	 * 
	 */
	public void getNewsFirstADData(String mTime) {
		String mUrl = String
				.format(KkGameBoxNetConstant.NEWS_AD_URL, CyptoUtils.encryptSign(), mTime);
		_id = 1;
		LogUtils.showloge("资讯中心广告图", mUrl);
		AsyncHttpClient.getInstance().get(mUrl, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {

					int code = content.optInt("code");

					// Same acceptance rule as the fresh-news list: a code equal to _id or to 3.
					if (code == _id || code == 3) {

						RespGameSelectADBean rBean = new RespGameSelectADBean();
						Map<String, String> ADInfoMap;
						// Banners are read only from banner3. When that key is missing, rBean is
						// delivered without setADImg having been called.
						JSONArray adArray = content.optJSONArray("banner3");
						if (adArray != null) {
							List<Map<String, String>> ADInfoList = new ArrayList<Map<String, String>>();
							for (int i = 0; i < adArray.length(); i++) {
								JSONObject jsonObject = adArray.optJSONObject(i);
								ADInfoMap = new HashMap<String, String>();
								// Each banner becomes a map with the keys img and url, which are
								// the names a reader of RespGameSelectADBean's image list must
								// look up.
								ADInfoMap.put("img",
										jsonObject
												.optString("banner_url"));
								ADInfoMap.put("url",
										jsonObject.optString("go_url"));
								ADInfoList.add(ADInfoMap);
							}

							rBean.setADImg(ADInfoList);
						}
						OnSuccessHandler(rBean);
					} else {
						OnFailureHandler(-2,
								content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();

				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("资讯中心广告图", error.toString());
				OnFailureHandler(-1,
						"网络链接异常");
			}
		});
	}

	/**
	 * 资讯信息点击，从详情网页跳转到对应游戏详情页
	 * 
	 * @param mInfoID
	 * @param mTime
	 * 
	 */
	public void getGameIDFromNews(String mInfoID, String mTime) {
		// The arguments fill INFO_GAMEID_URL in this order: info id, sign, time.
		String mUrl = String.format(KkGameBoxNetConstant.INFO_GAMEID_URL, mInfoID,
				CyptoUtils.encryptSign(), mTime);
		_id = 1;
		LogUtils.showloge("获取游戏ID", mUrl);
		AsyncHttpClient.getInstance().get(mUrl, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);

				try {

					int code = content.optInt("code");
					// Unlike the other two methods, code 3 is not accepted here, so only a code
					// equal to _id succeeds.
					if (code == _id) {
						// Delivers game_id as a String, which is empty when the reply lacks it.
						OnSuccessHandler(content
								.optString("game_id"));
					} else {
						OnFailureHandler(-2,
								content.optString("msg"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				LogUtils.showloge("获取游戏ID", error.toString());
				OnFailureHandler(-1,
						"网络链接异常");
			}
		});
	}

}
