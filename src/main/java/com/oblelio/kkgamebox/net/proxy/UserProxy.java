/*
 * Sends the app's user-side requests (login, favourites, gifts, comments, feedback, update check,
 * device and install reporting, sign-in) as HTTP GETs and turns each JSON reply into beans or
 * strings. Every public method builds its URL in one of two ways: it appends
 * CyptoUtils.getRequestUrl of a JSONObject of parameters to a base URL, or it fills a
 * KkGameBoxNetConstant template with String.format, CyptoUtils.encryptSign() and the caller's
 * time. Each method then sets the inherited _id to 1, logs the URL and issues the request through
 * the shared AsyncHttpClient instance. In the callback, a reply code equal to _id sends the parsed
 * result to the inherited OnSuccessHandler; any other code goes to OnFailureHandler with that code
 * and msg, and a transport failure goes there with -1. No method returns a value, so callers get
 * results only through those two handlers.
 */
package com.oblelio.kkgamebox.net.proxy;

import com.oblelio.kkgamebox.entiy.RespGameInfoBean;
import com.oblelio.kkgamebox.entiy.RespGameInfoCommentBean;
import com.oblelio.kkgamebox.entiy.RespGameListBean;
import com.oblelio.kkgamebox.entiy.RespGiftListBean;
import com.oblelio.kkgamebox.entiy.RespUserInfoBean;
import com.oblelio.kkgamebox.net.KkGameBoxNetConstant;
import com.oblelio.kkgamebox.utils.CyptoUtils;
import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.utils.httpclient.AsyncHttpClient;
import com.oblelio.utils.httpclient.ObleLioNetWork;
import com.oblelio.utils.httpclient.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method uses the inherited _id field as the expected success code. It is written just
 * before each request and read inside the callback once the reply arrives.
 */
public class UserProxy extends ObleLioNetWork{

