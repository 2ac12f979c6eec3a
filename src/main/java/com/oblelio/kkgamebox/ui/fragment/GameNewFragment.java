/*
 * Shows the new-games list page by page through GameCenterProxy, with a footer row and with
 * loading, empty and network-error layouts. onCreateView calls init, which sends the request for
 * page 1 as type 0, and intNetView, which shows the error layout when offline. It then registers a
 * receiver for package install and removal that refreshes the adapter. A drag that ends with the
 * footer in view asks for the next page as type 1. The retry button asks again for the current
 * page as type 0. onDestroy resets the page counter and unregisters the receiver.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameNewsListViewAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.entiy.RespGameListBean;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class GameNewFragment extends KKGameBaseFragment implements
		View.OnTouchListener, View.OnClickListener {
	private View view;
	/**
	 * The adapter reads this same list, so every change is followed by notifyDataSetChanged.
	 */
	private List<RespGameListBean> respGameListBeans;
	private GameNewsListViewAdapter gameNewsListViewAdapter;
	private ListView newsinfoListView;
	private LinearLayout loadingLayout, neterrorLayout;
	private LinearLayout nothingLayout;
	/**
	 * currentpage is the last page asked for; scrollviewIndex counts MOVE events since the last
	 * UP.
	 */
	private int currentpage = 1, scrollviewIndex = 0;
	private CustomProgressDialog customProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_game_news_layout, null);
		init();
		intNetView();
		initApkiRecevier();
		return view;
	}

	private void init() {
		newsinfoListView = (ListView) view
				.findViewById(R.id.game_new_content_list);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.game_new_loading_ly);
		nothingLayout = (LinearLayout) view
				.findViewById(R.id.game_new_nothing_ly);
		// The footer counts as a list item, so getCount() is the number of entries plus 1.
		View view = getActivity().getLayoutInflater().inflate(R.layout.layout_game_list_bottom,null);
		newsinfoListView.addFooterView(view);
		
		customProgressDialog = new CustomProgressDialog(getActivity());
		respGameListBeans = new ArrayList<RespGameListBean>();
		gameNewsListViewAdapter = new GameNewsListViewAdapter(getActivity(),
				respGameListBeans);
		newsinfoListView.setAdapter(gameNewsListViewAdapter);
		newsinfoListView.setOnTouchListener(this);
		// The time argument is the current Unix time in seconds, as a string.
		getNewsData(String.valueOf(System.currentTimeMillis() / 1000),
				currentpage, 0);
	}

	/**
	 * 初始化无网络的事件
	 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view
				.findViewById(R.id.game_new_net_ly);
		Button rstartButton = (Button) neterrorLayout
				.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);
		// Checked only after init has already sent the first request; a later successful reply
		// hides this layout again.
		if (!NetWorkStateManager.isNetworkConnected(getActivity())) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Package broadcasts carry a package: data URI, so the filter needs the "package" scheme to
	 * match them. The receiver is registered on the host activity, and onDestroy unregisters it.
	 */
	private void initApkiRecevier(){
		IntentFilter intentFilter = new IntentFilter(  ); 
		intentFilter.addAction( "android.intent.action.PACKAGE_ADDED"  ); 
		intentFilter.addAction( "android.intent.action.PACKAGE_REMOVED"  );  
		intentFilter.addDataScheme( "package"  );  
		getActivity().registerReceiver( broadcastReceiver , intentFilter );  
	}

	/**
	 * Type 0 replaces the list and shows the empty layout when the reply is empty; type 1 appends
	 * and shows a toast when the reply is empty. The currentpage parameter hides the field, so the
	 * failure handler reaches the field through GameNewFragment.this.
	 */
	private void getNewsData(String time, int currentpage, final int type) {

		GameCenterProxy gameCenterProxy = new GameCenterProxy() {
			@Override
			public void OnSuccessHandler(List<?> data) {
				super.OnSuccessHandler(data);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				// Unlike the loading and empty layouts alone, this also clears an error layout
				// that the offline check or an earlier failure left showing.
				neterrorLayout.setVisibility(View.GONE);
				if (data.size() > 0) {
					if (type == 0) {
						respGameListBeans.clear();
					}
					respGameListBeans.addAll((ArrayList<RespGameListBean>) data);
					gameNewsListViewAdapter.notifyDataSetChanged();
				} else {
					if (type == 0) {
						nothingLayout.setVisibility(View.VISIBLE);
					} else if (getActivity() != null) {
						Toast.makeText(getActivity(), "已经没有更多了",
								Toast.LENGTH_SHORT).show();
					}
				}
				// The dialog is shown only for next-page loads, so it is checked before
				// dismissing.
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				// Only msg is passed on to the base handler; code is not used.
				super.OnFailureHandler(msg);
				loadingLayout.setVisibility(View.GONE);
				// Items already shown stay, and the failed next page is asked for again on the
				// next scroll to the bottom. With none, the retry layout replaces the list.
				if (respGameListBeans.size() > 0) {
					GameNewFragment.this.currentpage--;
				} else {
					neterrorLayout.setVisibility(View.VISIBLE);
				}
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				// A screen already left shows no toast.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		};
		gameCenterProxy.getNewsData(time, String.valueOf(currentpage));
	}

	/**
	 * Example: DOWN, two MOVE events, then UP gives a count of 2, which is reset to 0; with the
	 * footer visible, page 3 becomes 4 and is requested. A tap with no MOVE never loads. Returning
	 * false leaves scrolling to the list.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:

			break;

		case MotionEvent.ACTION_MOVE:
			scrollviewIndex++;
			break;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && scrollviewIndex > 0) {
			scrollviewIndex = 0;
			// At the bottom when the list's last item, the footer, is in view.
			if (newsinfoListView.getLastVisiblePosition() == newsinfoListView.getCount() - 1) {
				// 加载更多
				currentpage++;
				customProgressDialog.show();
				getNewsData(String.valueOf(System.currentTimeMillis() / 1000),
						currentpage, 1);
			}
		}
		return false;
	}
	/**
	 * getActivity() must still return the activity the receiver was registered on, or
	 * unregistering fails.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		currentpage = 1;
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.net_rstar_btn) {
			// While still offline, the click does nothing and the error layout stays.
			if (NetWorkStateManager.isNetworkConnected(getActivity())) {
				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				// Retried as a first load, so the reply replaces the list and an empty one
				// shows the empty layout.
				getNewsData(String.valueOf(System.currentTimeMillis() / 1000),
						currentpage, 0);
			}
		}
	}
	
	/**
	 * Both actions only redraw the list through the adapter; the list data is left unchanged.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() { 
		        @Override 
		        public void onReceive( Context context , Intent intent )  
		        {  
		            String action = intent.getAction(); 
		            intent.getDataString().substring( 8 );
		    		if (action.equals( "android.intent.action.PACKAGE_ADDED"  ))  
		            {  
		                gameNewsListViewAdapter.notifyDataSetChanged();  
		            }  
		            else if (action.equals( "android.intent.action.PACKAGE_REMOVED"  ))  
		            {  
		            	gameNewsListViewAdapter.notifyDataSetChanged();  
		            } 
		        } 
		        
		    }; 

}
