/*
 * Callbacks that route a news, activity or announcement item by its ID.
 */
package com.oblelio.kkgamebox.listener;

public interface NewsInfoTypeListener {

	public void newsinfo(String infoId);
	
	public void activity(String infoId);
	
	public void announcement(String infoId);
}
