/*
 * Plain holder for one news list entry, filled through its setters. The counts and the seconds
 * timestamp stay text, so a reader must parse them; AppTools.getGiftTime, for example, turns such
 * a seconds string into date text and gives "" when it is not a number.
 */
package com.oblelio.kkgamebox.entiy;

/**
 * 资讯列表项。Every field is a String and starts null.
 */
public class RespNewsListBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private String newsID;
	private String newsTitle;
	private String newsImg;
	/** 资讯分类名 */
	private String newsType;
	/** 喜欢数 */
	private String loveNum;
	/** 评论数 */
	private String commendNum;
	/** 发布时间，秒 */
	private String infoData;
	public String getNewsID() {
		return newsID;
	}
	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	public String getNewsImg() {
		return newsImg;
	}
	public void setNewsImg(String newsImg) {
		this.newsImg = newsImg;
	}
	public String getNewsType() {
		return newsType;
	}
	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}
	public String getLoveNum() {
		return loveNum;
	}
	public void setLoveNum(String loveNum) {
		this.loveNum = loveNum;
	}
	/**
	 * NewsActFragment passes this value on as the CommentNum extra when it opens a news item.
	 */
	public String getCommendNum() {
		return commendNum;
	}
	public void setCommendNum(String commendNum) {
		this.commendNum = commendNum;
	}
	public String getInfoData() {
		return infoData;
	}
	public void setInfoData(String infoData) {
		this.infoData = infoData;
	}

}
