/*
 * Record of one game APK download, built from a GameBean by parseGameBeanToApkInfo. Two records
 * are equal when packageName, versionCode and versionName match, and hashCode uses the same three
 * fields. The FIELD_ constants repeat several field names as strings. Callers attach Handler
 * objects through addHandler and read them back through getHandlers. The live HttpHandler sits in
 * a field marked transient for xUtils storage, while its state is kept in httpState.
 */
package com.oblelio.kkgamebox.download;

import android.os.Handler;
import android.text.TextUtils;

import com.oblelio.kkgamebox.KKGameBox;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String FIELD_STATUS = "state";
	public static final String FIELD_PACKNAME = "packageName";
	
	
	public static final String FIELD_GAMEID = "gameId";
	public static final String FIELD_DOWNLOAD_URL = "downloadUrl";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_VERSIONCODE = "versionCode";
	public static final String FIELD_VERSIONNAME = "versionName";
	public static final String FIELD_COMPLETE = "complete";	
	public static final String FIELD_HTTPSTATE = "httpState";

    public int id;
	public int gameId;
	
    public String name;
	public String icon;
	public String versionCode;
	public long fileSize;
	public String downloadUrl;
	public int gameType;
	public Date downloadDate;
	public Date installDate;
	public long complete;
	public String localfile;
	
	public String packageName;
	public String versionName;


	/**
	 * Marked with the xUtils db Transient annotation, so storage skips it; httpState below has no
	 * such mark and is stored.
	 */
	@Transient
	public HttpHandler<File> handler;	
	public HttpHandler.State httpState;	
	/**
	 * getHandlers returns this same list, not a copy, so callers can change it.
	 */
	private List<Handler> handlers = new ArrayList<Handler>();
	
	public void addHandler(Handler handler) {
		this.handlers.add(handler);
	}

	public List<Handler> getHandlers() {
		return handlers;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		DownloadInfo other = (DownloadInfo) o;
		// Equality needs non-empty packageName, versionCode and versionName on this object. If any
		// is empty, an item equals only itself.
		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionCode)&&!TextUtils.isEmpty(versionName)) {
			if (packageName.equals(other.packageName)
					&& versionCode.equals(other.versionCode)&&versionName.equals(other.versionName)) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Equal items share these three fields, so they hash alike.
		return Arrays.hashCode(new String[] { packageName, versionCode, versionName });
	}
	
	@Override
	public String toString() {
		return "ApkInfo [handlers=" + handlers + ", id=" + id + ", gameId="
				+ gameId + ", name=" + name + ", icon=" + icon + ", version="
				+ versionCode + ", fileSize=" + fileSize + ", downloadUrl="
				+ downloadUrl + ", gameType=" + gameType + ", downloadDate="
				+ downloadDate + ", installDate=" + installDate + ", complete="
				+ complete + ", localfile=" + localfile + ", state="
				+", packageName=" + packageName 
				+ ", activityName=" + "]";
	}



	/**
	 * Returns null for a null bean; apkLink must not be null, since trim is called on it. id,
	 * complete and httpState keep their defaults: 0, 0 and null.
	 */
	public static DownloadInfo parseGameBeanToApkInfo(GameBean gameBean) {

		if (gameBean == null)
			return null;

		DownloadInfo apkInfo = new DownloadInfo();
		apkInfo.gameId = gameBean.id;
		apkInfo.downloadDate = new Date();

		apkInfo.downloadUrl = gameBean.apkLink.trim();
		apkInfo.name = gameBean.title;
		apkInfo.icon = gameBean.icon;
		apkInfo.versionCode = gameBean.versionCode;
		// apkSize is in megabytes
		apkInfo.fileSize = (long) gameBean.apkSize * 1024 * 1024;
		apkInfo.gameType = gameBean.gameType;
		apkInfo.versionName = gameBean.versionName;
		apkInfo.packageName = gameBean.packageName;
		// For example, name "Foo" and versionName "1.2" give ROOTDATAPATH + "app/KK_Foo1.2.apk".
		apkInfo.localfile = KKGameBox.ROOTDATAPATH + "app/" + "KK_"
				+ apkInfo.name + gameBean.versionName + ".apk";

		return apkInfo;
	}


}
