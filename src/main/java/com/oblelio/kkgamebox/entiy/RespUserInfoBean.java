/*
 * Holds the logged-in user's id, name and experience as text; userExperience must be parsed before
 * any arithmetic, and a null or non-numeric value fails that parse.
 */
package com.oblelio.kkgamebox.entiy;

/**
 * 登录用户信息。Every field is a String and starts null.
 */
public class RespUserInfoBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private String userID;
	private String userName;
	/** 经验值（积分），数字 */
	private String userExperience;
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
	public String getUserExperience() {
		return userExperience;
	}
	public void setUserExperience(String userExperience) {
		this.userExperience = userExperience;
	}

}
