/*
 * Shows one of two lists for the logged-in user, chosen by the "action" extra: "get_game_fav"
 * loads favourite games into the first ListView, and any other value loads gifts into the second.
 * onCreate runs initHead, intNetView and init in that order. init builds fresh lists and adapters,
 * reads the stored user ID and starts one request, whose handlers switch between the loading,
 * empty and network-error layouts. onRestart repeats intNetView and init, so returning to the
 * screen loads the data again. The retry button in the error layout reissues the request for the
 * same action.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameListInfoAdapter;
import com.oblelio.kkgamebox.adapter.UserGiftListAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGameListBean;
import com.oblelio.kkgamebox.entiy.RespGiftListBean;
import com.oblelio.kkgamebox.net.proxy.UserProxy;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserInfoListActivity extends KKGameBaseFragmnetActivity implements View.OnClickListener {

	private View view;
	
	/**
	 * Only one of the two list views is visible at a time; init picks which one from action.
	 */
	private ListView userListView;
	private ListView userGiftListView;
	private LinearLayout loadingLayout;
	/** 网络异常情况提示界面 */
	private LinearLayout neterrorLayout;
	/** 当表格没有内容时候的反馈效果**/
	private LinearLayout nothingLayout;
	/**
	 * Selects the list type: "get_game_fav" selects games, and any other value selects gifts.
	 */
	private String action;
	private String titile;
	private Context mContext;
	
	private List<RespGameListBean> respGameListBeans;
	private GameListInfoAdapter gameListInfoAdapter;
	
	private List<RespGiftListBean> respGiftListBeans;
	private UserGiftListAdapter userGiftListAdapter;
	/**
	 * Read from stored login data in init; when it is empty, neither init nor the retry button
	 * sends a request.
	 */
	private String uID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_userinfolist_layout, null);
		this.setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		titile = intent.getStringExtra("title");
		mContext = this;
		initHead();
		// intNetView uses loadingLayout, which initHead looks up, so it must run after initHead.
		intNetView();
		init();
	}
	
	private void initHead() {
		RelativeLayout headLayout = (RelativeLayout) view.findViewById(R.id.header);
		LinearLayout backImageView = (LinearLayout) headLayout.findViewById(R.id.TOP_BACK_BUTTON);
		TextView titleTextView = (TextView) headLayout.findViewById(R.id.TITLE_TEXT);
		ImageButton rightButton = (ImageButton) headLayout.findViewById(R.id.TOP_RIGHT_DOWNLOADBUTTON);
		loadingLayout = (LinearLayout) view.findViewById(R.id.user_list_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.user_list_nothing_ly);
		titleTextView.setText(titile);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	private void intNetView() {
		neterrorLayout = (LinearLayout) view.findViewById(R.id.user_list_net_ly);
		Button rstartButton = (Button) neterrorLayout.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);
		// Without a network connection the error layout replaces the loading one. init still runs
		// afterwards and, when a user ID is stored, still sends its request.
		if (!NetWorkStateManager.isNetworkConnected(this)) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void init() {
		userListView = (ListView) view.findViewById(R.id.user_lovelist_content_list);
		userGiftListView = (ListView) view.findViewById(R.id.user_giftlist_content_list);
		// Each call creates new lists and adapters, so a reload after onRestart starts from empty
		// rows instead of adding to the old ones.
		respGameListBeans = new ArrayList<RespGameListBean>();
		gameListInfoAdapter = new GameListInfoAdapter(mContext,respGameListBeans);
		userListView.setAdapter(gameListInfoAdapter);
		respGiftListBeans = new ArrayList<RespGiftListBean>();
		userGiftListAdapter = new UserGiftListAdapter(mContext, respGiftListBeans);
		userGiftListView.setAdapter(userGiftListAdapter);
		SharePreferenceUtil sUtil = new SharePreferenceUtil(mContext,"user_login_info");
		uID = sUtil.getUserID();
		if(!StringUtil.isEmpty(uID)){
			if(action.equals("get_game_fav")){
				userListView.setVisibility(View.VISIBLE);
				userGiftListView.setVisibility(View.GONE);
				getUserInfoData(uID,String.valueOf(System.currentTimeMillis()/1000));
			}else{
				userListView.setVisibility(View.GONE);
				userGiftListView.setVisibility(View.VISIBLE);
				getUserGiftData(uID, String.valueOf(System.currentTimeMillis()/1000));
			}
		}
	}
	
	private void getUserInfoData(String uID,String time) {
		UserProxy userProxy = new UserProxy(){

			@Override
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				// New items are appended to the list the adapter already holds, then the adapter
				// is told to redraw.
				respGameListBeans.addAll((ArrayList<RespGameListBean>)list);
				gameListInfoAdapter.notifyDataSetChanged();
			}

			@Override
			public void OnFailureHandler(int code,String msg) {
				super.OnFailureHandler(code,msg);
				loadingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				// Failures show the empty layout and the server message, not the network-error
				// layout.
				nothingLayout.setVisibility(View.VISIBLE);
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				
			}
		};
		// The loading layout stays visible until one of the handlers hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		userProxy.getUserLoveData(uID,time);
	}
	
	private void getUserGiftData(String uID,String time) {
		UserProxy userProxy = new UserProxy(){

			@Override
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				respGiftListBeans.addAll((ArrayList<RespGiftListBean>)list);
				userGiftListAdapter.notifyDataSetChanged();
			}

			@Override
			public void OnFailureHandler(int code,String msg) {
				super.OnFailureHandler(code,msg);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		};
		loadingLayout.setVisibility(View.VISIBLE);
		userProxy.getUserGiftData(uID,time);
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		intNetView();
		init();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.TOP_BACK_BUTTON:
			onBackPressed();
			break;
		case R.id.net_rstar_btn:
			// Retry works only once the network is back; otherwise the tap does nothing.
			if (NetWorkStateManager.isNetworkConnected(this)) {
				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				if(!StringUtil.isEmpty(uID)){
					// This comparison also works when action is null, which then selects the gift
					// list.
					if("get_game_fav".equals(action)){
						getUserInfoData(uID,String.valueOf(System.currentTimeMillis()/1000));
					}else{
						getUserGiftData(uID,String.valueOf(System.currentTimeMillis()/1000));
					}
				}
			}
				break;
		}
	}
}
