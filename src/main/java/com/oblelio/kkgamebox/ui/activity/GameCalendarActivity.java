/*
 * Shows one month of game calendar entries in a grid, with a header menu to switch between the
 * current month and the next two. onCreate builds the views and sends the first request for the
 * current month, then checks connectivity and builds the menu. Every request goes through
 * getCalendData, whose callbacks switch between the loading, empty, network-error and grid views.
 * On success the results are padded with blank leading cells by matchingCalendData before the
 * adapter is refreshed. The static currentData holds the month last asked for, and the retry
 * button reloads it.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameCalenderGridAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGameCalendarBean;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.CustomProgressDialog;
import com.oblelio.kkgamebox.view.CustomTitleListMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 游戏日历
 */
@SuppressLint("SimpleDateFormat")
public class GameCalendarActivity extends KKGameBaseFragmnetActivity implements View.OnClickListener,
		CustomTitleListMenu.CustomTitleMenuListener {

	private ImageView actionImageView;
	private TextView yearTextView;
	/** 布局 **/
	private GridView contentGridView;
	/** 日历数据集合 **/
	private List<RespGameCalendarBean> respGameCalendarBeans;
	/** 展设配 **/
	private GameCalenderGridAdapter gameCalenderGridAdapter;
	/** 加载 **/
	private LinearLayout loadingLayout;
	/** 设置按钮 **/
	private ImageButton settingButton;
	private LinearLayout nothingLayout;
	private LinearLayout neterrorLayout;
	private View view;
	private List<String> menuStrings = new ArrayList<>();
	private LinearLayout headLayout;
	/**
	 * Month last requested, as year and month joined by a hyphen; being static, it is shared by
	 * every instance, and the retry handler splits it on the hyphen.
	 */
	public static String currentData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflter = LayoutInflater.from(this);
		view = inflter.inflate(R.layout.activity_game_calender_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		// Order matters: initView writes to yearTextView, found in initHeadView, and replaces the
		// loading and nothing layouts looked up in initHead with the calendar ones, and intNetView
		// must come after initView so it hides the calendar's own loading layout.
		initHeadView();
		initView();
		intNetView();
		getMenuData();
	}

	/**
	 * 
	 * @discription 初始化默认头布局
	 */
	private void initHeadView() {
		headLayout = (LinearLayout) view.findViewById(R.id.game_calendar_header_ly);
		actionImageView = (ImageView) headLayout.findViewById(R.id.game_calendar_header_im);
		yearTextView = (TextView) headLayout.findViewById(R.id.game_calendar_header_tv);
		actionImageView.setVisibility(View.GONE);
		actionImageView.setOnClickListener(this);
		initHead();
	}

	private void initHead() {
		RelativeLayout headLayout = (RelativeLayout) view.findViewById(R.id.header);
		LinearLayout backImageView = (LinearLayout) headLayout.findViewById(R.id.TOP_BACK_BUTTON);
		TextView titleTextView = (TextView) headLayout.findViewById(R.id.TITLE_TEXT);
		LinearLayout downlaodLayout = (LinearLayout) headLayout.findViewById(R.id.TOP_RIGHT_DOWNLOAD);
		/* 设置按钮 */
		settingButton = (ImageButton) headLayout.findViewById(R.id.TOP_RIGHT_SETTINGBUTTON);
		loadingLayout = (LinearLayout) view.findViewById(R.id.game_list_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.game_list_nothing_ly);
		titleTextView.setText("活动日历");
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		downlaodLayout.setOnClickListener(this);
		settingButton.setOnClickListener(this);
	}

	private void initView() {
		contentGridView = (GridView) view.findViewById(R.id.game_calendar_content_gv1);
		// The adapter keeps this list; every later load refills it in place rather than replacing
		// it, so notifyDataSetChanged picks up the new rows.
		respGameCalendarBeans = new ArrayList<RespGameCalendarBean>();
		gameCalenderGridAdapter = new GameCalenderGridAdapter(this, respGameCalendarBeans);
		contentGridView.setAdapter(gameCalenderGridAdapter);
		loadingLayout = (LinearLayout) view.findViewById(R.id.game_calendar_loading_ly);
		nothingLayout = (LinearLayout) view.findViewById(R.id.game_calendar_nothing_ly);
		customProgressDialog = new CustomProgressDialog(this);
		// The time argument is the current Unix time in seconds.
		getCalendData(AppTools.getCurrentYear(), AppTools.getCurrentMonth(), String.valueOf(System.currentTimeMillis() / 1000));
		yearTextView.setText(new StringBuilder(String.valueOf(AppTools.getCurrentYear())).append("-").append(AppTools.getCurrentMonth()).toString());
		currentData = new StringBuilder(String.valueOf(AppTools.getCurrentYear())).append("-").append(AppTools.getCurrentMonth()).toString();
	}

	/**
	 * 网络连接状态
	 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view.findViewById(R.id.game_calendar_net_ly);
		Button rstartButton = (Button) neterrorLayout.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);
		// The request from initView is already sent; when offline this only swaps the loading view
		// for the error view.
		if (!NetWorkStateManager.isNetworkConnected(this)) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 
	 * @discription 获取日历数据
	 * @param year
	 * @param month
	 * @param time
	 */
	private void getCalendData(String year, String month, String time) {
		GameCenterProxy gameCenterProxy = new GameCenterProxy() {
			@SuppressWarnings("unchecked")
			@Override
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				// An empty list hides every state view but leaves the grid showing its previous
				// contents and the header as it was.
				if (list.size() > 0) {
					respGameCalendarBeans.clear();
					// Relies on the proxy delivering an ArrayList of RespGameCalendarBean;
					// otherwise this unchecked cast throws at run time.
					respGameCalendarBeans.addAll((ArrayList<RespGameCalendarBean>) list);
					matchingCalendData(respGameCalendarBeans);
					gameCalenderGridAdapter.notifyDataSetChanged();
					headLayout.setVisibility(View.VISIBLE);
				}
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				settingButton.setVisibility(View.VISIBLE);

			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(code, msg);
				loadingLayout.setVisibility(View.GONE);
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				// nothingCode means a month without events, not a failure: the nothing layout is
				// shown for it and the net error layout for any other code.
				if (code == GameCenterProxy.nothingCode) {
					nothingLayout.setVisibility(View.VISIBLE);
				} else {
					neterrorLayout.setVisibility(View.VISIBLE);
				}
				Toast.makeText(GameCalendarActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		};
		gameCenterProxy.getGameCalendListData(year, month, time);
	}

	/**
	 * 
	 * @discription 匹配日历数据
	 * @param rBeans
	 */
	private void matchingCalendData(List<RespGameCalendarBean> rBeans) {
		if (rBeans.size() > 0) {
			// The first entry's week value is the number of blank cells placed before day one,
			// which shifts day one to that column; for example "3" adds three blanks, so day one
			// sits at index 3. A non-numeric value throws NumberFormatException.
			int firstDay = Integer.parseInt(rBeans.get(0).getCalendWeek());
			 
			List<RespGameCalendarBean> completeBeans = new ArrayList<RespGameCalendarBean>();
			for (int i = 0; i < firstDay; i++) {
				RespGameCalendarBean respGameCalendarBean = new RespGameCalendarBean();
				respGameCalendarBean.setCalendarData("");
				respGameCalendarBean.setCalendarInfo("");
				// Blank cells carry empty date and info text and type "0".
				respGameCalendarBean.setCanledarType("0");
				completeBeans.add(respGameCalendarBean);
			}
			for (int i = 0; i < rBeans.size(); i++) {
				completeBeans.add(rBeans.get(i));
			}
			// Rewrites the passed list in place, and that list is the adapter's.
			rBeans.clear();
			rBeans.addAll(completeBeans);
		}
	}

	private void getMenuData() {
		for (int i = 0; i < 3; i++) {
			// Builds the current month and the next two as yyyy-MM strings; Calendar.add rolls the
			// year over, so starting in December gives December, then January and February of the
			// next year.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
			calendar.add(Calendar.MONTH, i);
			menuStrings.add(sdf.format(calendar.getTime()));
		}
	}

	@Override
	public void onItemclick(int position) {
		if (!StringUtil.isEmpty(menuStrings.get(position))) {
			yearTextView.setText(menuStrings.get(position));
			currentData = menuStrings.get(position);
			customProgressDialog.show();
			// Splits the yyyy-MM entry into year and two-digit month; both callbacks dismiss the
			// dialog shown above.
			getCalendData(menuStrings.get(position).split("-")[0], menuStrings.get(position).split("-")[1], String.valueOf(System.currentTimeMillis() / 1000));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.TOP_BACK_BUTTON:
			onBackPressed();
			break;
		case R.id.TOP_RIGHT_SETTINGBUTTON:
			if (menuStrings.size() > 0) {
				// getMenuData always adds exactly three entries during onCreate, so indices 0 to 2
				// exist by the time this runs.
				String[] menuInfos = { menuStrings.get(0), menuStrings.get(1), menuStrings.get(2), };
				CustomTitleListMenu menu = new CustomTitleListMenu(this, menuInfos);
				menu.setCustomTitleMenuListener(this);
				menu.showPopupWindow(settingButton);
			}
			break;
		case R.id.net_rstar_btn:
			if (view.getId() == R.id.net_rstar_btn) {
				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				// Reloads the month the header shows, the one last asked for.
				getCalendData(currentData.split("-")[0], currentData.split("-")[1], String.valueOf(System.currentTimeMillis() / 1000));
			}
			break;
		default:
			break;
		}
	}

}
