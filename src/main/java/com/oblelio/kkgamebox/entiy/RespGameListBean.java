/*
 * One game row in a list: logo, name, star rating, download count, size, info, package name,
 * version, type, gift and first-release flags, ID and download address. Every value,
 * numeric-looking or flag, is a string with a plain getter and setter, and nothing here parses or
 * validates it.
 */
package com.oblelio.kkgamebox.entiy;

public class RespGameListBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private String gameImg; // 游戏logo
	private String gameTitle; // 游戏name
	/**
	 * The star rating is a string, so a caller that needs a number must parse it and handle null
	 * or non-numeric text.
	 */
	private String gameStar; // 游戏星级
	private String gameRecNum; // 游戏下载人数
	private String gameSize; // 游戏大小
	private String gameInfo; // 游戏信息
	private String gamePackageName; // 游戏包名
	private String gameVersion; // 游戏版本
	/**
	 * Its accessor pair is getGametype and setGametype with a lowercase t, unlike the other names.
	 */
	private String gametype;
	/**
	 * The gift and first-release flags are text as well, so tests must compare string contents
	 * rather than read a boolean.
	 */
	private String gameIsgift; // 是否有礼包
	private String gameIsFirst; // 是否是首发
	private String gameID; // 游戏ID
	private String gameUrl;
	public String getGameUrl() {
		return gameUrl;
	}
	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}
	public String getGameImg() {
		return gameImg;
	}
	public void setGameImg(String gameImg) {
		this.gameImg = gameImg;
	}
	public String getGameTitle() {
		return gameTitle;
	}
	public void setGameTitle(String gameTitle) {
		this.gameTitle = gameTitle;
	}
	public String getGameStar() {
		return gameStar;
	}
	public void setGameStar(String gameStar) {
		this.gameStar = gameStar;
	}
	public String getGameRecNum() {
		return gameRecNum;
	}
	public void setGameRecNum(String gameRecNum) {
		this.gameRecNum = gameRecNum;
	}
	public String getGameSize() {
		return gameSize;
	}
	public void setGameSize(String gameSize) {
		this.gameSize = gameSize;
	}
	public String getGameInfo() {
		return gameInfo;
	}
	public void setGameInfo(String gameInfo) {
		this.gameInfo = gameInfo;
	}
	public String getGamePackageName() {
		return gamePackageName;
	}
	public void setGamePackageName(String gamePackageName) {
		this.gamePackageName = gamePackageName;
	}
	public String getGameVersion() {
		return gameVersion;
	}
	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}
	public String getGametype() {
		return gametype;
	}
	public void setGametype(String gametype) {
		this.gametype = gametype;
	}
	public String getGameIsgift() {
		return gameIsgift;
	}
	public void setGameIsgift(String gameIsgift) {
		this.gameIsgift = gameIsgift;
	}
	public String getGameIsFirst() {
		return gameIsFirst;
	}
	public void setGameIsFirst(String gameIsFirst) {
		this.gameIsFirst = gameIsFirst;
	}
	public String getGameID() {
		return gameID;
	}
	public void setGameID(String gameID) {
		this.gameID = gameID;
	}



}
