/*
 * Shows the first news page: an ad carousel header sized from the screen width above a
 * pull-to-load-more list of news items fetched page by page through NewsProxy. onCreateView must
 * run initADView before intiView, because intiView adds the ad header to the list. intiView also
 * sends the first ad and news requests. The request callbacks and the retry button show or hide
 * the loading, network-error and no-data layouts. currentpage tracks the last page requested and
 * is rolled back when a load-more fails, and tapping a row opens a web view activity for that
 * item.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameSelectFocusADAdapter;
import com.oblelio.kkgamebox.adapter.NewsFirstListViewAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.entiy.RespGameSelectADBean;
import com.oblelio.kkgamebox.entiy.RespNewsListBean;
import com.oblelio.kkgamebox.net.proxy.NewsProxy;
import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.view.CustomProgressDialog;
import com.oblelio.kkgamebox.view.PullLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页内容->资讯第一个Fragment
 */
public class NewsFirstFragment extends KKGameBaseFragment implements
		PullLoadMoreListView.ListViewLoadMoreListener, View.OnClickListener {

	private View view;
	private View topView;
	private LinearLayout mCustomSpace; // 底部圆点的容器
	private ViewPager mViewPager; // 广告控件
	/**
	 * Backing list shared with the list adapter; rows are only appended to it, and the item click
	 * callback indexes it by position.
	 */
	private List<RespNewsListBean> respNewsListBeans;
	private PullLoadMoreListView newsListView;

	private NewsFirstListViewAdapter newsFirstListViewAdapter;
	private GameSelectFocusADAdapter gAdAdapter;

	/**
	 * Page number of the latest news request, starting at 1; onLoad increments it before
	 * requesting and a failed load-more decrements it.
	 */
	private int currentpage = 1; // 获取当前页面

	private LinearLayout loadingLayout; // 加载界面
	private LinearLayout neterrorLayout; // 网络错误界面
	private LinearLayout nothingLayout; // 找不到数据的界面

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_news_first_layout, null);
		initADView(); // 初始化广告控件
		intiView(); // 初始化列表数据
		intNetView(); // 初始化网络相关
		return view;
	}

	private void intiView() {
		newsListView = (PullLoadMoreListView) view
				.findViewById(R.id.news_first_content_list);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.news_first_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.news_first_nothing_ly);
		
		View bottomView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_game_list_bottom, null);
		newsListView.addFooterView(bottomView);
		customProgressDialog = new CustomProgressDialog(getActivity());

		// 新建适配器
		respNewsListBeans = new ArrayList<RespNewsListBean>();
		newsFirstListViewAdapter = new NewsFirstListViewAdapter(getActivity(),
				respNewsListBeans);
		newsListView.setAdapter(newsFirstListViewAdapter);
		newsListView.setFocusable(false);
		newsListView.setLoadMoewListener(this);

		// 给listview加上头部
		newsListView.addHeaderView(topView);
		// 列表项设置点击事件回调
		newsFirstListViewAdapter
				.setItemOnClickBackListener(new NewsFirstListViewAdapter.ItemOnClickBackListener() {
					@Override
					public void back(int position) {
						// The position given by the adapter is used directly as an index into
						// respNewsListBeans; the item's ID and comment count go to the web view as
						// the extras "NewsID" and "CommentNum".
						Intent webviewIntent = new Intent(getActivity(),
								NewsInfoWebViewActivity.class);
						webviewIntent.putExtra("NewsID",respNewsListBeans.get(position).getNewsID());
						webviewIntent.putExtra("CommentNum",respNewsListBeans.get(position).getCommendNum());
						startActivity(webviewIntent);
					}
				});

		// 参数：当前的时间戳
		getNewADData(String.valueOf(System.currentTimeMillis() / 1000));
		// 接口 type；时间戳；页码；操作类型0 是初始化 1 是上拉
		getNewsData("rob", String.valueOf(System.currentTimeMillis() / 1000),
				currentpage, 0);

	}

	/**
	 * 初始化相关网络
	 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view
				.findViewById(R.id.news_first_net_ly);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.news_first_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.news_first_nothing_ly);
		Button rstartButton = (Button) neterrorLayout
				.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);

		// When offline at creation, the error layout replaces the loading layout right away; the
		// retry button then repeats both requests once a connection is available.
		if (!NetWorkStateManager.isNetworkConnected(getActivity())) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化广告控件
	 */
	private void initADView() {
		topView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_news_first_top_layout, null);
		mCustomSpace = (LinearLayout) topView
				.findViewById(R.id.news_first_custom_space);
		mViewPager = (ViewPager) topView
				.findViewById(R.id.news_first_ad_viewpager);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);
		// Example: a width of 1080 pixels gives a pager height of 465 pixels.
		int width = displaysMetrics.widthPixels;
		// 控件的宽和屏宽一样,高按宽的固定比例计算
		int height = (int) (width * 0.4305555555555556);
		mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height));
	}

	class GiftListItemOnClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}

	/**
	 * 获取广告数据（方法的参数接口：timestamp）
	 */
	private void getNewADData(String time) {
		NewsProxy newsProxy = new NewsProxy() {
			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				// The screen was left before the answer came.
				if (getActivity() == null) {
					return;
				}
				RespGameSelectADBean respGameSelectADBean = (RespGameSelectADBean) object;
				// An empty image list leaves the ad pager without an adapter; otherwise the
				// adapter gets the pager, the dot container and the images.
				if (respGameSelectADBean.getADImg().size() > 0) {
					gAdAdapter = new GameSelectFocusADAdapter(mViewPager,
							getActivity(), mCustomSpace,
							respGameSelectADBean.getADImg(), "webinfo");
					mViewPager.setAdapter(gAdAdapter);
				}

				// A successful ad response hides the loading layout, and the error and empty-data
				// layouts only once news items are listed.
				loadingLayout.setVisibility(View.GONE);
				if (respNewsListBeans.size() > 0) {
					nothingLayout.setVisibility(View.GONE);
					neterrorLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(msg);
				loadingLayout.setVisibility(View.GONE);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		};
		newsProxy.getNewsFirstADData(time);
	}

	/*
	 * 获取数据 aciton ：rob
	 */
	private void getNewsData(String aciton, String time, int page,
			final int loadtype) {
		NewsProxy newsProxy = new NewsProxy() {
			@Override
			public void OnSuccessHandler(List<?> dataList) {
				super.OnSuccessHandler(dataList);
				// Any successful answer, even an empty one, clears all three status layouts before
				// the rows are handled.
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				if (dataList.size() > 0) {
					respNewsListBeans.addAll((ArrayList) dataList);
					newsFirstListViewAdapter.notifyDataSetChanged();
					// A page with fewer than 14 rows is taken as the last one: for example, 9 rows
					// are appended, load-more is switched off and the footer's loading state ends.
					if (dataList.size() < 14) {
						newsListView.noMoreLoad();
					}
					newsListView.loadComplete();
				} else {
					// With no rows, an initial load (loadtype 0) shows the no-data layout, while a
					// load-more just ends the footer and stops further loads.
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
				loadingLayout.setVisibility(View.GONE);
				// If rows are already listed, the failure only ends the footer loading; with none,
				// the network-error layout is shown.
				if (respNewsListBeans.size() > 0) {
					newsListView.loadComplete();
				} else {
					neterrorLayout.setVisibility(View.VISIBLE);
				}
				// A failed load-more asks for the same page next time.
				if (loadtype == 1) {
					currentpage--;
				}
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		};
		newsProxy.getNewsFirstData(aciton, time, String.valueOf(page));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The page counter returns to 1 when the fragment is destroyed.
		currentpage = 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_rstar_btn:
			if (NetWorkStateManager.isNetworkConnected(getActivity())) {
				// Retry requests the ad data and the news list again, only when the network is connected.
				getNewADData(String.valueOf(System.currentTimeMillis() / 1000));
				getNewsData("rob", String.valueOf(System.currentTimeMillis() / 1000), currentpage, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		// The page counter is increased before the request; the failure handler rolls it back.
		currentpage++;
		// 接口 type；时间戳；页码；操作类型0 是初始化 1 是上拉
		getNewsData("rob", String.valueOf(System.currentTimeMillis() / 1000),
				currentpage, 1);
	}
}
