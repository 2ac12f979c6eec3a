package com.oblelio.kkgamebox.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.NewsFirstListViewAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.entiy.RespNewsListBean;
import com.oblelio.kkgamebox.net.proxy.NewsProxy;
import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.PullLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页内容->资讯 活动/公告/新闻 Fragment. The list shown is chosen by setActionType ("active",
 * "notice" or "news"), which the host calls each time the page is selected. The first page loads
 * once both the type and the view exist; the same type is not loaded again.
 */
public class NewsActFragment extends KKGameBaseFragment implements
		PullLoadMoreListView.ListViewLoadMoreListener, View.OnClickListener {

	private View view;
	private List<RespNewsListBean> respNewsListBeans;
	private PullLoadMoreListView newsListView;

	private NewsFirstListViewAdapter newsFirstListViewAdapter;

	private int currentpage = 1; // 获取当前页面
	private String actionType; // 接口 type
	private String loadedType; // 当前视图已加载的 type

	private LinearLayout loadingLayout; // 加载界面
	private LinearLayout neterrorLayout; // 网络错误界面
	private LinearLayout nothingLayout; // 找不到数据的界面

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_news_act_layout, null);
		intiView(); // 初始化列表
		intNetView(); // 初始化网络相关
		// A new view starts empty, so whatever type was loaded before must be loaded again.
		loadedType = null;
		loadData();
		return view;
	}

	/**
	 * 设置接口 type: "active" 活动, "notice" 公告, "news" 新闻
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
		loadData();
	}

	/**
	 * 类型和视图都有时加载第一页，同一类型不重复加载
	 */
	private void loadData() {
		if (view == null || StringUtil.isEmpty(actionType)
				|| actionType.equals(loadedType)) {
			return;
		}
		loadedType = actionType;
		currentpage = 1;
		respNewsListBeans.clear();
		newsFirstListViewAdapter.notifyDataSetChanged();
		if (NetWorkStateManager.isNetworkConnected(getActivity())) {
			loadingLayout.setVisibility(View.VISIBLE);
			nothingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.GONE);
		}
		// 接口 type；时间戳；页码；操作类型0 是初始化 1 是上拉
		getNewsData(actionType, String.valueOf(System.currentTimeMillis() / 1000),
				currentpage, 0);
	}

	private void intiView() {
		newsListView = (PullLoadMoreListView) view
				.findViewById(R.id.news_act_content_list);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.news_act_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.news_act_nothing_ly);

		View bottomView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_game_list_bottom, null);
		newsListView.addFooterView(bottomView);

		// 新建适配器
		respNewsListBeans = new ArrayList<RespNewsListBean>();
		newsFirstListViewAdapter = new NewsFirstListViewAdapter(getActivity(),
				respNewsListBeans);
		newsListView.setAdapter(newsFirstListViewAdapter);
		newsListView.setFocusable(false);
		newsListView.setLoadMoewListener(this);

		// 列表项设置点击事件回调
		newsFirstListViewAdapter
				.setItemOnClickBackListener(new NewsFirstListViewAdapter.ItemOnClickBackListener() {
					@Override
					public void back(int position) {
						Intent webviewIntent = new Intent(getActivity(),
								NewsInfoWebViewActivity.class);
						webviewIntent.putExtra("NewsID",respNewsListBeans.get(position).getNewsID());
						webviewIntent.putExtra("CommentNum",respNewsListBeans.get(position).getCommendNum());
						startActivity(webviewIntent);
					}
				});
	}

	/**
	 * 初始化相关网络
	 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view
				.findViewById(R.id.news_act_net_ly);
		Button rstartButton = (Button) neterrorLayout
				.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);

		if (!NetWorkStateManager.isNetworkConnected(getActivity())) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 获取数据 aciton ：active / notice / news
	 */
	private void getNewsData(final String aciton, String time, int page,
			final int loadtype) {
		final View requestView = view;
		NewsProxy newsProxy = new NewsProxy() {
			@Override
			public void OnSuccessHandler(List<?> dataList) {
				super.OnSuccessHandler(dataList);
				// A reply for another type, or for a view that has since been replaced, is dropped.
				if (requestView != view || !aciton.equals(loadedType)) {
					return;
				}
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				if (dataList.size() > 0) {
					respNewsListBeans.addAll((ArrayList) dataList);
					newsFirstListViewAdapter.notifyDataSetChanged();
					// 少于14条视为最后一页
					if (dataList.size() < 14) {
						newsListView.noMoreLoad();
					}
					newsListView.loadComplete();
				} else {
					if (loadtype == 0) {
						nothingLayout.setVisibility(View.VISIBLE);
					} else {
						newsListView.loadComplete();
						newsListView.noMoreLoad();
					}
				}
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(msg);
				if (requestView != view || !aciton.equals(loadedType)) {
					return;
				}
				loadingLayout.setVisibility(View.GONE);
				if (respNewsListBeans.size() > 0) {
					// A failed load-more asks for the same page next time.
					currentpage--;
					newsListView.loadComplete();
				} else {
					neterrorLayout.setVisibility(View.VISIBLE);
				}
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		};
		newsProxy.getNewsFirstData(aciton, time, String.valueOf(page));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The pager may destroy this page's view and make a new one later.
		view = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_rstar_btn:
			if (NetWorkStateManager.isNetworkConnected(getActivity())) {
				// 重新加载当前类型的第一页
				loadedType = null;
				loadData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		if (StringUtil.isEmpty(loadedType)) {
			newsListView.loadComplete();
			return;
		}
		currentpage++;
		// 接口 type；时间戳；页码；操作类型0 是初始化 1 是上拉
		getNewsData(loadedType, String.valueOf(System.currentTimeMillis() / 1000),
				currentpage, 1);
	}
}
