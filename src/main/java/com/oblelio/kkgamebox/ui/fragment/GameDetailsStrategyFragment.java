/*
 * Requests the game's strategy data through GameCenterProxy with the game id and the current time
 * in seconds, then turns each of the four returned lists of id/title maps into beans for a
 * GameStrategyListForMoreAdapter. Each list's height is fixed to the measured total of its rows.
 * The loading, network-error and no-data layouts switch by the request's result, and the retry
 * button repeats the request when connected. Replies that arrive after the view is destroyed
 * change nothing.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameStrategyListForMoreAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.entiy.RespGameInfoStrategyBean;
import com.oblelio.kkgamebox.listener.GameDetailsListener;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.ui.activity.GameStrategyListActivity;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Strategy tab of the game details screen. Once the game id is known (details() arrives before the
 * view is made), it loads the four sections news, info, tips and bbs, each a short list under a
 * title whose "more" opens GameStrategyListActivity for that section. A missing or empty section
 * stays hidden.
 */
public class GameDetailsStrategyFragment extends KKGameBaseFragment implements View.OnClickListener,GameDetailsListener{

	private View view;
	private ListView newsListView; // 新闻
	private ListView infoListView; // 资料
	private ListView tipsListView; // 攻略
	private ListView bbsListView; // 论坛
	private LinearLayout neterrorLayout;
	private LinearLayout loadingLayout;
	private LinearLayout nothingLayout;
	/**
	 * Set by details() or, if still empty at view creation, from the activity's intent; while it
	 * is empty no request is made and the more buttons do nothing.
	 */
	private String gameID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_gameinfo_strategy_layout, null);
		initView();
		intNetView();
		// details() normally sets the id first; the launching intent is the fallback.
		if (StringUtil.isEmpty(gameID)) {
			gameID = getActivity().getIntent().getStringExtra("gameID");
		}
		// Offline, no request is made here; intNetView has already shown the error layout, whose
		// retry button starts the load.
		if (NetWorkStateManager.isNetworkConnected(getActivity())) {
			// The time argument is whole seconds, e.g. 12345678 ms gives "12345".
			getStrategyData(gameID, String.valueOf(System.currentTimeMillis() / 1000));
		}
		return view;
	}

	/**
	 * 初始化四个攻略列表
	 */
	private void initView() {
		// The section keys are also the infoType flags of the "more" screen.
		newsListView = initStrategyList(R.id.game_strategy_content_list1, "新闻", "news");
		infoListView = initStrategyList(R.id.game_strategy_content_list2, "资料", "info");
		tipsListView = initStrategyList(R.id.game_strategy_content_list3, "攻略", "tips");
		bbsListView = initStrategyList(R.id.game_strategy_content_list4, "论坛", "bbs");
	}

	/**
	 * 列表加上标题头部，"更多"打开该类的攻略列表
	 */
	private ListView initStrategyList(int listID, final String title, final String infoType) {
		ListView listView = (ListView) view.findViewById(listID);
		View topView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_gameinfo_strategy_top, null);
		TextView titleTextView = (TextView) topView.findViewById(R.id.game_strategy_top_tv);
		titleTextView.setText(title);
		LinearLayout moreLayout = (LinearLayout) topView.findViewById(R.id.game_strategy_top_right_ly);
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the id is known, a tap on more is ignored.
				if (!StringUtil.isEmpty(gameID)) {
					Intent moreIntent = new Intent(getActivity(), GameStrategyListActivity.class);
					moreIntent.putExtra("gameID", gameID);
					moreIntent.putExtra("title", title);
					moreIntent.putExtra("infoType", infoType);
					startActivity(moreIntent);
				}
			}
		});
		// The header goes on before setAdapter, as older Android versions require.
		listView.addHeaderView(topView, null, false);
		// Hidden until showStrategyList gets rows for this section.
		listView.setVisibility(View.GONE);
		return listView;
	}

	/**
	 * 网络状态提示
	 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view.findViewById(R.id.game_strategy_net_ly);
		loadingLayout = (LinearLayout) view.findViewById(R.id.game_strategy_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.game_strategy_nothing_ly);
		Button rstartButton = (Button) neterrorLayout.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);
		// Offline from the start: the loading layout gives way to the error layout with its retry
		// button.
		if (!NetWorkStateManager.isNetworkConnected(getActivity())) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 网络请求
	 */
	private void getStrategyData(String gameID, String time) {
		// Without an id it returns with no request and no change to the layouts.
		if (StringUtil.isEmpty(gameID)) {
			return;
		}
		GameCenterProxy gameCenterProxy = new GameCenterProxy() {

			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				// The request may finish after onDestroyView cleared view; its widgets are then
				// not touched.
				if (view == null) {
					return;
				}
				RespGameInfoStrategyBean rBean = (RespGameInfoStrategyBean) object;
				loadingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				// All four calls run before the check below, so every section is updated; written
				// inside an || condition, the later ones would be skipped as soon as one had data.
				boolean showNews = showStrategyList(newsListView, rBean.getGameNewsList());
				boolean showInfo = showStrategyList(infoListView, rBean.getGameInfoList());
				boolean showTips = showStrategyList(tipsListView, rBean.getGameStrategyList());
				boolean showBbs = showStrategyList(bbsListView, rBean.getGameBbsList());
				// No section at all shows the empty-data layout.
				if (showNews || showInfo || showTips || showBbs) {
					nothingLayout.setVisibility(View.GONE);
				} else {
					nothingLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void OnFailureHandler(int code, String errorMessage) {
				super.OnFailureHandler(code, errorMessage);
				if (view == null) {
					return;
				}
				loadingLayout.setVisibility(View.GONE);
				// -2 is an answer without data; anything else is a network failure.
				if (code == -2) {
					nothingLayout.setVisibility(View.VISIBLE);
					neterrorLayout.setVisibility(View.GONE);
				} else {
					neterrorLayout.setVisibility(View.VISIBLE);
					nothingLayout.setVisibility(View.GONE);
				}
				// The message is shown whichever layout was chosen.
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
			}
		};
		gameCenterProxy.getGameDetailsStrategyData(time, gameID);
	}

	/**
	 * 显示一类攻略，null 或空表示没有这一类，列表隐藏
	 */
	private boolean showStrategyList(ListView listView, List<Map<String, String>> dataList) {
		if (dataList == null || dataList.isEmpty()) {
			listView.setVisibility(View.GONE);
			return false;
		}
		// Each map's "id" and "title" become one bean; other keys are ignored and a missing key
		// gives a null field.
		List<RespGameInfoStrategyBean> respGameInfoStrategyBeans = new ArrayList<RespGameInfoStrategyBean>();
		for (Map<String, String> map : dataList) {
			RespGameInfoStrategyBean rBean = new RespGameInfoStrategyBean();
			rBean.setGameInfoID(map.get("id"));
			rBean.setGameInfoTitle(map.get("title"));
			respGameInfoStrategyBeans.add(rBean);
		}
		listView.setAdapter(new GameStrategyListForMoreAdapter(getActivity(), respGameInfoStrategyBeans));
		// The height is set after the adapter so the measuring sees the new rows.
		setListViewHeight(listView);
		listView.setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * 列表在ScrollView里，高度设为全部行的高度
	 */
	private void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Rows are measured at most the screen width and with unbounded height, so each reports
		// its natural height.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		// With a header added, getAdapter returns the wrapping header adapter, so getCount
		// includes the title header and getView(0) is that header; it is measured like a row.
		for (int i = 0; i < adapter.getCount(); i++) {
			View itemView = adapter.getView(i, null, listView);
			itemView.measure(widthSpec, heightSpec);
			totalHeight += itemView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers lie only between views, so n views have n-1 gaps: a header and three rows of
		// 60px each with 2px dividers give 240 + 6, plus the padding.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Marks the view gone, so late replies and details() skip their work.
		view = null;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.net_rstar_btn) {
			// Offline, the tap does nothing and the error layout stays.
			if (NetWorkStateManager.isNetworkConnected(getActivity())) {
				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				getStrategyData(gameID, String.valueOf(System.currentTimeMillis() / 1000));
			}
		}
	}

	@Override
	public void restart() {
	}

	@Override
	public void details(String id, String name, String url, ImageView gameImageView) {
		// Called before onCreateView; the view loads the data once it exists.
		gameID = id;
		// If details() comes again after the view exists, the data is requested again for the new
		// id, and that reply redraws the four sections.
		if (view != null && NetWorkStateManager.isNetworkConnected(getActivity())) {
			getStrategyData(gameID, String.valueOf(System.currentTimeMillis() / 1000));
		}
	}

	@Override
	public void isLove(String love) {

	}
}
