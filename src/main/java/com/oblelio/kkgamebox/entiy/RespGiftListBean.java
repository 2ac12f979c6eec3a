/*
 * One entry in a gift list, with its ID, image, title, code, count, time and state stored as
 * strings with plain getters and setters.
 */
package com.oblelio.kkgamebox.entiy;

public class RespGiftListBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;

	private String giftID;

	private String giftImg;

	private String giftTitle;

	/**
	 * Code, count and state are text, and the count is not numeric here, so a remaining-quantity
	 * check must parse it and handle null.
	 */
	private String giftCode;

	private String giftNum;

	/**
	 * The time stays unparsed text, so its display and comparison formats are the caller's
	 * concern.
	 */
	private String giftTime;

	private String giftState;

	public String getGiftCode() {
		return giftCode;
	}

	public void setGiftCode(String giftCode) {
		this.giftCode = giftCode;
	}

	public String getGiftTime() {
		return giftTime;
	}

	public void setGiftTime(String giftTime) {
		this.giftTime = giftTime;
	}

	public String getGiftID() {
		return giftID;
	}

	public void setGiftID(String giftID) {
		this.giftID = giftID;
	}

	public String getGiftImg() {
		return giftImg;
	}

	public void setGiftImg(String giftImg) {
		this.giftImg = giftImg;
	}

	public String getGiftTitle() {
		return giftTitle;
	}

	public void setGiftTitle(String giftTitle) {
		this.giftTitle = giftTitle;
	}

	public String getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(String giftNum) {
		this.giftNum = giftNum;
	}

	public String getGiftState() {
		return giftState;
	}

	public void setGiftState(String giftState) {
		this.giftState = giftState;
	}

}
