package com.oblelio.kkgamebox.entiy;

/**
 * 评论项（游戏评论和资讯评论共用）。Every field is a String and starts null.
 * cType is the love flag ("1"/"2") for game comments and the like count for news comments.
 */
public class RespGameInfoCommentBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private String userID;
	private String userName;
	/** 评论id */
	private String cID;
	private String cType;
	/** 评论内容 */
	private String cContent;
	/** 评论时间，秒 */
	private String cTime;
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getcID() {
		return cID;
	}
	public void setcID(String cID) {
		this.cID = cID;
	}
	public String getcType() {
		return cType;
	}
	public void setcType(String cType) {
		this.cType = cType;
	}
	public String getcContent() {
		return cContent;
	}
	public void setcContent(String cContent) {
		this.cContent = cContent;
	}
	public String getcTime() {
		return cTime;
	}
	public void setcTime(String cTime) {
		this.cTime = cTime;
	}

}
