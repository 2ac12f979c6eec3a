/*
 * One featured game with its ID, address, message, size, like count, title, image, package and
 * version, plus two notice lists of string maps and a list of more beans of this same type.
 * Accessors take their names from the t-prefixed fields, giving gettGameID and settGameID, and any
 * name-based mapping must match them. Every setter keeps the reference it is given without copying
 * it.
 */
package com.oblelio.kkgamebox.entiy;

import java.util.List;
import java.util.Map;

public class RespGameSelectGameInfoBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private String tGameID;
	private String tGameUrl;
	private String tGameMessage;
	private String tGameSize;
	private String tGameloveNum;
	private String tGameTitle;
	private String tGameImg;
	private String tGamePageage;
	private String tGameVersion;
	/**
	 * Two separate notice lists; one that is never set is null, not empty.
	 */
	private List<Map<String, String>> noticeList;
	private List<Map<String, String>> noticeList2;


	/**
	 * Holds beans of this same class, so an entry can hold further entries. Code that walks this
	 * list recursively relies on the data coming to an end, because nothing here stops a bean from
	 * containing itself.
	 */
	private List<RespGameSelectGameInfoBean> rdBeans;

	public String gettGameVersion() {
		return tGameVersion;
	}

	public void settGameVersion(String tGameVersion) {
		this.tGameVersion = tGameVersion;
	}

	public String gettGamePageage() {
		return tGamePageage;
	}

	public void settGamePageage(String tGamePageage) {
		this.tGamePageage = tGamePageage;
	}

	public List<RespGameSelectGameInfoBean> getRdBeans() {
		return rdBeans;
	}

	public void setRdBeans(List<RespGameSelectGameInfoBean> rdBeans) {
		this.rdBeans = rdBeans;
	}

	public List<Map<String, String>> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(List<Map<String, String>> noticeList) {
		this.noticeList = noticeList;
	}

	public List<Map<String, String>> getNoticeList2() {
		return noticeList2;
	}

	public void setNoticeList2(List<Map<String, String>> noticeList2) {
		this.noticeList2 = noticeList2;
	}

	public String gettGameImg() {
		return tGameImg;
	}

	public void settGameImg(String tGameImg) {
		this.tGameImg = tGameImg;
	}

	public String gettGameTitle() {
		return tGameTitle;
	}

	public void settGameTitle(String tGameTitle) {
		this.tGameTitle = tGameTitle;
	}

	public String gettGameloveNum() {
		return tGameloveNum;
	}

	public void settGameloveNum(String tGameloveNum) {
		this.tGameloveNum = tGameloveNum;
	}

	public String gettGameSize() {
		return tGameSize;
	}

	public void settGameSize(String tGameSize) {
		this.tGameSize = tGameSize;
	}

	public String gettGameMessage() {
		return tGameMessage;
	}

	public void settGameMessage(String tGameMessage) {
		this.tGameMessage = tGameMessage;
	}

	public String gettGameID() {
		return tGameID;
	}

	public void settGameID(String tGameID) {
		this.tGameID = tGameID;
	}

	public String gettGameUrl() {
		return tGameUrl;
	}

	public void settGameUrl(String tGameUrl) {
		this.tGameUrl = tGameUrl;
	}

}