	/**
	 * The login parameters are collected in a JSON object and encoded by CyptoUtils.getRequestUrl,
	 * so they are not placed by position as in the format-template methods.
	 */
	public void userLogin(String account, String password, String time) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("act", "login");
			jsonObject.put("username", account);
			jsonObject.put("password", password);
			jsonObject.put("time", time);
		} catch (Exception e) {
			// A failed put is only printed. The request still goes out with whatever keys were
			// added before the failure.
			e.printStackTrace();
		}
		final String url = KkGameBoxNetConstant.USER_LOGIN_URL + CyptoUtils.getRequestUrl(jsonObject);
		// Set before the request so that the callback's comparison treats 1 as the success code.
		_id = 1;
		LogUtils.showloge("用户登录", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					// optInt yields 0 when code is missing or not numeric, so such a reply takes
					// the failure branch and reports code 0.
					if (code == _id) {
						// If user_info is absent, optJSONObject returns null and the next call
						// throws. The catch below only prints it, so neither handler is called for
						// that reply.
						JSONObject userJsonObject = content.optJSONObject("user_info");
						RespUserInfoBean uBean = new RespUserInfoBean();
						uBean.setUserID(userJsonObject.optString("member_id"));
						uBean.setUserName(userJsonObject.optString("member_truename"));
						uBean.setUserExperience(userJsonObject.optString("points"));
						// Only member_id, member_truename and points are copied into the bean;
						// points becomes the user's experience value.
						OnSuccessHandler(uBean);
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("用户登录", error.toString());
				// Transport errors reach the same failure handler as server errors, so callers can
				// tell them apart only by the code -1.
				OnFailureHandler(-1, "网络链接异常");
			}
		});
	}

	/**
	 * The template is filled by position with action, gameID, uID, sign and time. gameID comes
	 * before uID, unlike the parameter list, so the template's placeholders must follow that
	 * order.
	 */
	public void userAddLove(String action, String uID, String gameID,
			String time) {
		String url = String.format(KkGameBoxNetConstant.USER_DEALLOVE_URL, action, gameID, uID, CyptoUtils.encryptSign(), time);
		_id = 1;
		LogUtils.showloge("用户添加收藏", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						// On success only the server's msg text is delivered, not any other data
						// from the reply.
						OnSuccessHandler(content.optString("msg"));
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("用户添加收藏", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
	}

	/**
	 * Six values fill the template in this order: uID, gID, gameID, islogin, sign, time. islogin
	 * is passed through exactly as the caller gives it.
	 */
	public void userGetGift(String uID, String gID, String gameID, String islogin,
			String time) {
		String url = String.format(KkGameBoxNetConstant.USER_GETGIFT_URL, uID, gID, gameID, islogin, CyptoUtils.encryptSign(), time);
		_id = 1;
		LogUtils.showloge("用户领取礼包", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						// The gift code is read from get_gift. A missing key yields an empty
						// string, which is still delivered as a success.
						String giftCode = content.optString("get_gift");
						System.out.println(giftCode);
						OnSuccessHandler(giftCode);
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("用户领取礼包", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
	}

	/**
	 * Fetches the favourites list for uID and delivers it as a List of RespGameListBean.
	 */
	public void getUserLoveData(String uID, String time) {
		String url = String.format(KkGameBoxNetConstant.USER_LOVELIST_URL, uID,	CyptoUtils.encryptSign(), time);
		_id = 1;
		LogUtils.showloge("用户收藏列表", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						List<RespGameListBean> rBeans = new ArrayList<RespGameListBean>();
						JSONArray oldArray = content.optJSONArray("get_game_fav");
						// A missing or non-array get_game_fav comes back as null. This check turns
						// that case into an empty list, which is delivered as a success rather
						// than a failure.
						if (oldArray != null) {
							for (int i = 0; i < oldArray.length(); i++) {
								// Each element must be a JSON object. A non-object element gives
								// null here, the setters below throw, and the outer catch drops
								// the whole list with no handler called.
								JSONObject jsonObject = oldArray
										.optJSONObject(i);
								RespGameListBean respGameListBean = new RespGameListBean();
								respGameListBean.setGameID(jsonObject.optString("game_id"));
								respGameListBean.setGameImg(jsonObject.optString("pic"));
								respGameListBean.setGameTitle(jsonObject.optString("game_name"));
								respGameListBean.setGameSize(jsonObject.optString("game_size"));
								respGameListBean.setGameRecNum(jsonObject.optString("review_num"));
								respGameListBean.setGameInfo(jsonObject.optString("game_remark"));
								// The reply's key is spelled steup_url; changing the spelling here
								// would leave every game URL empty.
								respGameListBean.setGameUrl(jsonObject.optString("steup_url"));
								respGameListBean.setGameVersion(jsonObject.optString("version"));
								respGameListBean.setGamePackageName(jsonObject.optString("game_package_name"));
								rBeans.add(respGameListBean);
							}
						}
						OnSuccessHandler(rBeans);
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("用户收藏列表", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
		
	}

	/**
	 * Fetches the gifts recorded for uID and delivers them as a List of RespGiftListBean.
	 */
	public void getUserGiftData(String uID, String time) {
		String url = String.format(KkGameBoxNetConstant.USER_GIFTLIST_URL, uID, CyptoUtils.encryptSign(), time);
		_id = 1;
		LogUtils.showloge("游戏用户礼包列表", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						List<RespGiftListBean> rBeans = new ArrayList<RespGiftListBean>();
						JSONArray oldArray = content.optJSONArray("get_my_gift");
						// The same empty-list rule as the favourites call applies: a reply without
						// a get_my_gift array still reports success, with zero items.
						if (oldArray != null) {
							for (int i = 0; i < oldArray.length(); i++) {
								JSONObject jsonObject = oldArray.optJSONObject(i);
								RespGiftListBean respGiftListBean = new RespGiftListBean();
								respGiftListBean.setGiftImg(jsonObject.optString("pic"));
								respGiftListBean.setGiftID(jsonObject.optString("gift_id"));
								respGiftListBean.setGiftNum(jsonObject.optString("gift_num"));
								respGiftListBean.setGiftTitle(jsonObject.optString("gift_name"));
								respGiftListBean.setGiftTime(jsonObject.optString("open_time"));
								respGiftListBean.setGiftCode(jsonObject.optString("gift_code"));
								rBeans.add(respGiftListBean);
							}
						}
						OnSuccessHandler(rBeans);
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("游戏用户礼包列表", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
		
	}

	/**
	 * Posts a comment on a game, sending the caller's thumb value as thumb_up alongside the text.
	 * Like the login call, its parameters go through getRequestUrl, not a template.
	 */
	public void userAddGameRe(String uID, String gameID, String mac,
			String thumb, String content, String time) {
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("act", "add_game_comment");
			jsonObject.put("user_id", uID);
			jsonObject.put("game_id", gameID);
			jsonObject.put("mac", mac);
			jsonObject.put("thumb_up", thumb);
			jsonObject.put("content", content);
			jsonObject.put("time", time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String url = KkGameBoxNetConstant.USER_ADDGAMERE_URL
				+ CyptoUtils.getRequestUrl(jsonObject);
		_id = 1;
		LogUtils.showloge("用户添加游戏评论", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						// On success only the server's msg is delivered.
						OnSuccessHandler(content.optString("msg"));
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("游戏用户礼包列表", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
		
		
	}

	/**
	 * A successful reply fires OnSuccessHandler twice: first with a counts string, then with the
	 * comment list. A handler must therefore tell the two results apart by their type or their
	 * order.
	 */
	public void getUserGameComment(String gameID, String time) {
		String url = String.format(KkGameBoxNetConstant.USER_GETGAMERE_URL, gameID, CyptoUtils.encryptSign(), time);
		_id = 1;
		LogUtils.showloge("获取游戏评论列表", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						List<RespGameInfoCommentBean> rBeans = new ArrayList<RespGameInfoCommentBean>();
						JSONArray dataArray = content.optJSONArray("info_comment_list");
						if(dataArray != null){
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject jsonObject = dataArray
										.optJSONObject(i);
								RespGameInfoCommentBean rCommentBean = new RespGameInfoCommentBean();
								rCommentBean.setUserID(jsonObject
										.optString("user_id"));
								// The thumb_up value of each comment is stored as its type.
								rCommentBean.setcType(jsonObject
										.optString("thumb_up"));
								rCommentBean.setcContent(jsonObject
										.optString("content"));
								rCommentBean.setcTime(jsonObject
										.optString("add_time"));
								rCommentBean.setUserName(jsonObject
										.optString("user_name"));
								rBeans.add(rCommentBean);
							}
						}
						// Joins zan and cai with an ampersand; for example, zan 12 and cai 3 give
						// "12&3". A missing key leaves that side empty, as in "12&".
						String commentTypes = content.optString("zan") + "&" + content.optString("cai");
						OnSuccessHandler(commentTypes);
						OnSuccessHandler(rBeans);
					} else {
						// Server-side failures here report -2 instead of the reply's own code, so
						// callers cannot see which code the server sent.
						OnFailureHandler(-2, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("获取游戏评论列表", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
		
	}

	/**
	 * Has the same shape as userAddGameRe, but is keyed by info_id and sends no thumb value.
	 */
	public void userAddInfoRe(String uID, String infoID, String mac,
			String content, String time) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("act", "add_info_comment");
			jsonObject.put("user_id", uID);
			jsonObject.put("info_id", infoID);
			jsonObject.put("mac", mac);
			jsonObject.put("content", content);
			jsonObject.put("time", time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String url = KkGameBoxNetConstant.USER_ADDINFORE_URL
				+ CyptoUtils.getRequestUrl(jsonObject);
		_id = 1;
		LogUtils.showloge("用户添加资讯评论", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						OnSuccessHandler(content.optString("msg"));
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("用户添加资讯评论", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
	}

	/**
	 * Reads the same info_comment_list key as the game-comment call, but delivers only the list.
	 * It also keeps each comment's id, which is the value addInfoCommentAgreen sends as id.
	 */
	public void getUserInfoRecommend(String infoID, String time) {
		String url = String.format(KkGameBoxNetConstant.USER_INFORE_URL, infoID, CyptoUtils.encryptSign(), time);
		_id = 1;
		LogUtils.showloge("获取资讯评论列表", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						List<RespGameInfoCommentBean> rBeans = new ArrayList<RespGameInfoCommentBean>();
						JSONArray dataArray = content.optJSONArray("info_comment_list");
						if(dataArray != null){
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject jsonObject = dataArray.optJSONObject(i);
								RespGameInfoCommentBean rCommentBean = new RespGameInfoCommentBean();
								rCommentBean.setUserID(jsonObject.optString("user_id"));
								rCommentBean.setcType(jsonObject.optString("thumb_up"));
								rCommentBean.setcContent(jsonObject.optString("content"));
								rCommentBean.setcTime(jsonObject.optString("add_time"));
								rCommentBean.setcID(jsonObject.optString("id"));
								// An explicit JSON null for user_name becomes an empty name,
								// instead of being converted to text by optString.
								if(jsonObject.isNull("user_name")){
									rCommentBean.setUserName("");
								}else{
									rCommentBean.setUserName(jsonObject.optString("user_name"));
								}
								rBeans.add(rCommentBean);
							}
						}
						OnSuccessHandler(rBeans);
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("获取资讯评论列表", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
		
	}

	/**
	 * The count arrives as the string count_comment and is delivered unparsed. A missing key gives
	 * an empty string.
	 */
	public void getInfoCommetNum(String infoID, String time) {
		String url = String.format(KkGameBoxNetConstant.INFO_COMMENDNUM_URL, infoID, CyptoUtils.encryptSign(), time);
		_id = 1;
		LogUtils.showloge("获取评论人数", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						OnSuccessHandler(content.optString("count_comment"));
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("获取评论人数", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
		
	}

	/**
	 * Sends a thumb-up for one info comment, identified by commentID, together with the device
	 * mac.
	 */
	public void addInfoCommentAgreen(String commentID, String mac, String time) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("act", "info_thumb_up");
			jsonObject.put("id", commentID);
			jsonObject.put("mac", mac);
			jsonObject.put("time", time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String url = KkGameBoxNetConstant.INFO_ADDAGREEN_URL
				+ CyptoUtils.getRequestUrl(jsonObject);
		_id = 1;
		LogUtils.showloge("添加资讯评论点赞", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						// This inner try keeps an exception thrown inside OnSuccessHandler from
						// reaching the outer catch. In either case the exception is only printed.
						try {
							OnSuccessHandler(content.optString("msg"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("添加资讯评论点赞", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
		
	}

	/**
	 * The feedback text is sent under the key feedback and isLogin under islogin, each unchanged.
	 */
	public void addFeedBack(String isLogin, String uID, String content,
			String time) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("act", "feedback");
			jsonObject.put("islogin", isLogin);
			jsonObject.put("user_id", uID);
			jsonObject.put("feedback", content);
			jsonObject.put("time", time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String url = KkGameBoxNetConstant.USER_FEEDBACK_URL
				+ CyptoUtils.getRequestUrl(jsonObject);
		_id = 1;
		LogUtils.showloge("添加意见反馈", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						OnSuccessHandler(content.optString("msg"));
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("添加意见反馈", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
		
	}

	/**
	 * Asks whether a newer app build exists for the given version and delivers it as a
	 * RespGameInfoBean, reusing the game bean's fields to describe the app.
	 */
	public void checkUpdata(String version, String time) {
		String url = String.format(KkGameBoxNetConstant.APP_UPDATA_URL, version, CyptoUtils.encryptSign(), time);
		_id = 1;
		LogUtils.showloge("盒子版本更新", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						// As with login, a missing update_app object makes the calls below throw,
						// and no handler runs.
						JSONObject jsonObject = content.optJSONObject("update_app");
						RespGameInfoBean rBean = new RespGameInfoBean();
						// The suffix is appended as text, not added as a number; for example, id
						// "7" becomes "7001".
						rBean.setGameID(jsonObject.optString("id")+ "001");
						rBean.setGameImg(jsonObject.optString("box_pic"));
						rBean.setApkMessage(jsonObject.optString("bak"));
						rBean.setGameVersion("V.1010");
						// The stored version is version_name, while version itself goes into the
						// version-code field further down.
						rBean.setGameVersion(jsonObject.optString("version_name"));
						rBean.setApkUpdataTime(jsonObject.optString("add_time"));
						rBean.setGameUrl(jsonObject.optString("install_url"));
						rBean.setApkversioncode(jsonObject.optString("version"));
						OnSuccessHandler(rBean);
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("盒子版本更新", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
		
	}

	/**
	 * Reports the device's imei, imsi, model (as android_type) and system version under act
	 * countBoxLogin.
	 */
	public void collectInfo(String imei, String imsi, String modle, String sysVersion, String time) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("act", "countBoxLogin");
			jsonObject.put("imei", imei);
			jsonObject.put("imsi", imsi);
			jsonObject.put("android_type", modle);
			jsonObject.put("android_sys_version", sysVersion);
			jsonObject.put("time", time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String url = KkGameBoxNetConstant.COLLECt_INFO_URL + CyptoUtils.getRequestUrl(jsonObject);
		_id = 1;
		LogUtils.showloge("盒子数据采集", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						// opt, unlike optString, passes msg in its raw JSON type and gives null
						// when msg is absent, so handlers cannot assume a String.
						OnSuccessHandler(content.opt("msg"));
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("盒子数据采集", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
	}

	/**
	 * Takes only the time, so the template needs exactly two placeholders: the sign and the time.
	 */
	public void gameInstall(String time) {
		String url = String.format(KkGameBoxNetConstant.GAME_INSTALL_URL, CyptoUtils.encryptSign(), time);
		_id = 1;
		LogUtils.showloge("盒子安装数量采集", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						// As in collectInfo, msg is delivered in its raw type and may be null.
						OnSuccessHandler(content.opt("msg"));
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("盒子安装数量采集", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
	}

	/**
	 * Sends the user name and the points to add under act add_points. The result is delivered with
	 * opt, as in collectInfo.
	 */
	public void userSignin(String uname, String experienceValue, String time) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("act", "add_points");
			jsonObject.put("username", uname);
			jsonObject.put("points", experienceValue);
			jsonObject.put("time", time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String url = KkGameBoxNetConstant.USER_SIGNIN_URL
				+ CyptoUtils.getRequestUrl(jsonObject);
		_id = 1;
		LogUtils.showloge("用户签到", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					int code = content.optInt("code");
					if (code == _id) {
						// The raw msg object is delivered, so a reply without msg passes null to
						// the handler.
						OnSuccessHandler(content.opt("msg"));
					} else {
						OnFailureHandler(code, content.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("用户签到", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
		
	}

	/**
	 * Asks whether uID already has a gift for the given package, and leaves the interpretation of
	 * the answer to the caller.
	 */
	public void userValidationGift(String uID, String packagename, String time) {
		String url = String.format(KkGameBoxNetConstant.ISGET_GIFT_URL, uID, packagename, CyptoUtils.encryptSign(), time);
		_id = 1;
		LogUtils.showloge("验证是否领取礼包", url);
		AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject content) {
				super.onSuccess(content);
				try {
					// There is no comparison with _id here. The reply's code is always delivered
					// as a success string, such as "1" or "0", and a missing code gives an empty
					// string. Only transport errors reach OnFailureHandler.
					OnSuccessHandler(content.optString("code"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtils.showloge("验证是否领取礼包", error.toString());
				OnFailureHandler(-1, "网络链接异常");
			}
		});
		
	}

}
