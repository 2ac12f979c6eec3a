/*
 * Sends GET requests to the game-box server for the game center screens (today's pick, banners,
 * past and editor picks, rankings, newest games, gifts, game details, news, strategy, calendar,
 * activities and search) and turns each JSON reply into response beans or lists. Each request
 * method fills a KkGameBoxNetConstant URL template with String.format, or, for search, appends the
 * CyptoUtils.getRequestUrl output to a base URL. It then sets the inherited _id field to 1, logs
 * the URL and hands a JsonHttpResponseHandler to the shared AsyncHttpClient. When the reply
 * arrives, its code field is compared with _id, and some methods also accept 3. Accepted replies
 * are parsed and passed to OnSuccessHandler; the rest go to OnFailureHandler with the server's
 * msg, and transport errors report failureCode with a fixed message.
 */
package com.oblelio.kkgamebox.net.proxy;

import com.oblelio.kkgamebox.entiy.RespGameActListBean;
import com.oblelio.kkgamebox.entiy.RespGameCalendarBean;
import com.oblelio.kkgamebox.entiy.RespGameInfoBean;
import com.oblelio.kkgamebox.entiy.RespGameInfoStrategyBean;
import com.oblelio.kkgamebox.entiy.RespGameListBean;
import com.oblelio.kkgamebox.entiy.RespGameSelectADBean;
import com.oblelio.kkgamebox.entiy.RespGameSelectGameInfoBean;
import com.oblelio.kkgamebox.entiy.RespGiftListBean;
import com.oblelio.kkgamebox.entiy.RespGitfInfoBean;
import com.oblelio.kkgamebox.entiy.RespNewsListBean;
import com.oblelio.kkgamebox.entiy.RespSearchInfoBean;
import com.oblelio.kkgamebox.net.KkGameBoxNetConstant;
import com.oblelio.kkgamebox.utils.CyptoUtils;
import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.utils.httpclient.AsyncHttpClient;
import com.oblelio.utils.httpclient.ObleLioNetWork;
import com.oblelio.utils.httpclient.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏中心网络申请类
 */
public class GameCenterProxy extends ObleLioNetWork {
    /**
     * Filled on the first getInstance call; because every request method writes the inherited _id
     * field, all callers that go through getInstance share that one value.
     */
    private static GameCenterProxy instance;
    // 网络链接异常
    public static int failureCode = -1;
    // 当前无信息返回
    public static int nothingCode = -2;

    /**
     * Returns the stored instance, creating it only when the field is still null, so repeated
     * calls hand back the same object.
     */
    public static GameCenterProxy getInstance() {
        if (instance == null) {
            instance = new GameCenterProxy();
        }
        return instance;
    }

