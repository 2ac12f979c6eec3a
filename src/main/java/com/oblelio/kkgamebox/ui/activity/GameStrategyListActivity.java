/*
 * Shows a paged list of strategy entries for one game, chosen by the gameID, title and infoType
 * intent extras read in onCreate. getDetailsStrategyData sends the game, page, type flag and
 * current time in seconds through GameCenterProxy and appends each reply to
 * respGameInfoStrategyBeans, which the adapter shares. A reply of fewer than 14 rows ends paging,
 * an empty first reply shows the nothing layout, and a failure while rows are shown gives the page
 * number back. onLoad asks for the next page when the list reaches its end.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameStrategyListForMoreAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGameInfoStrategyBean;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.view.CustomProgressDialog;
import com.oblelio.kkgamebox.view.PullLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class GameStrategyListActivity extends KKGameBaseFragmnetActivity
		implements View.OnClickListener, PullLoadMoreListView.ListViewLoadMoreListener {
	private View view;
	private PullLoadMoreListView contentListView;
	private LinearLayout loadingLayout;
	private LinearLayout neterrorLayout;
	private LinearLayout nothingLayout;
	private GameStrategyListForMoreAdapter gameStrategyListForMoreAdapter;
	private List<RespGameInfoStrategyBean> respGameInfoStrategyBeans;
	/**
	 * One-based page number, raised by onLoad before each request and lowered on failure when rows
	 * are already shown.
	 */
	private int currentpage = 1;
	private String gameID;
	private String title;
	private String infotype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_gamestrategy_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		// Extras are read before initHeadView and init because the title is shown in the header
		// and the id and type go into the first request.
		Intent intent = getIntent();
		gameID = intent.getStringExtra("gameID");
		title = intent.getStringExtra("title");
		infotype = intent.getStringExtra("infoType");
		initHeadView();
		init();
		intNetView();
	}

	/**
	 * 方法描述：初始化头部
	 */
	private void initHeadView() {

		RelativeLayout headLayout = (RelativeLayout) view
				.findViewById(R.id.header);
		LinearLayout backImageView = (LinearLayout) headLayout
				.findViewById(R.id.TOP_BACK_BUTTON);
		TextView titleTextView = (TextView) headLayout
				.findViewById(R.id.TITLE_TEXT);
		ImageButton rightButton = (ImageButton) headLayout
				.findViewById(R.id.TOP_RIGHT_DOWNLOADBUTTON);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.game_strategy_list_loading_ly);
		nothingLayout = (LinearLayout) view
				.findViewById(R.id.game_strategy_list_nothing_ly);
		titleTextView.setText(title);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		rightButton.setOnClickListener(this);

	}

	/**
	 * 方法描述：初始化
	 */
	private void init() {
		contentListView = (PullLoadMoreListView) view
				.findViewById(R.id.game_strategy_content_list);
		customProgressDialog = new CustomProgressDialog(this);
		// The adapter holds this same list, so appending and then notifying is what shows new
		// rows.
		respGameInfoStrategyBeans = new ArrayList<RespGameInfoStrategyBean>();
		gameStrategyListForMoreAdapter = new GameStrategyListForMoreAdapter(
				this, respGameInfoStrategyBeans);
		contentListView.setAdapter(gameStrategyListForMoreAdapter);
		contentListView.setFocusable(false);
		contentListView.setLoadMoewListener(this);
		// First request: loadtype 0, with the time in whole seconds, so 12345 ms is sent as "12".
		getDetailsStrategyData(gameID, currentpage, infotype, String.valueOf(System.currentTimeMillis()/1000),0);
	}

	/**
	 * 方法描述：初始化网络监听界面
	 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view
				.findViewById(R.id.game_strategy_list_net_ly);
		Button rstartButton = (Button) neterrorLayout
				.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);
		// The first request has already been sent; when offline, the error layout replaces the
		// loading layout.
		if (!NetWorkStateManager.isNetworkConnected(this)) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loadtype 0 is a first load or a retry and 1 is a load-more; only the empty-reply handling
	 * depends on it.
	 */
	private void getDetailsStrategyData(String gameID, int page,
			String flag, String time, final int loadtype) {
		GameCenterProxy gameCenterProxy = new GameCenterProxy() {

			@Override
			public void OnFailureHandler(int errorno, String strMsg) {
				super.OnFailureHandler(errorno, strMsg);
				loadingLayout.setVisibility(View.GONE);
				// If rows are already shown, a failure ends the load-more state and gives its page
				// back. If none are, the network error layout is shown.
				if(respGameInfoStrategyBeans.size()>0){
					currentpage--;
					contentListView.loadComplete();
				}else{
					neterrorLayout.setVisibility(View.VISIBLE);
				}
			
				Toast.makeText(GameStrategyListActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				if (list.size() > 0) {
					// Fewer than 14 rows means the last page: 5 rows are appended and paging
					// stops, while 14 or more keep load-more on.
					if(list.size()<14){
              		  respGameInfoStrategyBeans.addAll((ArrayList<RespGameInfoStrategyBean>) list);
              		  gameStrategyListForMoreAdapter.notifyDataSetChanged();
              		contentListView.noMoreLoad();
                 }else{

					respGameInfoStrategyBeans.addAll((ArrayList<RespGameInfoStrategyBean>) list);
					gameStrategyListForMoreAdapter.notifyDataSetChanged();
                 }
					contentListView.loadComplete();
				}else{
					// An empty first load shows the nothing layout; an empty load-more ends
					// loading and turns off paging, and currentpage keeps its raised value.
					if(loadtype ==0){
						nothingLayout.setVisibility(View.VISIBLE);	
					}else{
					    contentListView.loadComplete();
					    contentListView.noMoreLoad();	
					}
				}
			}
		};

		gameCenterProxy.getDetailsStrategyData(gameID,
				String.valueOf(page), flag, time);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.TOP_BACK_BUTTON:
			onBackPressed();
			break;
		case R.id.net_rstar_btn:
			// Retry sends the request with loadtype 0 and the current page, without checking
			// connectivity or changing which layouts are visible.
			getDetailsStrategyData(gameID, currentpage, infotype,String.valueOf(System.currentTimeMillis()/1000),0);
			break;
		}
	}

	@Override
	public void onLoad() {
		// Raised before the request, so the first load-more asks for page 2.
		currentpage ++;
		getDetailsStrategyData(gameID, currentpage, infotype,String.valueOf(System.currentTimeMillis()/1000),1);
	}
}
