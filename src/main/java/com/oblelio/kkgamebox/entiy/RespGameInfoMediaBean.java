/*
 * One media entry: message text, title, address, read count, elapsed-time text and total duration,
 * all strings with plain accessors.
 */
package com.oblelio.kkgamebox.entiy;

public class RespGameInfoMediaBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private String mediaMessageString;
	private String mediaTitle;
	/**
	 * Accessor names keep this lowercase spelling: getMediaurl and setMediaurl.
	 */
	private String mediaurl;
	/**
	 * Counts and times stay as text, so a value such as "1200" must be parsed before arithmetic,
	 * and null means the setter never ran.
	 */
	private String mediaReadNum;
	private String mediaAgotime;
	private String mediaTotalTime;
	public String getMediaReadNum() {
		return mediaReadNum;
	}
	public void setMediaReadNum(String mediaReadNum) {
		this.mediaReadNum = mediaReadNum;
	}
	public String getMediaAgotime() {
		return mediaAgotime;
	}
	public void setMediaAgotime(String mediaAgotime) {
		this.mediaAgotime = mediaAgotime;
	}
	public String getMediaTotalTime() {
		return mediaTotalTime;
	}
	public void setMediaTotalTime(String mediaTotalTime) {
		this.mediaTotalTime = mediaTotalTime;
	}
	public String getMediaTitle() {
		return mediaTitle;
	}
	public void setMediaTitle(String mediaTitle) {
		this.mediaTitle = mediaTitle;
	}
	public String getMediaMessageString() {
		return mediaMessageString;
	}
	public void setMediaMessageString(String mediaMessageString) {
		this.mediaMessageString = mediaMessageString;
	}
	public String getMediaurl() {
		return mediaurl;
	}
	public void setMediaurl(String mediaurl) {
		this.mediaurl = mediaurl;
	}

	
}
