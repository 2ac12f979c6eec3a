/*
 * Abstract serializable base that gives every response bean in this package three status string
 * constants and one raw JSON text field.
 */
package com.oblelio.kkgamebox.entiy;

import java.io.Serializable;

public abstract class BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public final static String SUCCESS = "SUCCESS";
	public final static String ERROR = "ERROR";
	public final static String TIMEOUNT = "TIMEOUNT";
	
	
	/**
	 * Public as well as exposed through its getter and setter, so callers may read or write it
	 * directly and bypass the accessors.
	 */
	public String responseJson2String;
	
	
	public String getResponseJson2String() {
		return responseJson2String;
	}

	public void setResponseJson2String(String responseJson2String) {
		this.responseJson2String = responseJson2String;
	}

	
}
