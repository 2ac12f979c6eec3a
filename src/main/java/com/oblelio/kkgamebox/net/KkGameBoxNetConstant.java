/*
 * Holds the server request URLs, each built by joining a base URL with a PHP script and its query.
 * Most are String.format templates whose %s slots are filled in order and end with sign and time;
 * for example, formatting GAMESELECT_OLD_URL with "2", sign and time yields
 * "...page_size=15&page_num=2&sign=...&time=...".
 */
package com.oblelio.kkgamebox.net;

/**
 * Every field is public, static and not final, so any code can replace a URL at runtime.
 */
public class KkGameBoxNetConstant {
	/**
	 * Read from the kkgamebox.url system property when the class loads, with a fallback default.
	 * The other URLs are joined once during static initialization, so reassigning URL later does
	 * not change them.
	 */
	public static String URL=System.getProperty("kkgamebox.url", "http://api.gamebox.example/");
	/**
	 * Endpoints built on URL_V2 end in "get_common.php?" with no placeholders, so callers must
	 * supply all parameters themselves.
	 */
	public static String URL_V2=System.getProperty("kkgamebox.url.v2", "http://api.gamebox.example/v2/");
	/**banner广告列表*/
	public static String GAMESELECT_AD_URL=URL+"get_banners.php?act=banner1&sign=%s&time=%s";
	/** 获取今日上新列表*/
	public static String GAMESELECT_TODAY_URL=URL+"get_handpick.php?act=today_edit&sign=%s&time=%s";
	/** 获取往期回顾列表，每页15条*/
	public static String GAMESELECT_OLD_URL=URL+"get_handpick.php?act=today_old&page_size=15&page_num=%s&sign=%s&time=%s";
	/**获取推荐的游戏，每页8个*/
	public static String GAMESELECT_REC_URL=URL+"get_handpick.php?act=edit_all&page_size=8&page_num=%s&sign=%s&time=%s";
	/**获取游戏信息列表*/
	public static String GAMESELECT_INFO_URL=URL+"get_info.php?act=rankinfo&sign=%s&time=%s";
	/**获取游戏信息图片*/
	public static String GAMWSELECT_INFO_IMG=URL+"get_banners.php?act=banner2&sign=%s&time=%s";
	/**获取排行榜列表，每页15条*/
	public static String GAMERANK_LIST_URL=URL+"get_sort.php?act=rankings&page_size=15&page_num=%s&sign=%s&time=%s";
	/** 获取游戏资讯列表，每页15条*/
	public static String GAMENEWS_LIST_URL=URL+"get_sort.php?act=news&page_size=15&page_num=%s&sign=%s&time=%s";
	/**获取游戏礼包列表，每页15条*/
	public static String GAMEGIFT_LIST_URL=URL+"get_gift.php?act=giftlist&page_size=15&page_num=%s&sign=%s&time=%s";
	/**根据礼包id获取礼包详情*/
	public static String GIFT_DETAILS_URL=URL+"get_gift.php?act=giftinfo&gift_id=%s&sign=%s&time=%s";
	/**根据游戏id，获取游戏信息详情*/
	public static String GAME_DETAILS_URL=URL+"get_gameinfo.php?act=game&game_id=%s&user_id=%s&islogin=%s&sign=%s&time=%s";
	/**游戏的礼包列表*/
	public static String GAME_GIFT_LIST_URL=URL+"get_gameinfo.php?act=gift&game_id=%s&sign=%s&time=%s";
	
	/**资讯头部广告*/
	public static String NEWS_AD_URL=URL+"get_banners.php?act=banner3&sign=%s&time=%s";
	/**游戏资讯、新闻、活动、热点列表，每页15条*/
	public static String NEWS_FIRST_URL=URL+"get_info.php?act=%s&page_size=15&page_num=%s&sign=%s&time=%s";
	
