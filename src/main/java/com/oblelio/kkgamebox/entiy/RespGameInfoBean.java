/*
 * The full detail of one game: IDs, title, text, type, download count, version, size, download
 * address, package name and APK update data, plus a feature list, an array of image addresses and
 * an in-memory Bitmap. Counts and flags such as isLove and isGift are strings too, so callers
 * parse or compare them themselves. Setters store the list, array and Bitmap references as given,
 * so later changes to those objects show through the getters.
 */
package com.oblelio.kkgamebox.entiy;

import android.graphics.Bitmap;

import java.util.List;

public class RespGameInfoBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;

	private String gameID;
	private String gameImg;
	private String gameTitle;
	private String gameStr;
	private String gameType;
	private String gameInfo;
	private String gameDownNum;
	private String gameVersion;
	/**
	 * Kept by reference and null if never set, so callers check before iterating.
	 */
	private List<String> gameAbles;
	/**
	 * The array reference is kept as given, so its length is whatever the caller supplied.
	 */
	private String[] gameADIm;
	private String isLove;
	private String isGift;
	private String gameUrl;
	private String gameSize;
	/**
	 * Unlike the other fields this is a decoded image object rather than text, held in memory with
	 * the bean.
	 */
	private Bitmap gameBitmap;
	private String gamePackage;  //游戏的包名
	private String apkUpdataTime;
	private String apkMessage;
	/**
	 * The version code is a string, so comparing two codes needs numeric parsing first: compared
	 * as text, "9" sorts after "10".
	 */
	private String apkversioncode;
	
	public String getApkversioncode() {
		return apkversioncode;
	}
	public void setApkversioncode(String apkversioncode) {
		this.apkversioncode = apkversioncode;
	}
	public String getApkMessage() {
		return apkMessage;
	}
	public void setApkMessage(String apkMessage) {
		this.apkMessage = apkMessage;
	}
	public String getApkUpdataTime() {
		return apkUpdataTime;
	}
	public void setApkUpdataTime(String apkUpdataTime) {
		this.apkUpdataTime = apkUpdataTime;
	}
	
	public String getGamePackage() {
		return gamePackage;
	}
	public void setGamePackage(String gamePackage) {
		this.gamePackage = gamePackage;
	}
	public Bitmap getGameBitmap() {
		return gameBitmap;
	}
	public void setGameBitmap(Bitmap gameBitmap) {
		this.gameBitmap = gameBitmap;
	}
	public String getGameSize() {
		return gameSize;
	}
	public void setGameSize(String gameSize) {
		this.gameSize = gameSize;
	}
	public String getGameUrl() {
		return gameUrl;
	}
	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}
	public String getIsLove() {
		return isLove;
	}
	public void setIsLove(String isLove) {
		this.isLove = isLove;
	}
	public String getIsGift() {
		return isGift;
	}
	public void setIsGift(String isGift) {
		this.isGift = isGift;
	}
	public String getGameID() {
		return gameID;
	}
	public void setGameID(String gameID) {
		this.gameID = gameID;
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
	public String getGameStr() {
		return gameStr;
	}
	public void setGameStr(String gameStr) {
		this.gameStr = gameStr;
	}
	public String getGameType() {
		return gameType;
	}
	public void setGameType(String gameType) {
		this.gameType = gameType;
	}
	public String getGameInfo() {
		return gameInfo;
	}
	public void setGameInfo(String gameInfo) {
		this.gameInfo = gameInfo;
	}
	public String getGameDownNum() {
		return gameDownNum;
	}
	public void setGameDownNum(String gameDownNum) {
		this.gameDownNum = gameDownNum;
	}
	public String getGameVersion() {
		return gameVersion;
	}
	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}
	public List<String> getGameAbles() {
		return gameAbles;
	}
	public void setGameAbles(List<String> gameAbles) {
		this.gameAbles = gameAbles;
	}
	public String[] getGameADIm() {
		return gameADIm;
	}
	public void setGameADIm(String[] gameADIm) {
		this.gameADIm = gameADIm;
	}



}