    /**
     * 游戏主打模块请求
     */
    public void getSeletTodayData(String time) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAMESELECT_TODAY_URL,
                CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // Logs the complete request URL, including the encryptSign output and time, under this
        // module's label before anything is sent.
        LogUtils.showloge("游戏中心今日主打", url);
        // The request is asynchronous: this method returns at once, and the handler runs later
        // when a reply or an error arrives, reading _id at that moment rather than when the
        // request was made.
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    // optInt gives 0 when code is missing or not numeric, and 0 matches neither
                    // accepted value, so such replies take the failure branch.
                    int code = content.optInt("code");
                    // Codes 1 (the _id set above) and 3 are parsed the same way; any other code
                    // goes to the one-argument OnFailureHandler carrying only the server's msg,
                    // with no nothingCode.
                    if (code == _id || code == 3) {
                        // This inner catch absorbs parse errors, so a malformed reply ends with a
                        // printed stack trace and neither OnSuccessHandler nor OnFailureHandler
                        // being called.
                        try {
                            RespGameSelectGameInfoBean rGameInfoBean = new RespGameSelectGameInfoBean();
                            // 今日主打
                            JSONArray todayJsonArray = content
                                    .optJSONArray("today");
                            // Only the first element of today is read and any further elements are
                            // ignored; if today is present but empty, optJSONObject(0) returns
                            // null and the next call throws into the inner catch, so no callback
                            // is made.
                            if (todayJsonArray != null) {
                                JSONObject todayJsonObject = todayJsonArray
                                        .optJSONObject(0);
                                // optString returns empty text for an absent key, so a featured
                                // item missing some keys still fills every bean field, with empty
                                // strings in the gaps.
                                rGameInfoBean.settGameID(todayJsonObject
                                        .optString("game_id"));
                                rGameInfoBean.settGameImg(todayJsonObject
                                        .optString("pic"));
                                rGameInfoBean.settGameSize(todayJsonObject
                                        .optString("game_size"));
                                rGameInfoBean.settGameloveNum(todayJsonObject
                                        .optString("game_like"));
                                rGameInfoBean.settGameTitle(todayJsonObject
                                        .optString("game_name"));
                                rGameInfoBean.settGameMessage(todayJsonObject
                                        .optString("game_remark"));
                                // The install link comes from the key steup_url; every game parser
                                // in this class reads the same key, so a change to it must be made
                                // in all of them.
                                rGameInfoBean.settGameUrl(todayJsonObject
                                        .optString("steup_url"));
                                rGameInfoBean.settGamePageage(todayJsonObject
                                        .optString("game_package_name"));
                                rGameInfoBean.settGameVersion(todayJsonObject.optString("version"));
                            }

                            // 推荐游戏
                            List<RespGameSelectGameInfoBean> rBeans = new ArrayList<RespGameSelectGameInfoBean>();
                            // The edit array becomes the recommended list; when it is absent,
                            // rBeans stays empty but is still set on the bean, so the bean never
                            // carries a null list for it.
                            JSONArray recommendJsonArray = content
                                    .optJSONArray("edit");
                            if (recommendJsonArray != null) {
                                for (int i = 0; i < recommendJsonArray.length(); i++) {
                                    // An element that is not a JSON object makes optJSONObject
                                    // return null, and the following optString throws, which drops
                                    // the whole reply through the inner catch.
                                    JSONObject jsonObject = recommendJsonArray
                                            .optJSONObject(i);
                                    // Recommended items read fewer fields than the featured game:
                                    // size, like count and remark are not taken for them.
                                    RespGameSelectGameInfoBean rGameInfoBeans = new RespGameSelectGameInfoBean();
                                    rGameInfoBeans.settGameID(jsonObject
                                            .optString("game_id"));
                                    rGameInfoBeans.settGameImg(jsonObject
                                            .optString("pic"));
                                    rGameInfoBeans.settGameTitle(jsonObject
                                            .optString("game_name"));
                                    rGameInfoBeans.settGameUrl(jsonObject
                                            .optString("steup_url"));
                                    rGameInfoBeans.settGamePageage(jsonObject
                                            .optString("game_package_name"));
                                    rGameInfoBeans.settGameVersion(jsonObject
                                            .optString("version"));
                                    rBeans.add(rGameInfoBeans);
                                }
                            }

                            rGameInfoBean.setRdBeans(rBeans);

                            // 公告1
                            JSONArray noticeArray = content
                                    .optJSONArray("notice");
                            // noticeList starts as null and setNoticeList runs only when notice
                            // exists, so a reply without notice never calls that setter.
                            List<Map<String, String>> noticeList = null;
                            if (noticeArray != null) {
                                noticeList = new ArrayList<Map<String, String>>();
                                for (int i = 0; i < noticeArray.length(); i++) {
                                    // Each notice becomes a map with the keys title, img and
                                    // newsid, filled from title, pic and info_id respectively.
                                    Map<String, String> InfoMap = new HashMap<String, String>();
                                    JSONObject jsonObject = noticeArray
                                            .optJSONObject(i);
                                    InfoMap.put("title",
                                            jsonObject.optString("title"));
                                    InfoMap.put("img",
                                            jsonObject.optString("pic"));
                                    InfoMap.put("newsid",
                                            jsonObject.optString("info_id"));
                                    noticeList.add(InfoMap);
                                }
                                rGameInfoBean.setNoticeList(noticeList);
                            }
                            // 公告2
                            JSONArray noticeArray2 = content
                                    .optJSONArray("active");
                            if (noticeArray2 != null) {
                                // A new list is created for the active items, so the notice
                                // entries and the active entries end up in two separate list
                                // objects.
                                noticeList = new ArrayList<Map<String, String>>();
                                for (int i = 0; i < noticeArray2.length(); i++) {
                                    // Active items use the same three map keys and source fields
                                    // as the notice items, so code reading one list can read the
                                    // other.
                                    Map<String, String> InfoMap = new HashMap<String, String>();
                                    JSONObject jsonObject = noticeArray2
                                            .optJSONObject(i);
                                    InfoMap.put("title",
                                            jsonObject.optString("title"));
                                    InfoMap.put("img",
                                            jsonObject.optString("pic"));
                                    InfoMap.put("newsid",
                                            jsonObject.optString("info_id"));
                                    noticeList.add(InfoMap);
                                }
                                rGameInfoBean.setNoticeList2(noticeList);
                            }
                            // The bean is delivered even when none of today, edit, notice or
                            // active was present; in that case only the empty recommended list has
                            // been set.
                            OnSuccessHandler(rGameInfoBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        OnFailureHandler(content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // The base handler runs first; then the error text is logged and failureCode is
                // reported with a fixed network-error message.
                super.onFailure(error, content);
                LogUtils.showloge("游戏中心今日主打", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }
        });
    }

    /**
     * 游戏中心广告图请求
     */
    public void getSelecetADData(String time) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAMESELECT_AD_URL,
                CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // This request takes no page, only the sign and time, filled into GAMESELECT_AD_URL in
        // that order.
        LogUtils.showloge("游戏中心广告图", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Only code 1 is accepted here; a code 3 reply, which the list requests
                    // accept, is reported through OnFailureHandler with nothingCode.
                    if (code == _id) {

                        /** 存储广告图参数 **/
                        RespGameSelectADBean respGameSelectADBean = new RespGameSelectADBean();
                        // banner1 entries become maps keyed img, id, url and type, read from
                        // banner_url, game_id, go_url and type; when banner1 is missing, setADImg
                        // is never called and the bean is sent without banner data.
                        JSONArray adimgJsonArray = content
                                .optJSONArray("banner1");
                        if (adimgJsonArray != null) {
                            List<Map<String, String>> ADInfoList = new ArrayList<Map<String, String>>();
                            for (int i = 0; i < adimgJsonArray.length(); i++) {
                                JSONObject jsonObject = adimgJsonArray
                                        .optJSONObject(i);
                                Map<String, String> ADInfoMap = new HashMap<String, String>();
                                ADInfoMap.put("img",
                                        jsonObject.optString("banner_url"));
                                ADInfoMap.put("id",
                                        jsonObject.optString("game_id"));
                                ADInfoMap.put("url", jsonObject.optString("go_url"));
                                ADInfoMap.put("type", jsonObject.optString("type"));
                                ADInfoList.add(ADInfoMap);
                            }
                            respGameSelectADBean.setADImg(ADInfoList);
                        }

                        // Reached for every code 1 reply, so an empty bean is a possible success
                        // result that callers must handle.
                        OnSuccessHandler(respGameSelectADBean);
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    // A parse error is only printed here; the caller gets no callback of either
                    // kind.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtils.showloge("游戏中心广告图", error.toString());
                // The literal -1 equals the declared initial value of failureCode, so this reports
                // the same code as the other transport-failure paths unless failureCode has been
                // reassigned.
                OnFailureHandler(-1, "网络链接异常");
            }

        });

    }

    /**
     * 游戏主打模块请求
     */
    public void getSelectOldData(String time, final String page) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAMESELECT_OLD_URL,
                page, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // The URL was formatted with page first, then the sign, then time; changing that argument
        // order moves each value into a different placeholder of the template.
        LogUtils.showloge("游戏中心往日主打", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Codes 1 and 3 both lead to parsing today_old; every other code is reported
                    // with nothingCode and the server's msg.
                    if (code == _id || code == 3) {
                        // The list is sent even when today_old is missing or empty, so an accepted
                        // reply with no items yields an empty list rather than a failure.
                        List<RespGameListBean> rBeans = new ArrayList<RespGameListBean>();
                        JSONArray oldArray = content
                                .optJSONArray("today_old");
                        if (oldArray != null) {
                            for (int i = 0; i < oldArray.length(); i++) {
                                JSONObject jsonObject = oldArray.optJSONObject(i);
                                // Each past pick fills a RespGameListBean with id, image, name,
                                // size, review count, remark, install URL, version and package
                                // name.
                                RespGameListBean respGameListBean = new RespGameListBean();
                                respGameListBean.setGameID(jsonObject
                                        .optString("game_id"));
                                respGameListBean
                                        .setGameImg(jsonObject.optString("pic"));
                                respGameListBean.setGameTitle(jsonObject
                                        .optString("game_name"));
                                respGameListBean.setGameSize(jsonObject
                                        .optString("game_size"));
                                respGameListBean.setGameRecNum(jsonObject
                                        .optString("review_num"));
                                respGameListBean.setGameInfo(jsonObject
                                        .optString("game_remark"));
                                respGameListBean.setGameUrl(jsonObject
                                        .optString("steup_url"));
                                respGameListBean.setGameVersion(jsonObject.optString("version"));
                                respGameListBean.setGamePackageName(jsonObject.optString("game_package_name"));
                                rBeans.add(respGameListBean);
                            }
                        }

                        OnSuccessHandler(rBeans);
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    // There is no inner try in this method, so any exception in the loop skips
                    // OnSuccessHandler and only prints the trace.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Uses a failure log label that matches the success label, so both outcomes of one
                // request share a tag in the log.
                LogUtils.showloge("游戏中心往日主打", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 游戏编辑推荐模块请求
     */
    public void getSelectRecommendData(String time, final String page) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAMESELECT_REC_URL,
                page, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // Page, sign and time fill GAMESELECT_REC_URL in that order, the same shape as the
        // past-pick request.
        LogUtils.showloge("游戏中心编辑推荐", url);
        // This handler overrides only onSuccess, so a transport error is left to the base
        // JsonHttpResponseHandler behaviour and OnFailureHandler is not called from this class for
        // it.
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // edit_all is parsed into exactly the same RespGameListBean fields as
                    // today_old in the past-pick request.
                    if (code == _id || code == 3) {
                        try {
                            List<RespGameListBean> rBeans = new ArrayList<RespGameListBean>();
                            JSONArray oldArray = content
                                    .optJSONArray("edit_all");
                            if (oldArray != null) {
                                for (int i = 0; i < oldArray.length(); i++) {
                                    JSONObject jsonObject = oldArray.optJSONObject(i);
                                    RespGameListBean respGameListBean = new RespGameListBean();
                                    respGameListBean.setGameID(jsonObject
                                            .optString("game_id"));
                                    respGameListBean
                                            .setGameImg(jsonObject.optString("pic"));
                                    respGameListBean.setGameTitle(jsonObject
                                            .optString("game_name"));
                                    respGameListBean.setGameSize(jsonObject
                                            .optString("game_size"));
                                    respGameListBean.setGameRecNum(jsonObject
                                            .optString("review_num"));
                                    respGameListBean.setGameInfo(jsonObject
                                            .optString("game_remark"));
                                    respGameListBean.setGameUrl(jsonObject
                                            .optString("steup_url"));
                                    respGameListBean.setGameVersion(jsonObject.optString("version"));
                                    respGameListBean.setGamePackageName(jsonObject.optString("game_package_name"));
                                    rBeans.add(respGameListBean);
                                }
                            }

                            OnSuccessHandler(rBeans);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (code == 1) {

                    } else {
                        // Replies whose code is neither 1 nor 3 end up here and are reported with
                        // nothingCode.
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 游戏中心排行
     */
    public void getRnakData(String time, final String page) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAMERANK_LIST_URL,
                page, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // Page, sign and time fill GAMERANK_LIST_URL in that order.
        LogUtils.showloge("游戏排行", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Codes 1 and 3 parse rankings; entries are added in array order, so list
                    // position follows the order the server sent.
                    if (code == _id || code == 3) {
                        List<RespGameListBean> rBeans = new ArrayList<RespGameListBean>();
                        JSONArray oldArray = content
                                .optJSONArray("rankings");
                        if (oldArray != null) {
                            for (int i = 0; i < oldArray.length(); i++) {
                                JSONObject jsonObject = oldArray.optJSONObject(i);
                                RespGameListBean respGameListBean = new RespGameListBean();
                                respGameListBean.setGameID(jsonObject
                                        .optString("game_id"));
                                respGameListBean
                                        .setGameImg(jsonObject.optString("pic"));
                                respGameListBean.setGameTitle(jsonObject
                                        .optString("game_name"));
                                respGameListBean.setGameSize(jsonObject
                                        .optString("game_size"));
                                respGameListBean.setGameRecNum(jsonObject
                                        .optString("review_num"));
                                respGameListBean.setGameInfo(jsonObject
                                        .optString("game_remark"));
                                respGameListBean.setGameUrl(jsonObject
                                        .optString("steup_url"));
                                // Ranking entries also carry star_lev as text, which the past-pick
                                // and editor lists do not read.
                                respGameListBean.setGameStar(jsonObject.optString("star_lev"));
                                respGameListBean.setGameVersion(jsonObject.optString("version"));
                                respGameListBean.setGamePackageName(jsonObject.optString("game_package_name"));
                                rBeans.add(respGameListBean);
                            }
                        }

                        // An accepted reply without rankings still delivers an empty list.
                        OnSuccessHandler(rBeans);
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The failure label here differs from the URL label used for this request, so
                // searching the log for one tag does not find both.
                LogUtils.showloge("游戏排行列表", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 游戏最新
     */
    public void getNewsData(String time, final String page) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAMENEWS_LIST_URL,
                page, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // Page, sign and time fill GAMENEWS_LIST_URL in that order.
        LogUtils.showloge("游戏最新", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Codes 1 and 3 parse news; other codes go to OnFailureHandler with
                    // nothingCode.
                    if (code == _id || code == 3) {
                        List<RespGameListBean> rBeans = new ArrayList<RespGameListBean>();
                        JSONArray oldArray = content
                                .optJSONArray("news");
                        if (oldArray != null) {
                            for (int i = 0; i < oldArray.length(); i++) {
                                JSONObject jsonObject = oldArray.optJSONObject(i);
                                RespGameListBean respGameListBean = new RespGameListBean();
                                respGameListBean.setGameID(jsonObject
                                        .optString("game_id"));
                                respGameListBean
                                        .setGameImg(jsonObject.optString("pic"));
                                respGameListBean.setGameTitle(jsonObject
                                        .optString("game_name"));
                                respGameListBean.setGameSize(jsonObject
                                        .optString("game_size"));
                                respGameListBean.setGameRecNum(jsonObject
                                        .optString("review_num"));
                                respGameListBean.setGameInfo(jsonObject
                                        .optString("game_remark"));
                                respGameListBean.setGameUrl(jsonObject
                                        .optString("steup_url"));
                                // Besides the shared game fields, newest entries read star_lev,
                                // is_sf, is_gift and game_type; all stay strings as sent, empty
                                // when absent.
                                respGameListBean.setGameStar(jsonObject.optString("star_lev"));
                                respGameListBean.setGameIsFirst(jsonObject.optString("is_sf"));
                                respGameListBean.setGameIsgift(jsonObject.optString("is_gift"));
                                respGameListBean.setGametype(jsonObject.optString("game_type"));
                                respGameListBean.setGameVersion(jsonObject.optString("version"));
                                respGameListBean.setGamePackageName(jsonObject.optString("game_package_name"));
                                rBeans.add(respGameListBean);
                            }
                        }

                        // The list may be empty when news is missing; it is still sent as a
                        // success.
                        OnSuccessHandler(rBeans);
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtils.showloge("游戏最新", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 游戏礼包列表
     */
    public void getGiftData(String time, final String page) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAMEGIFT_LIST_URL,
                page, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // Page, sign and time fill GAMEGIFT_LIST_URL in that order.
        LogUtils.showloge("游戏礼包列表", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Codes 1 and 3 parse giftlist into RespGiftListBean items; others are
                    // reported with nothingCode.
                    if (code == _id || code == 3) {
                        List<RespGiftListBean> rBeans = new ArrayList<RespGiftListBean>();
                        JSONArray oldArray = content
                                .optJSONArray("giftlist");
                        if (oldArray != null) {
                            for (int i = 0; i < oldArray.length(); i++) {
                                JSONObject jsonObject = oldArray.optJSONObject(i);
                                // gift_num is kept here as raw text; only the gift detail and
                                // per-game gift requests turn the counts into a percentage.
                                RespGiftListBean respGiftListBean = new RespGiftListBean();
                                respGiftListBean
                                        .setGiftImg(jsonObject.optString("pic"));
                                respGiftListBean.setGiftID(jsonObject.optString("gift_id"));
                                respGiftListBean.setGiftNum(jsonObject
                                        .optString("gift_num"));
                                respGiftListBean.setGiftTitle(jsonObject
                                        .optString("gift_name"));
                                // open_time is stored unparsed as the gift's time string.
                                respGiftListBean
                                        .setGiftTime(jsonObject
                                                .optString("open_time"));
                                rBeans.add(respGiftListBean);
                            }
                        }

                        // Sent even when giftlist is absent, as an empty list.
                        OnSuccessHandler(rBeans);
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtils.showloge("游戏礼包列表", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 礼包详情
     */
    public void getGiftDetailsData(String giftID, String time) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GIFT_DETAILS_URL,
                giftID, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // giftID comes first among the format arguments, then the sign and time, unlike the paged
        // list requests.
        LogUtils.showloge("礼包详情", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Only code 1 is accepted; there is no inner try, so a null first element in
                    // giftinfo throws into the outer catch and no callback is made.
                    if (code == _id) {
                        // 详情
                        RespGitfInfoBean rBean = new RespGitfInfoBean();
                        JSONArray giftArray = content.optJSONArray("giftinfo");
                        if (giftArray != null) {
                            // Only the first giftinfo object is used; further elements are
                            // ignored.
                            JSONObject jsonObject = giftArray.optJSONObject(0);
                            rBean.setGameImg(jsonObject.optString("pic"));
                            rBean.setGameTitle(jsonObject.optString("gift_name"));

                            // Both counts arrive as strings and are read as numbers. A count
                            // that is missing, empty or not a number is taken as 0.
                            double totalnum = jsonObject.optDouble("gift_all_num", 0);
                            double nownum = jsonObject.optDouble("gift_num", 0);
                            // A percentage is computed only when both counts are non-zero, which
                            // also keeps the division from yielding Infinity or NaN. For example
                            // gift_all_num 200 and gift_num 50 give 50 / 200 * 100 = 25.0, while
                            // gift_num 0 gives 0. The result is not capped, so 300 of 200 gives
                            // 150.0.
                            if (totalnum != 0 && nownum != 0) {
                                double percentage = nownum / totalnum * 100;
                                rBean.setGiftNum(percentage);
                            } else {
                                rBean.setGiftNum(0);
                            }
                            // The remaining fields, including the get, exchange and use texts, are
                            // copied as strings without parsing.
                            rBean.setGameID(jsonObject.optString("game_id"));
                            rBean.setGiftRTime(jsonObject.optString("gift_get_time"));
                            rBean.setGiftRult(jsonObject.optString("gift_condition"));
                            rBean.setGiftInfo(jsonObject.optString("gift_info"));
                            rBean.setGiftETime(jsonObject.optString("gift_exchange_time"));
                            rBean.setGiftuse(jsonObject.optString("gift_use_method"));
                            rBean.setGamePackageName(jsonObject.optString("game_package_name"));
                        }
                        // Sent even when giftinfo is absent, in which case none of the bean's
                        // setters have been called.
                        OnSuccessHandler(rBean);
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtils.showloge("礼包详情", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 游戏详情
     */
    public void getGameDetailsData(String time, String gameID, String uID, String isLogin) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAME_DETAILS_URL,
                gameID, uID, isLogin, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // gameID, uID, isLogin, the sign and time fill GAME_DETAILS_URL in that order.
        LogUtils.showloge("游戏详情", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Only code 1 is accepted for game details; code 3 is reported with
                    // nothingCode.
                    if (code == _id) {
                        try {
                            // 详情
                            RespGameInfoBean rBean = new RespGameInfoBean();
                            JSONArray gameArray = content.optJSONArray("game");
                            if (gameArray != null) {
                                // Only game[0] is parsed; an empty array makes jsonObject null and
                                // the first optString throws into the inner catch, so the caller
                                // receives no callback.
                                JSONObject jsonObject = gameArray
                                        .optJSONObject(0);
                                rBean.setGameImg(jsonObject.optString("pic"));
                                rBean.setGameTitle(jsonObject
                                        .optString("game_name"));
                                // star_lev is passed to setGameStr as text, with no numeric
                                // conversion.
                                rBean.setGameStr(jsonObject.optString("star_lev"));
                                rBean.setGameType(jsonObject
                                        .optString("game_type"));
                                rBean.setGameInfo(jsonObject
                                        .optString("game_about"));
                                rBean.setGameDownNum(jsonObject
                                        .optString("game_down"));
                                rBean.setGameVersion(jsonObject.optString("version"));
                                rBean.setGameID(jsonObject.optString("game_id"));
                                rBean.setIsGift(jsonObject.optString("is_gift"));
                                rBean.setGameUrl(jsonObject.optString("steup_url"));
                                rBean.setGameVersion(jsonObject.optString("version"));
                                rBean.setGameSize(jsonObject.optString("game_size"));
                                rBean.setIsLove("0");
                                rBean.setIsLove(jsonObject.optString("is_fav"));
                                rBean.setGamePackage(jsonObject.optString("game_package_name"));

                                // 标签
                                List<String> ableList = new ArrayList<String>();
                                String gameanle = jsonObject
                                        .optString("game_tag");
                                // An empty or missing game_tag, as judged by StringUtil.isEmpty,
                                // leaves ableList empty, and that empty list is still set on the
                                // bean.
                                if (!StringUtil.isEmpty(gameanle)) {
                                    // game_tag is split on '|' one character at a time, so both
                                    // "RPG|ACT|" and "RPG|ACT" give [RPG, ACT]. Two bars in a row
                                    // add an empty tag.
                                    char[] cs = gameanle.toCharArray();
                                    StringBuffer ableBuffer = new StringBuffer();
                                    // Each char is turned into a one-character string and compared
                                    // with the bar; a bar closes the current tag even when that
                                    // tag is empty, so a leading bar, as in "|RPG", adds an empty
                                    // first tag.
                                    for (int i = 0; i < cs.length; i++) {
                                        if (!"|".equals(cs[i] + "")) {
                                            ableBuffer.append(cs[i]);
                                        } else {
                                            ableList.add(ableBuffer.toString());
                                            ableBuffer = new StringBuffer();
                                        }
                                    }
                                    // Text after the last bar is added only when non-empty, which
                                    // is why a trailing bar produces no extra tag.
                                    if (ableBuffer.length() > 0) {
                                        ableList.add(ableBuffer.toString());
                                    }
                                }
                                rBean.setGameAbles(ableList);

                                // 广告图
                                String[] imgStrings = new String[5];
                                // Exactly five slots are filled from banner1 through banner5; a
                                // missing key leaves empty text in its slot, so the array always
                                // has length 5 with no null entries.
                                for (int i = 0; i < imgStrings.length; i++) {
                                    imgStrings[i] = jsonObject.optString("banner" + (i + 1));
                                }
                                rBean.setGameADIm(imgStrings);


                            }
                            // Sent even when game is absent; then no fields, tags or banner array
                            // have been set on the bean.
                            OnSuccessHandler(rBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtils.showloge("游戏详情", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 游戏详情礼包列表
     */
    public void getGameGiftList(String time, String gameID) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAME_GIFT_LIST_URL,
                gameID, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // gameID, the sign and time fill GAME_GIFT_LIST_URL in that order.
        LogUtils.showloge("游戏详情礼包列表", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Codes 1 and 3 parse gift; each entry reuses the detail bean type
                    // RespGitfInfoBean but fills only id, name and percentage.
                    if (code == _id || code == 3) {
                        try {
                            List<RespGitfInfoBean> rBean = new ArrayList<RespGitfInfoBean>();
                            JSONArray giftArray = content
                                    .optJSONArray("gift");
                            if (giftArray != null) {
                                for (int i = 0; i < giftArray.length(); i++) {
                                    JSONObject jsonObject = giftArray.optJSONObject(i);
                                    RespGitfInfoBean respGitfInfoBean = new RespGitfInfoBean();
                                    respGitfInfoBean.setGiftID(jsonObject.optString("gift_id"));
                                    respGitfInfoBean.setGameTitle(jsonObject.optString("gift_name"));
                                    // Each gift in the list is parsed the same way as in the
                                    // detail request: an unreadable count is taken as 0.
                                    double totalnum = jsonObject.optDouble("gift_all_num", 0);
                                    double nownum = jsonObject.optDouble("gift_num", 0);
                                    // Uses the same percentage rule as the detail request; for
                                    // example gift_all_num 80 and gift_num 20 store 20 / 80 * 100
                                    // = 25.0.
                                    if (totalnum != 0 && nownum != 0) {
                                        double percentage = nownum / totalnum * 100;
                                        respGitfInfoBean.setGiftNum(percentage);
                                    } else {
                                        respGitfInfoBean.setGiftNum(0);
                                    }
                                    rBean.add(respGitfInfoBean);
                                }
                            }
                            // An accepted reply without gift still delivers an empty list.
                            OnSuccessHandler(rBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtils.showloge("游戏详情礼包列表", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 游戏中心资讯(攻略)列表
     */
    public void getSelectInfo(String time) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAMESELECT_INFO_URL,
                CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // Only the sign and time fill GAMESELECT_INFO_URL; this request has no page.
        LogUtils.showloge("游戏中心资讯", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Codes 1 and 3 parse rankinfo; other codes are reported with nothingCode.
                    if (code == _id || code == 3) {
                        try {
                            List<RespNewsListBean> rBeans = new ArrayList<RespNewsListBean>();
                            JSONArray newsArray = content
                                    .optJSONArray("rankinfo");
                            if (newsArray != null) {
                                for (int i = 0; i < newsArray.length(); i++) {
                                    JSONObject jsonObject = newsArray.optJSONObject(i);
                                    // Each item keeps only title, the category name from cate_name
                                    // and the id from info_id.
                                    RespNewsListBean respNewsListBean = new RespNewsListBean();
                                    respNewsListBean
                                            .setNewsTitle(jsonObject
                                                    .optString("title"));
                                    respNewsListBean
                                            .setNewsType(jsonObject
                                                    .optString("cate_name"));
                                    respNewsListBean.setNewsID(jsonObject.optString("info_id"));
                                    rBeans.add(respNewsListBean);
                                }
                            }
                            // Sent as an empty list when rankinfo is missing.
                            OnSuccessHandler(rBeans);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtils.showloge("游戏中心资讯", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 游戏中心资讯广告
     */
    public void getSelectInfoImg(String time) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAMWSELECT_INFO_IMG,
                CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // Only the sign and time fill GAMWSELECT_INFO_IMG.
        LogUtils.showloge("游戏中心资讯广告图", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Only code 1 is accepted for these banners; code 3 is reported with
                    // nothingCode.
                    if (code == _id) {
                        try {
                            RespGameSelectADBean rBean = new RespGameSelectADBean();
                            JSONArray adArray = content.optJSONArray("banner2");
                            if (adArray != null) {
                                // Four arrays of the same length are filled in step, so index i of
                                // the images, URLs, titles and ids all describe the same banner2
                                // entry.
                                String[] imgs = new String[adArray.length()];
                                String[] urls = new String[adArray.length()];
                                String[] titles = new String[adArray.length()];
                                String[] infoID = new String[adArray.length()];
                                for (int i = 0; i < adArray.length(); i++) {
                                    JSONObject jsonObject = adArray.optJSONObject(i);
                                    imgs[i] = jsonObject.optString("banner_url");
                                    urls[i] = jsonObject.optString("go_url");
                                    titles[i] = jsonObject.optString("banner_name");
                                    infoID[i] = jsonObject.optString("info_id");
                                }
                                // The arrays are set only when banner2 exists; otherwise the bean
                                // is sent with none of them.
                                rBean.setInfoImg(imgs);
                                rBean.setInfoTitle(titles);
                                rBean.setInfoUrl(urls);
                                rBean.setInfoID(infoID);
                            }
                            OnSuccessHandler(rBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtils.showloge("游戏中心资讯广告图", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 游戏详情攻略
     */
    public void getGameDetailsStrategyData(String time, String gameID) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAME_DETAILS_STRATEGY_URL,
                gameID, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // gameID, the sign and time fill GAME_DETAILS_STRATEGY_URL in that order.
        LogUtils.showloge("游戏详情攻略", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Only code 1 is accepted; the sections are looked up inside data rather than
                    // at the top level of the reply.
                    if (code == _id) {
                        try {
                            RespGameInfoStrategyBean rBean = new RespGameInfoStrategyBean();
                            // A missing data object yields a bean on which none of the four list
                            // setters has been called.
                            JSONObject dataObject = content.optJSONObject("data");
                            if (dataObject != null) {
                                JSONArray newsJsonArray = dataObject.optJSONArray("news");
                                // infoList is reused as a variable, but each section assigns a new
                                // ArrayList, so the news, info, tips and bbs lists are separate
                                // objects.
                                List<Map<String, String>> infoList;
                                if (newsJsonArray != null) {
                                    infoList = new ArrayList<Map<String, String>>();
                                    for (int i = 0; i < newsJsonArray.length(); i++) {
                                        JSONObject jsonObject = newsJsonArray.optJSONObject(i);
                                        // Every section maps an entry to the keys id and title,
                                        // read from info_id and title.
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("id", jsonObject.optString("info_id"));
                                        map.put("title", jsonObject.optString("title"));
                                        infoList.add(map);
                                    }
                                    rBean.setGameNewsList(infoList);
                                }
                                // The info section goes to setGameInfoList; a missing section
                                // leaves that setter uncalled.
                                JSONArray infoJsonArray = dataObject.optJSONArray("info");
                                if (infoJsonArray != null) {
                                    infoList = new ArrayList<Map<String, String>>();
                                    for (int i = 0; i < infoJsonArray.length(); i++) {
                                        JSONObject jsonObject = infoJsonArray.optJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("id", jsonObject.optString("info_id"));
                                        map.put("title", jsonObject.optString("title"));
                                        infoList.add(map);
                                    }
                                    rBean.setGameInfoList(infoList);
                                }
                                // The key tips fills setGameStrategyList, so the list name does
                                // not match the JSON key.
                                JSONArray strategyJsonArray = dataObject.optJSONArray("tips");
                                if (strategyJsonArray != null) {
                                    infoList = new ArrayList<Map<String, String>>();
                                    for (int i = 0; i < strategyJsonArray.length(); i++) {
                                        JSONObject jsonObject = strategyJsonArray.optJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("id", jsonObject.optString("info_id"));
                                        map.put("title", jsonObject.optString("title"));
                                        infoList.add(map);
                                    }
                                    rBean.setGameStrategyList(infoList);
                                }
                                // The bbs section goes to setGameBbsList, with the same id and
                                // title keys.
                                JSONArray bbsJsonArray = dataObject.optJSONArray("bbs");
                                if (bbsJsonArray != null) {
                                    infoList = new ArrayList<Map<String, String>>();
                                    for (int i = 0; i < bbsJsonArray.length(); i++) {
                                        JSONObject jsonObject = bbsJsonArray.optJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("id", jsonObject.optString("info_id"));
                                        map.put("title", jsonObject.optString("title"));
                                        infoList.add(map);
                                    }
                                    rBean.setGameBbsList(infoList);
                                }
                            }
                            // Sent for every code 1 reply that parses, even when no section was
                            // present.
                            OnSuccessHandler(rBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtils.showloge("游戏详情攻略", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 游戏攻略更多
     */
    public void getDetailsStrategyData(String gameID, String page, String flag, String time) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAME_STRATEGY_MORE_URL,
                gameID, page, flag, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // gameID, page, flag, the sign and time fill GAME_STRATEGY_MORE_URL in that order.
        LogUtils.showloge("游戏攻略更多", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Codes 1 and 3 parse more; each item becomes its own RespGameInfoStrategyBean
                    // holding only a title and an id, unlike the single bean with lists built by
                    // getGameDetailsStrategyData.
                    if (code == _id || code == 3) {
                        try {
                            List<RespGameInfoStrategyBean> rBeans = new ArrayList<RespGameInfoStrategyBean>();
                            JSONArray newsJsonArray = content
                                    .optJSONArray("more");
                            if (newsJsonArray != null) {
                                for (int i = 0; i < newsJsonArray.length(); i++) {
                                    JSONObject jsonObject = newsJsonArray.optJSONObject(i);
                                    RespGameInfoStrategyBean respGameInfoStrategyBean = new RespGameInfoStrategyBean();
                                    respGameInfoStrategyBean
                                            .setGameInfoTitle(jsonObject
                                                    .optString("title"));
                                    respGameInfoStrategyBean.setGameInfoID(jsonObject.optString("info_id"));
                                    rBeans.add(respGameInfoStrategyBean);
                                }
                            }
                            // An accepted reply without more still delivers an empty list.
                            OnSuccessHandler(rBeans);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtils.showloge("游戏攻略更多", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 游戏日历
     */
    public void getGameCalendListData(String year, String month, String time) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAME_CALENDLIST_URL,
                year, month, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // year and month fill the first two placeholders, followed by the sign and time.
        LogUtils.showloge("活动日历数据", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Only code 1 parses data; any other code is passed through unchanged to
                    // OnFailureHandler instead of nothingCode, so the caller sees the server's own
                    // code.
                    if (code == _id) {
                        JSONArray dataArray = content.optJSONArray("data");
                        List<RespGameCalendarBean> rBeans = new ArrayList<RespGameCalendarBean>();
                        if (dataArray != null) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = dataArray.optJSONObject(i);
                                // Each day maps dir to the calendar data field, old to the
                                // calendar info, and festival, week and isAct to the holiday,
                                // weekday and type fields, all as text.
                                RespGameCalendarBean respGameCalendarBean = new RespGameCalendarBean();
                                respGameCalendarBean.setCalendarData(jsonObject
                                        .optString("dir"));
                                respGameCalendarBean.setCalendarInfo(jsonObject
                                        .optString("old"));
                                respGameCalendarBean.setCalendHoliday(jsonObject.optString("festival"));
                                respGameCalendarBean.setCalendWeek(jsonObject.optString("week"));
                                respGameCalendarBean.setCanledarType(jsonObject.optString("isAct"));
                                rBeans.add(respGameCalendarBean);
                            }
                        }
                        // Sent as an empty list when data is missing.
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
                LogUtils.showloge("活动日历数据", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 游戏活动列表数据
     */
    public void getGameActListData(String day, String time) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.GAME_DAYACTLIST_URL,
                day, CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // day, the sign and time fill GAME_DAYACTLIST_URL in that order.
        LogUtils.showloge("活动列表数据", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Codes 1 and 3 parse data; other codes are reported with nothingCode.
                    if (code == _id || code == 3) {
                        JSONArray dataArray = content
                                .optJSONArray("data");
                        List<RespGameActListBean> rBeans = new ArrayList<RespGameActListBean>();
                        if (dataArray != null) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = dataArray.optJSONObject(i);
                                // Activity fields are stored as sent: begin and end times stay
                                // strings, and the game id comes from info_gid rather than
                                // game_id.
                                RespGameActListBean respGameActListBean = new RespGameActListBean();
                                respGameActListBean.setActInfoID(jsonObject
                                        .optString("info_id"));
                                respGameActListBean.setActTitle(jsonObject
                                        .optString("title"));
                                respGameActListBean.setActConten(jsonObject
                                        .optString("summary"));
                                respGameActListBean.setActImgUrl(jsonObject
                                        .optString("square_pic"));
                                respGameActListBean.setActOpenTime(jsonObject
                                        .optString("active_begin"));
                                respGameActListBean.setActEndTime(jsonObject
                                        .optString("active_end"));
                                respGameActListBean.setActGamePackname(jsonObject
                                        .optString("game_package_name"));
                                respGameActListBean.setActGameID(jsonObject
                                        .optString("info_gid"));
                                rBeans.add(respGameActListBean);
                            }
                        }
                        // Sent as an empty list when data is missing.
                        OnSuccessHandler(rBeans);
                    } else {
                        OnFailureHandler(nothingCode, content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtils.showloge("活动列表数据", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }


    /**
     * 搜索热榜数据
     */
    public void getSearchWordData(String time) {
        // 头地址url
        String url = String.format(KkGameBoxNetConstant.SEARCH_HOTWORD_URL,
                CyptoUtils.encryptSign(), time);
        // 当前状态码
        _id = 1;
        // Only the sign and time fill SEARCH_HOTWORD_URL.
        LogUtils.showloge("搜索热榜数据", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Only code 1 is accepted; other codes pass through unchanged to
                    // OnFailureHandler.
                    if (code == _id) {
                        JSONArray dataArray = content.optJSONArray("data");
                        List<String> rBeans = new ArrayList<String>();
                        if (dataArray != null) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                // data is read as a plain array of values; optString turns each
                                // element into text, so a number becomes its string form.
                                String word = dataArray.optString(i);
                                rBeans.add(word);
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
                LogUtils.showloge("搜索热榜数据", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

    /**
     * 搜索文字
     *
     * @param word 搜索关键字
     */
    public void searchInfo(String word, String time) {
        // _id is set before the query is built, as in the other methods, so the reply is checked
        // against code 1.
        _id = 1;
        // The query is built as a JSON object with act, key and time, then turned into a suffix by
        // CyptoUtils.getRequestUrl and appended directly to SEARCH_INFO_URL.
        JSONObject jsonObject = new JSONObject();
        // With org.json, putting a null word removes the key instead of storing it, so the request
        // then carries no key field.
        try {
            jsonObject.put("act", "box_search");
            jsonObject.put("key", word);
            jsonObject.put("time", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = KkGameBoxNetConstant.SEARCH_INFO_URL
                + CyptoUtils.getRequestUrl(jsonObject);
        LogUtils.showloge("搜索返回数据", url);
        AsyncHttpClient.getInstance().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                try {
                    int code = content.optInt("code");
                    // Only code 1 is accepted; other codes pass through unchanged to
                    // OnFailureHandler.
                    if (code == _id) {
                        JSONObject dataJsonObject = content.optJSONObject("data");
                        // A reply with code 1 but no data object found nothing.
                        if (dataJsonObject == null) {
                            OnFailureHandler(nothingCode, content.optString("msg"));
                            return;
                        }
                        // game and info are both optional inside data; a missing one leaves an
                        // empty list in the bean rather than null.
                        JSONArray gameJsonArray = dataJsonObject.optJSONArray("game");
                        JSONArray infosJsonArray = dataJsonObject.optJSONArray("info");
                        RespSearchInfoBean rBean = new RespSearchInfoBean();
                        // 游戏
                        List<RespGameListBean> rBeans = new ArrayList<RespGameListBean>();
                        if (gameJsonArray != null) {
                            for (int i = 0; i < gameJsonArray.length(); i++) {
                                JSONObject jsonObject = gameJsonArray.optJSONObject(i);
                                // Game results read the same fields as the past-pick list, with no
                                // stars or flags.
                                RespGameListBean respGameListBean = new RespGameListBean();
                                respGameListBean.setGameID(jsonObject
                                        .optString("game_id"));
                                respGameListBean
                                        .setGameImg(jsonObject.optString("pic"));
                                respGameListBean.setGameTitle(jsonObject
                                        .optString("game_name"));
                                respGameListBean.setGameSize(jsonObject
                                        .optString("game_size"));
                                respGameListBean.setGameRecNum(jsonObject
                                        .optString("review_num"));
                                respGameListBean.setGameInfo(jsonObject
                                        .optString("game_remark"));
                                respGameListBean.setGameUrl(jsonObject
                                        .optString("steup_url"));
                                respGameListBean.setGameVersion(jsonObject.optString("version"));
                                respGameListBean.setGamePackageName(jsonObject.optString("game_package_name"));
                                rBeans.add(respGameListBean);
                            }
                        }
                        rBean.setSearchGameListBeans(rBeans);
                        // 资讯攻略
                        List<RespNewsListBean> newsListBeans = new ArrayList<RespNewsListBean>();
                        if (infosJsonArray != null) {
                            for (int i = 0; i < infosJsonArray.length(); i++) {
                                JSONObject jsonObject = infosJsonArray.optJSONObject(i);
                                // News results also read box_pic, favour, count_comment and
                                // add_time, which the news list from getSelectInfo does not read.
                                RespNewsListBean respNewsListBean = new RespNewsListBean();
                                respNewsListBean.setNewsTitle(jsonObject.optString("title"));
                                respNewsListBean.setNewsImg(jsonObject.optString("box_pic"));
                                respNewsListBean.setNewsID(jsonObject.optString("info_id"));
                                respNewsListBean.setLoveNum(jsonObject.optString("favour"));
                                respNewsListBean.setCommendNum(jsonObject.optString("count_comment"));
                                respNewsListBean.setInfoData(jsonObject.optString("add_time"));
                                newsListBeans.add(respNewsListBean);
                            }
                        }
                        rBean.setSearchNewsListBeans(newsListBeans);
                        // The bean always carries both lists, each possibly empty.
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
                // A transport error is logged under the same label as the request URL and reported
                // with failureCode.
                LogUtils.showloge("搜索返回数据", error.toString());
                OnFailureHandler(failureCode, "网络链接异常");
            }

        });
    }

}