	/**获取游戏的热门攻略*/
	public static String GAME_DETAILS_STRATEGY_URL=URL+"get_ginfo.php?act=data&limit=5&game_id=%s&sign=%s&time=%s";
	/**游戏攻略更多列表*/
	public static String GAME_STRATEGY_MORE_URL=URL+"get_ginfo.php?act=more&limit=20&game_id=%s&page_num=%s&page_size=15&flag=%s&sign=%s&time=%s";
	
	/**用户登陆注册*/
	public static String USER_LOGIN_URL=URL_V2+"get_common.php?";
	/**用户相关操作*/
	public static String USER_DEALLOVE_URL=URL+"get_common.php?act=%s&game_id=%s&user_id=%s&sign=%s&time=%s";
	/**
	 * Takes the user ID, then sign and time.
	 */
	public static String USER_LOVELIST_URL=URL+"get_common.php?act=get_game_fav&user_id=%s&sign=%s&time=%s";
	/**
	 * Same slot order as the favourites list: user ID, sign, time.
	 */
	public static String USER_GIFTLIST_URL=URL+"get_common.php?act=get_my_gift&user_id=%s&sign=%s&time=%s";
	/**
	 * Has six placeholders (mid, ct, gid, islogin, sign, time), so String.format needs six
	 * arguments; with fewer it throws MissingFormatArgumentException.
	 */
	public static String USER_GETGIFT_URL=URL+"get_common.php?act=get_gift&mid=%s&ct=%s&gid=%s&islogin=%s&sign=%s&time=%s";
	/**添加游戏评论*/
	public static String USER_ADDGAMERE_URL=URL_V2+"get_common.php?";
	/**请求游戏评论列表*/
	public static String USER_GETGAMERE_URL=URL+"get_common.php?act=game_comment_list&game_id=%s&sign=%s&time=%s";
	/**提交资讯、活动类评论*/
	public static String USER_ADDINFORE_URL=URL_V2+"get_common.php?";
	/**请求资讯、活动评论列表*/
	public static String USER_INFORE_URL=URL+"get_common.php?act=info_comment_list&info_id=%s&sign=%s&time=%s";
	/**获取资讯、活动评论数*/
	public static String INFO_COMMENDNUM_URL=URL+"get_common.php?act=count_comment&info_id=%s&sign=%s&time=%s";
	/**赞和踩*/
	public static String INFO_ADDAGREEN_URL=URL_V2+"get_common.php?";
	/**用户意见及反馈*/
	public static String USER_FEEDBACK_URL=URL_V2+"get_common.php?";
	/**检测APP更新*/
	public static String APP_UPDATA_URL=URL+"get_common.php?act=update_app&version=%s&sign=%s&time=%s";
	/**通过信息id，获取对应游戏id请求*/
	public static String INFO_GAMEID_URL=URL+"get_common.php?act=get_game&info_id=%s&sign=%s&time=%s";
	/**获取收藏的资讯*/
	public static String COLLECt_INFO_URL=URL_V2+"get_common.php?";
	/**卸载游戏*/
	public static String GAME_UNINSTALL_URL=URL+"get_common.php?act=uninstall&sign=%s&time=%s";
	/**统计安装的游戏*/
	public static String GAME_INSTALL_URL=URL+"get_common.php?act=install_num&sign=%s&time=%s";
	/**某年某月的日历信息*/
	public static String GAME_CALENDLIST_URL=URL+"get_common.php?act=calendar&year=%s&month=%s&sign=%s&time=%s";
	/**某日具体活动列表*/
	public static String GAME_DAYACTLIST_URL=URL+"get_common.php?act=calendar_list&date=%s&sign=%s&time=%s";
	/**用户签到*/
	public static String USER_SIGNIN_URL=URL_V2+"get_common.php?";
	/**搜索热词*/
	public static String SEARCH_HOTWORD_URL=URL+"get_common.php?act=box_hot_search&sign=%s&time=%s";
	/**搜索*/
	public static String SEARCH_INFO_URL=URL_V2+"get_common.php?";
	/**检测是否安装的游戏已被领取过礼包*/
	public static String ISGET_GIFT_URL=URL+"get_common.php?act=is_get_all_gift&user_id=%s&package_name=%s&sign=%s&time=%s";
}
