/*
 * Detail of one gift: its ID, the linked game's ID, package, title and image, info text, two time
 * strings, usage and rule text, and a count. Only the count is a double, so unlike the string
 * count in RespGiftListBean it reads as 0.0, not null, when never set.
 */
package com.oblelio.kkgamebox.entiy;

public class RespGitfInfoBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private String giftID;
	private String gameID;
	/**
	 * As a primitive double it works directly in arithmetic, but a whole count such as 5 becomes
	 * "5.0" when converted to text.
	 */
	private double giftNum;
	private String gamePackageName;
	private String giftInfo;
	private String gameImg;
	private String giftRTime;
	private String giftETime;
	private String giftuse;
	private String giftRult;

	public String getGamePackageName() {
		return gamePackageName;
	}

	public void setGamePackageName(String gamePackageName) {
		this.gamePackageName = gamePackageName;
	}

	public String getGiftID() {
		return giftID;
	}

	public void setGiftID(String giftID) {
		this.giftID = giftID;
	}

	public String getGiftuse() {
		return giftuse;
	}

	public void setGiftuse(String giftuse) {
		this.giftuse = giftuse;
	}

	public String getGiftRult() {
		return giftRult;
	}

	public void setGiftRult(String giftRult) {
		this.giftRult = giftRult;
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

	/**
	 * Declared after its accessors, which is legal, since field order in the source does not
	 * change behavior.
	 */
	private String gameTitle;

	public double getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(double giftNum) {
		this.giftNum = giftNum;
	}

	public String getGiftRTime() {
		return giftRTime;
	}

	public void setGiftRTime(String giftRTime) {
		this.giftRTime = giftRTime;
	}

	public String getGiftETime() {
		return giftETime;
	}

	public void setGiftETime(String giftETime) {
		this.giftETime = giftETime;
	}

	public String getGiftInfo() {
		return giftInfo;
	}

	public void setGiftInfo(String giftInfo) {
		this.giftInfo = giftInfo;
	}

}
