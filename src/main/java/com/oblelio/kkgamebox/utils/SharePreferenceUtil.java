/*
 * Reads and writes named values in one private SharedPreferences file, chosen by the file name
 * passed to the constructor. Each setter puts one key through the editor made at construction and
 * commits it at once. Each getter returns a fixed default when its key is absent. The public
 * constants are file names for the constructor, and the same keys can exist in different files, so
 * callers must open the file that holds the value they want.
 */
package com.oblelio.kkgamebox.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private SharedPreferences sp;
	/**
	 * One editor lasts for the object's life, and every setter commits right after its put, so no
	 * change waits for a later call.
	 */
	private SharedPreferences.Editor editor;

	public static final String IS_FIRST_LAUCH="first_lauch";
	public static final String SETTING_DEL_INFO = "setting_info";
	public static final String KKGAME_COLLECT = "kkgame_collect";
	public static final String USER_SIGN_IN = "user_signin";
	public static final String MESSAGE_NOTIFY_KEY = "message_notify";
	public static final String USER_LOGIN_INFO = "user_login_info";
	
	/**
	 * 构造方法
	 * @param context
	 * @param spName 存储文件名
	 */
	public SharePreferenceUtil(Context context, String spName){
		// MODE_PRIVATE lets only this app read the file.
		sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * 设置推送appid
	 * @param appid 推送appid
	 */
	public void setAppId(String appid){
		editor.putString("appid", appid);
		// commit() writes synchronously, so the value is on disk by the time the setter returns.
		editor.commit();
	}
	
	/**
	 * 获取推送appid
	 * @return appid
	 */
	public String getAppId(){
		return sp.getString("appid", "");
	}
	
	/**
	 * 设置推送channelid
	 * @param ChannelId
	 */
	public void setChannelId(String ChannelId){
		editor.putString("ChannelId", ChannelId);
		editor.commit();
	}
	
	/**
	 * 获取推送channelid
	 * @return ChannelId
	 */
	public String getChannelId(){
		return sp.getString("ChannelId", "");
	}
	
	/**
	 * 设置用户昵称
	 * @param nick 用户昵称
	 */
	public void setNick(String nick){
		editor.putString("nick", nick);
		editor.commit();
	}
	
	/**
	 * 获取用户昵称
	 * @return nick
	 */
	public String getNick(){
		return sp.getString("nick", "way");
	}
	
	/**
	 * 获取用户头像
	 * @return int
	 */
	public int getHeadIcon(){
		return sp.getInt("headIcon", 0);
	}
	
	/**
	 * 设置用户头像资源id
	 * @param icon 用户头像
	 */
	public void setHeadIcon(int icon){
		editor.putInt("headIcon", icon);
		editor.commit();
	}
	
	/**
	 * 设置标签
	 * @param tag 
	 */
	public void setTag(String tag){
		editor.putString("tag", tag);
		editor.commit();
	}
	
	/**
	 * 获取标签
	 * @return tag
	 */
	public String getTag(){
		return sp.getString("tag", "");
	}
	
	/**
	 * 获取软件版本第一次使用的版本号
	 */
	public String getIsFirstLauch(){
		// "-1" marks a value never set: firstlauch, day and signin all use it, and
		// InfoCollectHander tests day against it.
		return sp.getString("firstlauch", "-1");
	};

	/**
	 * 设置软件版本第一次使用的版本号
	 */
	public void setIsFirstLauch(String verison){
		editor.putString("firstlauch", verison);
		editor.commit();
	};
	
	/**
	 * 获取消息推送值
	 */
	public boolean getMsgNotify(){
		// The push, update, Wifi and install switches all default to true until a setter stores
		// otherwise.
		return sp.getBoolean("pushmsg", true);
	};

	/**
	 * 设置消息推送值
	 */
	public void setMsgNotify(boolean isChecked){
		editor.putBoolean("pushmsg", isChecked);
		editor.commit();
	};
	
	/**
	 * 获取软件升级值
	 */
	public boolean getUpdataMsg(){
		return sp.getBoolean("updatamsg", true);
	};

	/**
	 * 设置软件升级值
	 */
	public void setUpdataMsg(boolean isChecked){
		editor.putBoolean("updatamsg", isChecked);
		editor.commit();
	};
	
	/**
	 * 获取Wifi值
	 */
	public boolean getWifiDownload(){
		return sp.getBoolean("wifi", true);
	};

	/**
	 * 设置Wifi值
	 */
	public void setWifiDownload(boolean isChecked){
		editor.putBoolean("wifi", isChecked);
		editor.commit();
	};
	
	/**
	 * 获取程序是否自动安装
	 */
	public boolean getInstall(){
		return sp.getBoolean("install", true);
	};

	/**
	 * 设置程序是否自动安装
	 */
	public void setInstall(boolean isChecked){
		editor.putBoolean("install", isChecked);
		editor.commit();
	};
	
	/**
	 * 设置用户名
	 * @param uname 用户名
	 */
	public void setUserName(String uname){
		editor.putString("uname", uname);
		editor.commit();
	}
	
	/**
	 * 获取用户名
	 * @return uname
	 */
	public String getUserName(){
		return sp.getString("uname", "");
	}
	
	
	/**
	 * 设置用户密码（只存其SHA-256摘要，不存明文；空串照存）
	 * @param upassword 密码
	 */
	public void setUserPassword(String upassword){
		// A null or empty password is stored without digesting. Any other value is replaced by the
		// result of CyptoUtils.digest with the algorithm name "SHA-256" before it is put.
		if (upassword != null && upassword.length() > 0) {
			upassword = CyptoUtils.digest("SHA-256", upassword);
		}
		editor.putString("upassword", upassword);
		editor.commit();
	}
	
	/**
	 * 获取用户密码的摘要
	 * @return upassword
	 */
	public String getUserPassword(){
		// The stored value is the digest, so checking a password means digesting the candidate the
		// same way and comparing the two.
		return sp.getString("upassword", "");
	}
	
	/**
	 * 设置用户id
	 * @param uID
	 */
	public void setUserID(String uID){
		editor.putString("uid", uID);
		editor.commit();
	}

	/**
	 * 获取用户id
	 * @return uid
	 */
	public String getUserID(){
		return sp.getString("uid", "");
	}
	
	/**
	 * 设置用户经验值
	 * @param value
	 */
	public void setUserExperience(String value){
		editor.putString("experience", value);
		editor.commit();
	}

	/**
	 * 获取用户经验值
	 * @return experience
	 */
	public String getUserExperience(){
		return sp.getString("experience", "0");
	}
	
	/**
	 * 设置天
	 * @param day
	 */
	public void setKCDay(String day){
		editor.putString("day", day);
		editor.commit();
	}

	/**
	 * 获取天
	 * @return day
	 */
	public String getKCDay(){
		return sp.getString("day", "-1");
	}
	
	/**
	 * 设置定时器
	 * @param time
	 */
	public void setTimimg(Long time){
		// A null time throws NullPointerException when it is unboxed for putLong.
		editor.putLong("time", time);
		editor.commit();
	}

	/**
	 * 获取定时器
	 * @return 
	 */
	public Long getTiming(){
		// A value of 0 means no time has been recorded yet, which endTiming treats as an empty
		// total.
		return sp.getLong("time", 0L);
	}
	
	/**
	 * 设置签到
	 * @param day
	 */
	public void setSignin(String day){
		editor.putString("signin", day);
		editor.commit();
	}

	/**
	 * 获取签到天数
	 * @return 
	 */
	public String getSignin(){
		return sp.getString("signin", "-1");
	}
		
	
	
}
