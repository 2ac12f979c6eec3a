/*
 * One message with its ID, read flag, title, content, target, linked game ID and title, image and
 * icon addresses, version, package, type, update text and version code, all strings. Because the
 * fields carry an m prefix, the accessors read getmID, setmTitle and so on, while mtype gives
 * getMtype with a capital M. Each setter stores its argument unchanged, so each value is null
 * until set.
 */
package com.oblelio.kkgamebox.entiy;

public class RespMessageBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private String mID;
	/**
	 * The read state is a string rather than a boolean, so checks must compare its text and handle
	 * null.
	 */
	private String isRead;
	private String mTitle;
	private String mContent;
	private String mTarget;
	private String mGameID;
	private String mGameTitle;
	private String mImgUrl;
	private String mIcon;
	private String mVersion;
	private String mPackage;
	private String mtype;
	private String mUpdata;
	/**
	 * The version code is held as text beside mVersion, so a numeric comparison needs parsing
	 * first.
	 */
	private String mVersionCode;
	public String getmVersionCode() {
		return mVersionCode;
	}
	public void setmVersionCode(String mVersionCode) {
		this.mVersionCode = mVersionCode;
	}
	public String getmUpdata() {
		return mUpdata;
	}
	public void setmUpdata(String mUpdata) {
		this.mUpdata = mUpdata;
	}
	public String getmGameID() {
		return mGameID;
	}
	public void setmGameID(String mGameID) {
		this.mGameID = mGameID;
	}
	public String getmGameTitle() {
		return mGameTitle;
	}
	public void setmGameTitle(String mGameTitle) {
		this.mGameTitle = mGameTitle;
	}
	public String getmImgUrl() {
		return mImgUrl;
	}
	public void setmImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}
	public String getmIcon() {
		return mIcon;
	}
	public void setmIcon(String mIcon) {
		this.mIcon = mIcon;
	}
	public String getmVersion() {
		return mVersion;
	}
	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}
	public String getmPackage() {
		return mPackage;
	}
	public void setmPackage(String mPackage) {
		this.mPackage = mPackage;
	}
	public String getMtype() {
		return mtype;
	}
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}
	public String getmID() {
		return mID;
	}
	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public String getmTarget() {
		return mTarget;
	}
	public void setmTarget(String mTarget) {
		this.mTarget = mTarget;
	}

}
