/*
 * Bundles search results as two lists, one of RespGameListBean game rows and one of
 * RespNewsListBean entries from this same package, each null until its setter runs.
 */
package com.oblelio.kkgamebox.entiy;

import java.util.List;

public class RespSearchInfoBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Both lists are stored by reference, so changes made through the caller's list show here.
	 */
	private List<RespGameListBean> searchGameListBeans;
	private List<RespNewsListBean> searchNewsListBeans;

	public List<RespGameListBean> getSearchGameListBeans() {
		return searchGameListBeans;
	}

	public void setSearchGameListBeans(List<RespGameListBean> searchGameListBeans) {
		this.searchGameListBeans = searchGameListBeans;
	}

	public List<RespNewsListBean> getSearchNewsListBeans() {
		return searchNewsListBeans;
	}

	public void setSearchNewsListBeans(List<RespNewsListBean> searchNewsListBeans) {
		this.searchNewsListBeans = searchNewsListBeans;
	}

}
