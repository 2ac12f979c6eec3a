/*
 * Content for one game under an ID and a title, as four lists of string-keyed maps for news, info,
 * strategy and forum entries. Each list element is a loose key-value record, so which keys it
 * holds depends on the code that fills it.
 */
package com.oblelio.kkgamebox.entiy;

import java.util.List;
import java.util.Map;

public class RespGameInfoStrategyBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private String gameInfoID;
	private String gameInfoTitle;
	/**
	 * Each setter stores the list reference as given, so changing that list later changes what the
	 * getter returns. A list never set is null, not empty.
	 */
	private List<Map<String, String>> gameNewsList;
	private List<Map<String, String>> gameInfoList;
	private List<Map<String, String>> gameStrategyList;
	private List<Map<String, String>> gameBbsList;

	public String getGameInfoID() {
		return gameInfoID;
	}
	public void setGameInfoID(String gameInfoID) {
		this.gameInfoID = gameInfoID;
	}
	public String getGameInfoTitle() {
		return gameInfoTitle;
	}
	public void setGameInfoTitle(String gameInfoTitle) {
		this.gameInfoTitle = gameInfoTitle;
	}
	public List<Map<String, String>> getGameNewsList() {
		return gameNewsList;
	}
	public void setGameNewsList(List<Map<String, String>> gameNewsList) {
		this.gameNewsList = gameNewsList;
	}
	public List<Map<String, String>> getGameInfoList() {
		return gameInfoList;
	}
	public void setGameInfoList(List<Map<String, String>> gameInfoList) {
		this.gameInfoList = gameInfoList;
	}
	public List<Map<String, String>> getGameStrategyList() {
		return gameStrategyList;
	}
	public void setGameStrategyList(List<Map<String, String>> gameStrategyList) {
		this.gameStrategyList = gameStrategyList;
	}
	public List<Map<String, String>> getGameBbsList() {
		return gameBbsList;
	}
	public void setGameBbsList(List<Map<String, String>> gameBbsList) {
		this.gameBbsList = gameBbsList;
	}

}
