/*
 * Turns JPush notification bundles into app actions. receiveNotifications parses the custom JSON
 * extra into a RespMessageBean stored as unread, and openNotifications parses the same extra into
 * a GameBean and routes the user by its "flag" value. Both methods read the same keys from
 * "flag_set", keep defaults when keys or that object are missing, and broadcast PUSHMESSAGE_ACTION
 * before their own work. For flags "3" and "4", openNotifications either starts HomeActivity or,
 * when AppTools.isForeground reports true, sets static fields on KKGameBox and then broadcasts
 * PUSHMESSAGE_ACTION_OPEN. setNotificationsTag registers package-name tags on a background thread,
 * and one shared callback logs the result.
 */
package com.oblelio.kkgamebox.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.oblelio.kkgamebox.HomeActivity;
import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.entiy.RespMessageBean;
import com.oblelio.kkgamebox.net.utils.PushMessagCollectionHander;
import com.oblelio.kkgamebox.ui.activity.UserDealWebViewActivity;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.kkgamebox.utils.StringUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state besides the tag callback, so one lazily created instance serves every
 * caller.
 */
public class JPUtils {

	private static JPUtils instance;
	
	/**
	 * The outer null check avoids locking once the instance exists; the inner check stops two
	 * threads that both passed the outer one from each creating an instance.
	 */
	public static JPUtils getInstance() {
		if (instance==null) {
			synchronized (JPUtils.class) {
				if (instance==null) {
					instance=new JPUtils();
				}
			}
		}
		return instance;
	}
	/**
	 * Runs for an arriving notification and saves it with isRead "0"; any field not filled from
	 * the JSON stays an empty string.
	 */
	public void receiveNotifications(Context context,Bundle bundle){
		String flagStr = bundle.getString(JPushInterface.EXTRA_EXTRA);//自定义内容
		String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);//消息ID
		String mTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);//通知标题
		String mContent = bundle.getString(JPushInterface.EXTRA_ALERT);//通知内容
		String mtype="";
		String mTarget="";
		String mVersion="";
		String mPackage="";
		String mIcon="";
		String mImgUrl="";
		String mGameID="";
		String mGameTitle="";
		String mUpdata="";
		String mVersionCode="";
		try {
			// Malformed JSON throws a JSONException, which is caught below, so mtype stays "" and
			// the message is still stored with empty fields.
			JSONObject jsonObject = new JSONObject(flagStr);
			mtype=jsonObject.optString("flag");
			// Flag "3" takes its package name from this app and its title from a string resource,
			// not from the payload.
			if (mtype.equals("3")) {
				JSONObject dataJsonObject = jsonObject.optJSONObject("flag_set");
				if (dataJsonObject!=null) {
					mVersion=dataJsonObject.optString("version_name");
					mPackage=context.getPackageName();
					mTarget=dataJsonObject.optString("install_url");
					mIcon=dataJsonObject.optString("box_pic");
					mVersionCode=dataJsonObject.optString("version");
					// "001" is appended to the text ID, so id "12" becomes "12001", and a missing
					// id gives just "001".
					mGameID=dataJsonObject.optString("id")+"001";
					mGameTitle=context.getString(R.string.common_message);
					mUpdata=dataJsonObject.optString("bak");
				}
			}else if (mtype.equals("4")) {
				JSONObject dataJsonObject = jsonObject.optJSONObject("flag_set");
				if (dataJsonObject!=null) {
					mVersion=dataJsonObject.optString("version");
					mPackage=dataJsonObject.optString("game_package_name");
					mTarget=dataJsonObject.optString("install_url");
					mIcon=dataJsonObject.optString("small_pic");
					mImgUrl=dataJsonObject.optString("pic");
					mGameID=dataJsonObject.optString("game_id");
					mGameTitle=dataJsonObject.optString("game_name");
				}
			}else {
				// For any other flag, flag_set is read as a plain string, which openNotifications
				// uses as a URL for flag "1" or a package name for flag "2".
				mTarget=jsonObject.optString("flag_set");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This refresh broadcast carries no extras and goes out before the message is stored.
		Intent recevierIntent1 = new Intent();
	    recevierIntent1.setAction(KKGameBoxConstant.PUSHMESSAGE_ACTION);
	    context.sendBroadcast(recevierIntent1);		
		LogUtils.showlogd("接收到通知", flagStr+msgId);
		RespMessageBean respMessageBean=new RespMessageBean();
		respMessageBean.setmID(msgId);
		respMessageBean.setmTitle(mTitle);
		respMessageBean.setmContent(mContent);
		respMessageBean.setMtype(mtype);
		respMessageBean.setmTarget(mTarget);
		respMessageBean.setIsRead("0");
		respMessageBean.setmVersion(mVersion);
		respMessageBean.setmPackage(mPackage);
		respMessageBean.setmIcon(mIcon);
		respMessageBean.setmImgUrl(mImgUrl);
		respMessageBean.setmGameID(mGameID);
		respMessageBean.setmGameTitle(mGameTitle);
		respMessageBean.setmUpdata(mUpdata);
		respMessageBean.setmVersionCode(mVersionCode);
		PushMessagCollectionHander.setMessageData(respMessageBean);
	}
	/**
	 * Parses the same extra as receiveNotifications, but the game ID defaults to "0" and the
	 * version code to "1", so a missing flag_set still gives a game ID that parses to 0.
	 */
	public void openNotifications(Context context,Bundle bundle){
		String flagStr = bundle.getString(JPushInterface.EXTRA_EXTRA);//自定义内容
		String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);//消息ID
		String mtype="";
		String mTarget="";
		String mVersion="";
		String mPackage="";
		String mIcon="";
		String mImgUrl="";
		String mGameID="0";
		String mGameTitle="";
		String mUpdata="";
		String mVersionCode="1";
		GameBean gameBean=new GameBean();
		try {
			JSONObject jsonObject = new JSONObject(flagStr);
			mtype=jsonObject.optString("flag");
			if (mtype.equals("3")) {
				JSONObject dataJsonObject = jsonObject.optJSONObject("flag_set");
				if (dataJsonObject!=null) {
					mVersion=dataJsonObject.optString("version_name");
					mPackage=context.getPackageName();
					mTarget=dataJsonObject.optString("install_url");
					mIcon=dataJsonObject.optString("box_pic");
					mVersionCode=dataJsonObject.optString("version");
					mGameID=dataJsonObject.optString("id")+"001";
					mGameTitle=context.getString(R.string.common_message);
					mUpdata=dataJsonObject.optString("bak");
				}
			}else if (mtype.equals("4")) {
				JSONObject dataJsonObject = jsonObject.optJSONObject("flag_set");
				if (dataJsonObject!=null) {
					mVersion=dataJsonObject.optString("version");
					mPackage=dataJsonObject.optString("game_package_name");
					mTarget=dataJsonObject.optString("install_url");
					mIcon=dataJsonObject.optString("small_pic");
					mImgUrl=dataJsonObject.optString("pic");
					mGameID=dataJsonObject.optString("game_id");
					mGameTitle=dataJsonObject.optString("game_name");
				}
			}else {
				mTarget=jsonObject.optString("flag_set");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The GameBean is built for every flag, but only flags "3" and "4" pass it on.
		gameBean.apkLink=mTarget;
	    gameBean.packageName=mPackage;
	    gameBean.icon=mIcon;
	    gameBean.apkSize=40;
	    try {
	    	// With flag "3", id "12" parses to 12001. A non-numeric game_id from flag "4" throws
	    	// NumberFormatException, which is caught, and gameBean.id is left unassigned.
	    	gameBean.id=Integer.parseInt(mGameID);
	    } catch (NumberFormatException e) {
	    	e.printStackTrace();
	    }
	    gameBean.title=mGameTitle;
	    gameBean.versionCode=mVersionCode;
	    gameBean.versionName=mVersion;
	    gameBean.gameType=1;
	    
	    Intent recevierIntent2 = new Intent();
	    recevierIntent2.setAction(KKGameBoxConstant.PUSHMESSAGE_ACTION);
	    context.sendBroadcast(recevierIntent2);
	    
		PushMessagCollectionHander.upDataMessage(msgId);
		// For flag "1", mTarget is the URL handed to UserDealWebViewActivity as "GoUrl", and the
		// original notification extras are copied along.
		if (mtype.equals("1")) {
			Intent intent1=new Intent(context,UserDealWebViewActivity.class);
			intent1.putExtras(bundle);
			intent1.putExtra("GoUrl", mTarget);
			// NEW_TASK is needed when starting an activity from a context that is not an Activity;
			// CLEAR_TOP drops any activities above an existing instance.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent1);
		}else if (mtype.equals("2")) {
			// For flag "2", mTarget is used as a package name: if it is installed it is launched
			// directly, otherwise HomeActivity opens with the extras.
			if (ApkInfoUtil.hasInstallApk(context, mTarget)) {
				ApkInfoUtil.runApp(mTarget);
			}else {
				Intent intent=new Intent(context,HomeActivity.class);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		}else if (mtype.equals("3")) {
			// When not in the foreground, the data goes as intent extras ("type", "game",
			// "jtarget"). Otherwise it goes through KKGameBox static fields, which must be set
			// before the PUSHMESSAGE_ACTION_OPEN broadcast so the receiver finds them.
			if (!AppTools.isForeground(context, KKGameBoxConstant.IS_FOREGROUND)) {
				Intent intent=new Intent(context,HomeActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("type", mtype);
				intent.putExtra("game", gameBean);
				intent.putExtra("jtarget", mUpdata);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}else {
				KKGameBox.pushGameBean=gameBean;
				KKGameBox.pushType=mtype;
				KKGameBox.pushTarget=mUpdata;
				Intent intent5 = new Intent();
				intent5.setAction(KKGameBoxConstant.PUSHMESSAGE_ACTION_OPEN);
				context.sendBroadcast(intent5);
			}
		}else if (mtype.equals("4")) {
			if (!AppTools.isForeground(context, KKGameBoxConstant.IS_FOREGROUND)) {
				Intent intent=new Intent(context,HomeActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("type", mtype);
				intent.putExtra("game", gameBean);
				// For flag "4" the "jtarget" value is the picture URL, where flag "3" passes the
				// "bak" text.
				intent.putExtra("jtarget", mImgUrl);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}else {
				KKGameBox.pushGameBean=gameBean;
				KKGameBox.pushType=mtype;
				KKGameBox.pushTarget=mImgUrl;
				Intent intent5 = new Intent();
				intent5.setAction(KKGameBoxConstant.PUSHMESSAGE_ACTION_OPEN);
				context.sendBroadcast(intent5);
			}
		}
	}
	/**
	 * Each name passes through StringUtil.stringFilter. The LinkedHashSet then drops duplicates
	 * and keeps first-seen order, and filterValidTags removes tags the library rejects; an empty
	 * list still sends an empty tag set.
	 */
	public void setNotificationsTag(Context mContext,List<String> packageName) {
		Set<String> tagSet = new LinkedHashSet<String>();
		for(int i=0;i<packageName.size();i++){
			tagSet.add(StringUtil.stringFilter(packageName.get(i)));
		}
		// Each call starts a new thread, and any exception from the JPush call is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JPushInterface.setAliasAndTags(mContext, null, JPushInterface.filterValidTags(tagSet),mAliasCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Shared by every setNotificationsTag call. Code 0 and the 6002 timeout are logged at info
	 * level and any other code as an error; it only logs and never retries.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			String TAG="设置极光推送标签";
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				LogUtils.showlogi(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				LogUtils.showlogi(TAG, logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				LogUtils.showloge(TAG, logs);
			}
		}
	};
}
