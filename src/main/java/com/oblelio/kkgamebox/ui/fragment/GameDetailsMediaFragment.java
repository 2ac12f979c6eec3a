/*
 * Shows a game's media in a GridView whose list initView fills locally with seven entries, all the
 * same RespGameInfoMediaBean instance, and then hides the loading, empty and error panels.
 * intNetView must run after initView because it reads neterrorLayout and loadingLayout, which
 * initView finds. It shows the error panel when there is no connection, and the retry button hides
 * the panel again once a connection exists.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameInfoMediaGridAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.entiy.RespGameInfoMediaBean;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;

import java.util.ArrayList;
import java.util.List;

public class GameDetailsMediaFragment extends KKGameBaseFragment implements View.OnClickListener{

	private View view;
	private LinearLayout neterrorLayout;
	private LinearLayout loadingLayout;
	private LinearLayout nothingLayout;
	private GridView contentGridView;
	private List<RespGameInfoMediaBean> respGameInfoMediaBeans;
	private GameInfoMediaGridAdapter gameInfoMediaGridAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_gameinfo_media_layout, null);
		initView();
		intNetView();
		return view;
	}
	
	/**
	 * 初始化媒体列表
	 */
	private void initView(){
		contentGridView = (GridView) view.findViewById(R.id.gameinfo_media_content_gv);
		respGameInfoMediaBeans = new ArrayList<RespGameInfoMediaBean>();
		gameInfoMediaGridAdapter = new GameInfoMediaGridAdapter(getActivity(), respGameInfoMediaBeans);
		contentGridView.setAdapter(gameInfoMediaGridAdapter);
		// The column gap comes from the game_content_today_bettound_padding dimension, converted
		// to pixels.
		contentGridView.setHorizontalSpacing(getActivity().getResources().getDimensionPixelSize(R.dimen.game_content_today_bettound_padding));
		neterrorLayout = (LinearLayout) view.findViewById(R.id.gameinfo_media_net_ly);
		loadingLayout = (LinearLayout) view.findViewById(R.id.gameinfo_media_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.gameinfo_media_nothing_ly);
		// One bean is created and added seven times, so every grid cell refers to the same object.
		RespGameInfoMediaBean respGameInfoMediaBean = new RespGameInfoMediaBean();
		respGameInfoMediaBeans.add(respGameInfoMediaBean);
		respGameInfoMediaBeans.add(respGameInfoMediaBean);
		respGameInfoMediaBeans.add(respGameInfoMediaBean);
		respGameInfoMediaBeans.add(respGameInfoMediaBean);
		respGameInfoMediaBeans.add(respGameInfoMediaBean);
		respGameInfoMediaBeans.add(respGameInfoMediaBean);
		respGameInfoMediaBeans.add(respGameInfoMediaBean);
		loadingLayout.setVisibility(View.GONE);
		nothingLayout.setVisibility(View.GONE);
		neterrorLayout.setVisibility(View.GONE);
		// The seven entries were added after setAdapter, so notifyDataSetChanged is what makes the
		// grid show them.
		gameInfoMediaGridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 网络状态提示
	 */
	private void intNetView(){
		// The retry button lives inside the error panel, so it can only be pressed while that
		// panel is visible.
		Button rstartButton =(Button)neterrorLayout.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);
		// With no connection, the error panel covers the grid as soon as the view is created.
		if(!NetWorkStateManager.isNetworkConnected(getActivity())){
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.net_rstar_btn){
			// Retry hides the error panel over the grid; its content is already here, so nothing
			// is fetched and no loading panel is shown.
			if(NetWorkStateManager.isNetworkConnected(getActivity())){
				loadingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
			}
		}
	}

}
