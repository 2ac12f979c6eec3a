/*
 * Carries four parallel string arrays of IDs, images, addresses and titles, plus a list of string
 * maps for ad images.
 */
package com.oblelio.kkgamebox.entiy;

import java.util.List;
import java.util.Map;

public class RespGameSelectADBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Nothing here ties the four array lengths together, so indexed access must check each array's
	 * own length.
	 */
	private String[] infoID;
	private String[] infoImg;
	private String[] infoUrl;
	private String[] infoTitle;
	private List<Map<String, String>> ADImg;

	public String[] getInfoID() {
		return infoID;
	}

	public void setInfoID(String[] infoID) {
		this.infoID = infoID;
	}

	public String[] getInfoImg() {
		return infoImg;
	}

	public void setInfoImg(String[] infoImg) {
		this.infoImg = infoImg;
	}

	public String[] getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String[] infoUrl) {
		this.infoUrl = infoUrl;
	}

	public String[] getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String[] infoTitle) {
		this.infoTitle = infoTitle;
	}

	public List<Map<String, String>> getADImg() {
		return ADImg;
	}

	/**
	 * Assigns the field directly, since the parameter name differs from the field only in case.
	 */
	public void setADImg(List<Map<String, String>> aDImg) {
		ADImg = aDImg;
	}

}
