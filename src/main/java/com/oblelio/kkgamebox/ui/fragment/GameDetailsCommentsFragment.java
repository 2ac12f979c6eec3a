/*
 * Shows a game's comment list plus its like and dislike counts, loaded for a game id that arrives
 * through the GameDetailsListener callback details. onCreateView builds the list, then the
 * loading, network-error and empty panels, then the bottom bar. getUserGameRe later fills them
 * through an anonymous UserProxy: list success replaces the comments, object success sets the
 * counts, and failure picks which panel to show. The retry button and a successful return from the
 * feedback screen both reload with the current time in seconds.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameInfoCommentsListAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.entiy.RespGameInfoCommentBean;
import com.oblelio.kkgamebox.listener.GameDetailsListener;
import com.oblelio.kkgamebox.net.proxy.UserProxy;
import com.oblelio.kkgamebox.ui.activity.UserFeedbackActivity;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GameDetailsCommentsFragment extends KKGameBaseFragment implements View.OnClickListener,GameDetailsListener{

	private View view;
	private ListView gamecommentsListView;
	private GameInfoCommentsListAdapter gAdapter;
	/**
	 * List shared with gAdapter; it is only assigned once in initView and then refilled in place,
	 * so the adapter always sees the current comments.
	 */
	private List<RespGameInfoCommentBean> respGameInfoCommentBeans;
	private LinearLayout neterrorLayout;
	private LinearLayout loadingLayout;
	private LinearLayout nothingLayout;
	private TextView loveTextView;
	private TextView unloveTextView;
	/**
	 * Null until details is called; the comment button does nothing while it is empty.
	 */
	private String gameID;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_gameinfo_comments_layout, null);
		initView();
		intNetView();
		initActionLayout();
		return view;
	}
	
	/**
	 * 初始化评论列表
	 */
	private void initView(){
		gamecommentsListView = (ListView) view.findViewById(R.id.gameinfo_comments_content_list);
		respGameInfoCommentBeans = new ArrayList<RespGameInfoCommentBean>();
		gAdapter = new GameInfoCommentsListAdapter(getActivity(), respGameInfoCommentBeans);
		
		View bottomView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_game_list_bottom, null);
		// The footer is added before setAdapter, which older ListView versions require.
		gamecommentsListView.addFooterView(bottomView);
		gamecommentsListView.setAdapter(gAdapter);
	}
	
	/**
	 * 网络状态提示
	 */
	private void intNetView(){
		neterrorLayout = (LinearLayout) view.findViewById(R.id.gameinfo_comments_net_ly);
		loadingLayout = (LinearLayout) view.findViewById(R.id.gameinfo_comments_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.gameinfo_comments_nothing_ly);
		Button rstartButton =(Button)neterrorLayout.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);
		// Without a connection, the error panel replaces the loading panel from the start.
		if(!NetWorkStateManager.isNetworkConnected(getActivity())){
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 网络请求
	 */
	private void getUserGameRe(String gameID,String time) {
		// Each call builds a fresh proxy whose overridden handlers update this fragment's views;
		// callers pass the time in epoch seconds, so 1234567 ms becomes "1234".
		UserProxy userProxy = new UserProxy() {

			@Override
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				// Clearing and refilling the shared list keeps gAdapter's reference valid before
				// notifyDataSetChanged redraws.
				respGameInfoCommentBeans.clear();
				respGameInfoCommentBeans.addAll((ArrayList<RespGameInfoCommentBean>)list);
				gAdapter.notifyDataSetChanged();
			}

			
			@Override
			public void OnSuccessHandler(Object result) {
				super.OnSuccessHandler(result);
				// The counts arrive as one string joined by "&": for "12&3" the like label shows
				// 12 and the dislike label shows 3.
				String[] results = ((String)result).split("&");
				loveTextView.setText(results[0]);
				unloveTextView.setText(results[1]);
			}


			@Override
			public void OnFailureHandler(int code,String errorMessage) {
				super.OnFailureHandler(errorMessage);
				loadingLayout.setVisibility(View.GONE);
				// Comments already on screen stay visible with no panel; otherwise code -2 shows
				// the empty panel and any other code shows the error panel. The toast appears in
				// every case.
				if(respGameInfoCommentBeans.size()>0){
					nothingLayout.setVisibility(View.GONE);
						neterrorLayout.setVisibility(View.GONE);
				}else if(code==-2){
					neterrorLayout.setVisibility(View.GONE);
					nothingLayout.setVisibility(View.VISIBLE);
				}else{
					neterrorLayout.setVisibility(View.VISIBLE);
					nothingLayout.setVisibility(View.GONE);
				}
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
			}
		};
		userProxy.getUserGameComment(gameID,time);
	}
	
	/**
	 * 初始化底部
	 */
	private void initActionLayout(){
		LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.gameinfo_comments_bottom_right_ly);
		loveTextView = (TextView) view.findViewById(R.id.gameinfo_comments_bottom_love_tv);
		unloveTextView = (TextView) view.findViewById(R.id.gameinfo_comments_bottom_unlove_tv);
		editLayout.setOnClickListener(this);
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.gameinfo_comments_bottom_right_ly){
			// Opens the feedback screen only once details has supplied a game id; request code 300
			// is the one onActivityResult checks.
			if (!StringUtil.isEmpty(gameID)) {
				Intent feedbackIntent = new Intent(getActivity(),
						UserFeedbackActivity.class);
				feedbackIntent.putExtra("gameID", gameID);
				feedbackIntent.putExtra("title", "发表评论");
				startActivityForResult(feedbackIntent, 300);
			}
		}
		if(id==R.id.net_rstar_btn){
			// Retry does nothing while still offline; once online it shows the loading panel and
			// fetches again.
			if(NetWorkStateManager.isNetworkConnected(getActivity())){
				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				getUserGameRe(gameID, String.valueOf(System.currentTimeMillis()/1000));
			}
		}
	}
	
	@Override
	public void restart() {
	}

	@Override
	public void details(String id, String name, String url,ImageView gameImageView) {
		// The id is stored first so that later retries and reloads after feedback reuse it.
		gameID = id;
		getUserGameRe( gameID, String.valueOf(System.currentTimeMillis() / 1000));
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK
				&& resultCode == Activity.RESULT_OK && requestCode == 300) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// A "feedback" extra of "1" means a comment was posted, so the list and counts
					// are reloaded.
					if(bundle.getString("feedback").equals("1")){
						getUserGameRe(gameID, String.valueOf(System.currentTimeMillis() / 1000));
					}

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void isLove(String love) {
		
	}
}
