/*
 * One activity entry, with its ID, image address, title, open and end times, content text and the
 * linked game's ID and package name. Each getter returns what its setter stored, or null if that
 * setter never ran, and no format is checked.
 */
package com.oblelio.kkgamebox.entiy;

/**
 * Inherits the raw JSON field and the status constants from BaseResponseBean.
 */
public class RespGameActListBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private String actInfoID;
	private String actImgUrl;
	private String actTitle;
	/**
	 * Open and end times stay as unparsed strings, so any date ordering or parsing falls to the
	 * callers.
	 */
	private String actOpenTime;
	private String actEndTime;
	private String actConten;
	private String actGameID;
	private String actGamePackname;
	public String getActGameID() {
		return actGameID;
	}
	public void setActGameID(String actGameID) {
		this.actGameID = actGameID;
	}
	public String getActGamePackname() {
		return actGamePackname;
	}
	public void setActGamePackname(String actGamePackname) {
		this.actGamePackname = actGamePackname;
	}
	public String getActInfoID() {
		return actInfoID;
	}
	public void setActInfoID(String actInfoID) {
		this.actInfoID = actInfoID;
	}
	public String getActImgUrl() {
		return actImgUrl;
	}
	public void setActImgUrl(String actImgUrl) {
		this.actImgUrl = actImgUrl;
	}
	public String getActTitle() {
		return actTitle;
	}
	public void setActTitle(String actTitle) {
		this.actTitle = actTitle;
	}
	public String getActConten() {
		return actConten;
	}
	public void setActConten(String actConten) {
		this.actConten = actConten;
	}
	public String getActOpenTime() {
		return actOpenTime;
	}
	public void setActOpenTime(String actOpenTime) {
		this.actOpenTime = actOpenTime;
	}
	public String getActEndTime() {
		return actEndTime;
	}
	public void setActEndTime(String actEndTime) {
		this.actEndTime = actEndTime;
	}

}
