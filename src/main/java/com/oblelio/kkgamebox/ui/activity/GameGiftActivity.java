/*
 * Lists gift packs page by page from GameCenterProxy in a PullLoadMoreListView. onCreate builds
 * the header, issues the first page request, then switches to a network error view when offline.
 * Each reply is appended to respGiftListBeans, and the loading, empty and error layouts are
 * toggled from its size and from whether it was a first load (loadtype 0) or a load-more (loadtype
 * 1). currentpage is advanced before each load-more and stepped back when one fails, and the retry
 * button reloads the current page.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameGiftListViewAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGiftListBean;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.view.CustomProgressDialog;
import com.oblelio.kkgamebox.view.PullLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 礼包中心
 */
@SuppressWarnings("deprecation")
public class GameGiftActivity extends KKGameBaseFragmnetActivity implements android.view.View.OnClickListener,
		PullLoadMoreListView.ListViewLoadMoreListener {

	/**
	 * Number of the last requested page, starting at 1.
	 */
	private int currentpage = 1;

	private CustomProgressDialog customProgressDialog;

	private PullLoadMoreListView giftListView;

	private GameGiftListViewAdapter gameGiftListViewAdapter;

	private List<RespGiftListBean> respGiftListBeans;

	private LinearLayout loadingLayout;

	private LinearLayout nothingLayout;

	private LinearLayout neterrorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_game_gift_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);

		initHead();

		initView();

		intNetView();
	}

	private View view;

	private void initHead() {
		RelativeLayout headLayout = (RelativeLayout) view.findViewById(R.id.header);
		LinearLayout backImageView = (LinearLayout) headLayout.findViewById(R.id.TOP_BACK_BUTTON);
		TextView titleTextView = (TextView) headLayout.findViewById(R.id.TITLE_TEXT);
		LinearLayout downlaodLayout = (LinearLayout) headLayout.findViewById(R.id.TOP_RIGHT_DOWNLOAD);

		// initView looks both fields up again under the gift-page ids, and those later values are
		// the ones the loaders use.
		loadingLayout = (LinearLayout) view.findViewById(R.id.game_list_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.game_list_nothing_ly);

		titleTextView.setText("礼包中心");

		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		downlaodLayout.setOnClickListener(this);
	}

	/**
	 * Counts ACTION_MOVE events since the last lift handled in onTouch.
	 */
	private int scrollviewIndex = 0;

	// 初始化界面
	private void initView() {
		giftListView = (PullLoadMoreListView) view.findViewById(R.id.game_gift_content_list);
		loadingLayout = (LinearLayout) view.findViewById(R.id.game_gift_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.game_gift_nothing_ly);

		View bottomView = getLayoutInflater().inflate(R.layout.layout_game_list_bottom, null);
		// Added before setAdapter, which ListView on older Android versions requires for footers.
		giftListView.addFooterView(bottomView);

		customProgressDialog = new CustomProgressDialog(this);

		respGiftListBeans = new ArrayList<RespGiftListBean>();

		gameGiftListViewAdapter = new GameGiftListViewAdapter(this, respGiftListBeans);
		giftListView.setAdapter(gameGiftListViewAdapter);

		giftListView.setLoadMoewListener(this);
		// First page with loadtype 0, so an empty reply shows the empty view instead of ending
		// load-more.
		getGiftData(String.valueOf(System.currentTimeMillis() / 1000), currentpage, 0);
	}

	/**
	 * @Description: 初始化无网络界面
	 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view.findViewById(R.id.game_gift_net_ly);
		Button rstartButton = (Button) neterrorLayout.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);

		// neterrorLayout is assigned only in this method and getGiftData's callbacks use it, so
		// this call must stay in onCreate.
		if (!NetWorkStateManager.isNetworkConnected(this)) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * loadtype 0 is a first load or retry and 1 is a load-more; the difference matters only for an
	 * empty reply.
	 */
	private void getGiftData(String time, int currentpage, final int loadtype) {

		GameCenterProxy gameCenterProxy = new GameCenterProxy() {

			@SuppressWarnings("unchecked")
			@Override
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);

				if (list.size() > 0) {
					// Fewer than 14 items ends load-more: a reply of 9 appends 9 rows and calls
					// noMoreLoad, while 14 or more leaves it open.
					if (list.size() < 14) {
						giftListView.noMoreLoad();
					}

					respGiftListBeans.addAll((ArrayList<RespGiftListBean>) list);
					gameGiftListViewAdapter.notifyDataSetChanged();
					giftListView.loadComplete();
				} else {
					// An empty first load shows the empty view; an empty load-more closes the
					// footer and stops further loads.
					if (loadtype == 0) {
						nothingLayout.setVisibility(View.VISIBLE);
					} else {
						giftListView.loadComplete();
						giftListView.noMoreLoad();
					}
				}
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				// Items already on screen stay, only the loading footer finishes and the failed
				// load-more gives its page back, so the next one asks for it again. With no
				// items, the network error view replaces the list.
				super.OnFailureHandler(msg);
				loadingLayout.setVisibility(View.GONE);
				if (respGiftListBeans.size() > 0) {
					GameGiftActivity.this.currentpage--;
					giftListView.loadComplete();
				} else {
					neterrorLayout.setVisibility(View.VISIBLE);
				}
				Toast.makeText(GameGiftActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		};
		gameCenterProxy.getGiftData(time, String.valueOf(currentpage));
	}

	/**
	 * Expects v to be a ScrollView, and always returns false so the touch still reaches the view's
	 * own handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			scrollviewIndex += 1;
			break;
		}

		// A lift after at least one move loads when the child is scrolled to its bottom: a child
		// 2000 high, scrollY 1200 and view height 800 give 2000 <= 2000, so the next page is
		// requested as a load-more.
		if (event.getAction() == MotionEvent.ACTION_UP && scrollviewIndex > 0) {
			scrollviewIndex = 0;
			View view = ((ScrollView) v).getChildAt(0);
			if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
				currentpage++;
				customProgressDialog.show();

				getGiftData(String.valueOf(System.currentTimeMillis() / 1000), currentpage, 1);
			}
		}

		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.TOP_BACK_BUTTON: // 返回
			onBackPressed();
			break;
		case R.id.net_rstar_btn: // 重新加载
			// The retry requests currentpage as a first load (loadtype 0), so an empty reply shows
			// the empty view.
			if (v.getId() == R.id.net_rstar_btn && NetWorkStateManager.isNetworkConnected(this)) {
				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				getGiftData(String.valueOf(System.currentTimeMillis() / 1000), currentpage, 0);
			}
			break;
		}

	}

	@Override
	public void onLoad() {
		// The page is advanced before the request; OnFailureHandler steps it back when items are
		// already shown, so a failed page is asked for again.
		currentpage++;
		getGiftData(String.valueOf(System.currentTimeMillis() / 1000), currentpage, 1);
	}
}
