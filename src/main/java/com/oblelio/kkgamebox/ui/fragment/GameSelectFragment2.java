/*
 * Builds a game-selection screen as one ListView: its header holds an ad pager, today's featured
 * game, three recommended games, two flipping notice strips and two news tiles, its rows are news
 * items, and its footer is a share block. onCreateView inflates and binds the views, then loading
 * runs as a chain of network callbacks. The ad request's success starts today's request, and
 * today's success fills the featured, recommended and notice views before starting the news list
 * and news image requests. The loading, error and empty layouts show the chain's state, and the
 * error layout's retry button restarts the chain from the ad request. One onClick dispatches, by
 * view id, the clicks from the header, the footer and the retry button.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameSelectFocusADAdapter;
import com.oblelio.kkgamebox.adapter.GameSelectNewsAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.entiy.RespGameSelectADBean;
import com.oblelio.kkgamebox.entiy.RespGameSelectGameInfoBean;
import com.oblelio.kkgamebox.entiy.RespNewsListBean;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.GameListinfoActivity;
import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;
import com.oblelio.kkgamebox.utils.DensityUtil;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.ScreenUtils;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameSelectFragment2 extends KKGameBaseFragment implements
		View.OnClickListener {

	private View view;
	// 广告图片
	private ViewPager mViewPager;
	// ad
	private LinearLayout mCustomSpace;

	// 新闻
	private ListView newsListView;
	// 公告
	private ViewFlipper gamepushtopFlipper;
	private ViewFlipper gamepushbottomFlipper;

	/**
	 * Featured-game views, bound in initToday and filled from entry 0 of
	 * respGameSelectGameInfoBeans.
	 */
	private ImageView gameImageView;
	private TextView titleTextView;
	private TextView lovenumTextView;
	private TextView sizeTextView;
	private TextView messageTextView;

	/**
	 * Recommended-game images and titles, bound in initRecommend and filled from entries 1, 2 and
	 * 3 of respGameSelectGameInfoBeans.
	 */
	private ImageView rdleftImageView;
	private ImageView rdcenterImageView;
	private ImageView rdrightImageView;
	private TextView rdlefTextView;
	private TextView rdcenterTextView;
	private TextView rdrightTextView;

	// 错误页面
	private LinearLayout neterrorLayout;
	// 加载页面
	private LinearLayout loadingLayout;
	// 空页面
	private LinearLayout nothingLayout;

	// 分享
	private ImageView shareBackgroundImageView;

	/** topview */
	private View topView;
	/** footView */
	private View footView;
	/** 今日主打 */
	private List<RespGameSelectGameInfoBean> respGameSelectGameInfoBeans;
	/** 曝宿 */
	private List<RespNewsListBean> respNewsListBeans;

	// 官方新闻
	private ImageView infoleftImageView;
	private TextView infolefTextView;
	private ImageView inforightImageView;
	private TextView inforightTextView;

	/**
	 * Latest ad response, reassigned on each successful ad request, including retries.
	 */
	private RespGameSelectADBean rAdBean;
	/**
	 * Created only when the ad response has at least one image; otherwise the pager gets no new
	 * adapter.
	 */
	private GameSelectFocusADAdapter gAdAdapter;
	/**
	 * Adapter over respNewsListBeans; getInfoData refills that list and then notifies this
	 * adapter.
	 */
	private GameSelectNewsAdapter gameSelectNewsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the fragment framework attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_game_select2_layout, null);

		// The header and footer must be inflated first, because initADView, initNewsView and
		// initShareLayout look up their views in topView and footView.
		initListTopView(inflater);
		initListFootView(inflater);
		initADView();
		initNewsView();
		initShareLayout();
		// Runs after the ad request has already been sent, yet it binds loadingLayout,
		// neterrorLayout and nothingLayout, which the request callbacks change.
		intNetView();
		return view;
	}

	/**
	 * 初始化listtopView
	 */
	private void initListTopView(LayoutInflater inflater) {
		topView = inflater.inflate(
				R.layout.fragment_game_select_listtop_layout, null);
	}

	/**
	 * 初始化listFootView
	 */
	private void initListFootView(LayoutInflater inflater) {
		footView = inflater.inflate(
				R.layout.fragment_game_select_listbottom_layout, null);
	}

	/**
	 * 初始化广告区域
	 */
	private void initADView() {

		mCustomSpace = (LinearLayout) topView
				.findViewById(R.id.game_custom_space);
		mViewPager = (ViewPager) topView.findViewById(R.id.game_ad_viewpager);
		// The pager spans the full width and its height is a fixed fraction of it: a
		// 720-pixel-wide screen gives 720 * 0.4305555555555556 = 310 pixels.
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);
		int width = displaysMetrics.widthPixels;
		int height = (int) (width * 0.4305555555555556);
		mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));

		// The proxy is an anonymous subclass whose overridden handlers receive the response; this
		// request delivers one object, unlike the list-based handlers used later.
		GameCenterProxy gameSelectProxy = new GameCenterProxy() {
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				rAdBean = (RespGameSelectADBean) object;
				// With no ad images the pager is left as it was, but loading still moves on to
				// today's data.
				if (rAdBean.getADImg().size() > 0) {
					gAdAdapter = new GameSelectFocusADAdapter(mViewPager,
							getActivity(), mCustomSpace, rAdBean.getADImg(),
							"select");
					mViewPager.setAdapter(gAdAdapter);
				}
				// Today's data is requested only after the ad request succeeds. On ad failure
				// nothing further loads and the error layout with its retry button is shown.
				initToday();
			}

			// Only the error layout is shown here, not nothingLayout, and the toast appends the
			// literal text GONE to the server message.
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(msg);
				loadingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.VISIBLE);
				// A screen already left shows no toast.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg + "GONE", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		// Each request passes the current Unix time in whole seconds as text: a currentTimeMillis
		// of 1700000000123 becomes "1700000000".
		gameSelectProxy.getSelecetADData(String.valueOf(System
				.currentTimeMillis() / 1000));

	}

	/**
	 * 初始化今日主打
	 */
	private void initToday() {
		// Called from the ad success handler, so these lookups run again on every retry; they
		// search the same topView and return the same views.
		LinearLayout todayView = (LinearLayout) topView
				.findViewById(R.id.game_select_today_ly);

		LinearLayout todayLinearLayout = (LinearLayout) todayView
				.findViewById(R.id.game_today_game_item);
		RelativeLayout oldLinearLayout = (RelativeLayout) todayView
				.findViewById(R.id.game_today_message_item);

		gameImageView = (ImageView) todayView
				.findViewById(R.id.game_today_left_im);
		titleTextView = (TextView) todayView
				.findViewById(R.id.game_today_content_top_title);
		lovenumTextView = (TextView) todayView
				.findViewById(R.id.game_today_content_center_left_tv);
		sizeTextView = (TextView) todayView
				.findViewById(R.id.game_today_content_center_right_tv);
		messageTextView = (TextView) todayView
				.findViewById(R.id.game_today_content_bottom_message);
		Button downloadButton = (Button) todayView
				.findViewById(R.id.game_today_download_btn);

		// The recommend views must be bound before the request goes out, because the success
		// handler writes into rdleftImageView and the other recommend fields.
		initRecommend();

		// A fresh empty list replaces the previous one on each call, retries included.
		respGameSelectGameInfoBeans = new ArrayList<RespGameSelectGameInfoBean>();
		GameCenterProxy gameSelectProxy = new GameCenterProxy() {
			// The response has a fixed layout: entry 0 is the featured game, entries 1 to 3 are
			// the recommended games, and entry 4 carries the two notice lists. The handler
			// therefore expects at least five entries.
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				respGameSelectGameInfoBeans.clear();
				// Unchecked cast: the proxy is expected to deliver RespGameSelectGameInfoBean
				// items for this request.
				respGameSelectGameInfoBeans
						.addAll((ArrayList<RespGameSelectGameInfoBean>) list);

				titleTextView.setText(respGameSelectGameInfoBeans.get(0)
						.gettGameTitle());

				IPlatImageManager
						.from(getActivity())
						.displayImage(
								gameImageView,
								respGameSelectGameInfoBeans.get(0)
										.gettGameImg(), R.drawable.kk_loading_bg_2,
								true);

				// The love count and the size are formatted through string resources rather than
				// shown raw.
				lovenumTextView
						.setText(getString(
								R.string.game_selelct_today_love_message,
								respGameSelectGameInfoBeans.get(0)
										.gettGameloveNum()));
				sizeTextView.setText(getString(
						R.string.game_selelct_today_size_message,
						respGameSelectGameInfoBeans.get(0).gettGameSize()));
				messageTextView.setText(respGameSelectGameInfoBeans.get(0)
						.gettGameMessage());

				IPlatImageManager
						.from(getActivity())
						.displayImage(
								rdleftImageView,
								respGameSelectGameInfoBeans.get(1).gettGameImg(),
								R.drawable.kk_loading_bg_2, true);

				IPlatImageManager
						.from(getActivity())
						.displayImage(
								rdcenterImageView,
								respGameSelectGameInfoBeans.get(2).gettGameImg(),
								R.drawable.kk_loading_bg_2, true);

				IPlatImageManager
						.from(getActivity())
						.displayImage(
								rdrightImageView,
								respGameSelectGameInfoBeans.get(3).gettGameImg(),
								R.drawable.kk_loading_bg_2, true);

				rdlefTextView.setText(respGameSelectGameInfoBeans.get(1)
						.gettGameTitle());
				rdcenterTextView.setText(respGameSelectGameInfoBeans.get(2)
						.gettGameTitle());
				rdrightTextView.setText(respGameSelectGameInfoBeans.get(3)
						.gettGameTitle());

				// The flippers are bound only now, just before setPushViewFlipperfData fills them.
				initAnimItemLayout();

				setPushViewFlipperfData(respGameSelectGameInfoBeans.get(4)
						.getNoticeList(), respGameSelectGameInfoBeans.get(4)
						.getNoticeList2());
				// The three state layouts are hidden only after every header view has been filled,
				// which reveals the list.
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				// The news rows and news tiles are requested separately, each with its own
				// timestamp, and neither proxy overrides a failure handler.
				getInfoData(String.valueOf(System.currentTimeMillis() / 1000));
				getInfoDataImg(String.valueOf(System.currentTimeMillis() / 1000));
			}

			// On failure the empty layout is shown, not the error layout that holds the retry
			// button.
			public void OnFailureHandler(String msg) {
				super.OnFailureHandler(msg);
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.VISIBLE);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		};

		gameSelectProxy.getSeletTodayData(String.valueOf(System
				.currentTimeMillis() / 1000));
		// These clicks read entry 0 of respGameSelectGameInfoBeans, so they do nothing until
		// today's request has filled it.
		todayLinearLayout.setOnClickListener(this);
		oldLinearLayout.setOnClickListener(this);
		downloadButton.setOnClickListener(this);

	}

	/**
	 * 初始话推荐
	 */
	private void initRecommend() {
		// Only binds views and registers clicks; initToday's success handler fills in the images
		// and titles later.
		LinearLayout recommendLayout = (LinearLayout) topView
				.findViewById(R.id.game_select_recommend_ly);
		RelativeLayout messageLayout = (RelativeLayout) recommendLayout
				.findViewById(R.id.game_recommend_message_item);
		rdleftImageView = (ImageView) recommendLayout
				.findViewById(R.id.game_content_recommend_left_im);
		rdcenterImageView = (ImageView) recommendLayout
				.findViewById(R.id.game_content_recommend_center_im);
		rdrightImageView = (ImageView) recommendLayout
				.findViewById(R.id.game_content_recommend_right_im);

		rdlefTextView = (TextView) recommendLayout
				.findViewById(R.id.game_content_recommend_left_tv);
		rdcenterTextView = (TextView) recommendLayout
				.findViewById(R.id.game_content_recommend_center_tv);
		rdrightTextView = (TextView) recommendLayout
				.findViewById(R.id.game_content_recommend_right_tv);

		// The recommend header opens the full list of editor recommendations, handled in onClick.
		messageLayout.setOnClickListener(this);

		// The three image clicks open details for entries 1, 2 and 3 of
		// respGameSelectGameInfoBeans, once those entries exist.
		rdleftImageView.setOnClickListener(this);
		rdcenterImageView.setOnClickListener(this);
		rdrightImageView.setOnClickListener(this);
	}

	/**
	 * animation Layout
	 */
	private void initAnimItemLayout() {

		// Looked up on each call so that the fields point at the header's flippers before they are
		// filled.
		LinearLayout animLayout = (LinearLayout) topView
				.findViewById(R.id.game_top_anim_ly);

		gamepushtopFlipper = (ViewFlipper) animLayout
				.findViewById(R.id.game_content_anim_viewflippertop);
		gamepushbottomFlipper = (ViewFlipper) animLayout
				.findViewById(R.id.game_content_anim_viewflipperbottom);

	}

	/**
	 * set animlayout data
	 */

	private void setPushViewFlipperfData(List<Map<String, String>> notice1,
			List<Map<String, String>> notice2) {
		// These flags decide whether each flipper cycles: only a flipper that received real notice
		// items starts flipping, and one showing the placeholder stays still.
		boolean topFlipper = false;
		boolean bottomFlipper = false;
		// Clearing first stops repeated loads, such as after a retry, from stacking items.
		gamepushtopFlipper.removeAllViews();
		if (null != notice1 && notice1.size() > 0) {
			for (int i = 0; i < notice1.size(); i++) {

				View pushLinearLayout = LayoutInflater.from(getActivity())
						.inflate(R.layout.layout_game_top_push_item, null);
				TextView pushinfoTextView = (TextView) pushLinearLayout
						.findViewById(R.id.game_content_anim_item_content_tv);
				ImageView pushImageView = (ImageView) pushLinearLayout
						.findViewById(R.id.game_content_anim_item_right_im);

				// Each notice map is read through its title and img keys.
				pushinfoTextView.setText(notice1.get(i).get("title"));

				IPlatImageManager
						.from(getActivity())
						.displayImage(
								pushImageView,
								notice1.get(i).get("img"),
								R.drawable.kk_loading_bg_2,
								DensityUtil.dip2px(getActivity(), 60),
								DensityUtil.dip2px(getActivity(), 60));

				gamepushtopFlipper.addView(pushLinearLayout);
			}

			// All items in the strip share one click, which opens the news web view with no
			// extras.
			gamepushtopFlipper.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent webviewIntent = new Intent(getActivity(),
							NewsInfoWebViewActivity.class);
					startActivity(webviewIntent);

				}
			});
			topFlipper = true;
		} else {
			// A null or empty list gets a single placeholder view instead.
			gamepushtopFlipper.addView(initNothingPushLayout("敬请期待！", ""));
		}

		gamepushtopFlipper
				.setInAnimation(getActivity(), R.anim.push_up_in);
		gamepushtopFlipper.setOutAnimation(getActivity(),
				R.anim.push_up_out);

		if (topFlipper) {
			gamepushtopFlipper.startFlipping();
		}

		// The bottom flipper repeats the same steps with the second notice list.
		gamepushbottomFlipper.removeAllViews();
		if (null != notice2 && notice2.size() > 0) {
			for (int i = 0; i < notice2.size(); i++) {

				View pushLinearLayout = LayoutInflater.from(getActivity())
						.inflate(R.layout.layout_game_top_push_item, null);
				TextView pushinfoTextView = (TextView) pushLinearLayout
						.findViewById(R.id.game_content_anim_item_content_tv);
				ImageView pushImageView = (ImageView) pushLinearLayout
						.findViewById(R.id.game_content_anim_item_right_im);

				pushinfoTextView.setText(notice2.get(i).get("title"));

				IPlatImageManager
						.from(getActivity())
						.displayImage(
								pushImageView,
								notice2.get(i).get("img"),
								R.drawable.kk_loading_bg_2,
								DensityUtil.dip2px(getActivity(), 60),
								DensityUtil.dip2px(getActivity(), 60));

				gamepushbottomFlipper.addView(pushLinearLayout);
			}
			gamepushbottomFlipper.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent webviewIntent = new Intent(getActivity(),
							NewsInfoWebViewActivity.class);
					startActivity(webviewIntent);

				}
			});
			bottomFlipper = true;
		} else {
			gamepushbottomFlipper.addView(initNothingPushLayout("敬请期待！", ""));
		}

		gamepushbottomFlipper.setInAnimation(getActivity(),
				R.anim.push_up_in);
		gamepushbottomFlipper.setOutAnimation(getActivity(),
				R.anim.push_up_out);

		if (bottomFlipper) {
			gamepushbottomFlipper.startFlipping();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Builds the placeholder for an empty notice strip: a white, vertically centred row holding
	 * one single-line text that ends in an ellipsis when too long. The text gets two leading
	 * spaces and a width of three quarters of the screen, so a 1080-pixel screen gives 810 pixels.
	 */
	private RelativeLayout initNothingPushLayout(String message, String imgUrl) {
		final String msg = message;
		RelativeLayout pushLinearLayout = new RelativeLayout(getActivity());
		pushLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		pushLinearLayout.setBackgroundColor(Color.WHITE);
		pushLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);
		int childWidth = displaysMetrics.widthPixels;
		TextView messageTextView = new TextView(getActivity());
		messageTextView.setTextSize(14);
		messageTextView.setMaxLines(1);
		messageTextView.setEllipsize(TextUtils.TruncateAt.END);
		messageTextView.setTextColor(getActivity().getResources().getColor(
				R.color.selecter_tv_color));
		messageTextView.setText("  " + msg);
		messageTextView.setWidth((int) (childWidth * 0.75));
		pushLinearLayout.addView(messageTextView);
		return pushLinearLayout;
	}

	private void initNewsView() {

		infoleftImageView = (ImageView) topView
				.findViewById(R.id.game_select_news_left_im);
		infolefTextView = (TextView) topView
				.findViewById(R.id.game_select_news_left_tv);
		inforightTextView = (TextView) topView
				.findViewById(R.id.game_select_news_right_tv);
		inforightImageView = (ImageView) topView
				.findViewById(R.id.game_select_news_right_im);

		RelativeLayout newsheadLayout = (RelativeLayout) topView
				.findViewById(R.id.game_news_message_item);

		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);
		// Each tile takes half the screen width, and the image height is 0.58 of that half: 1080
		// pixels gives 540, then (int) 313.2 = 313.
		int width = displaysMetrics.widthPixels / 2;
		int height = (int) (width * 0.58);
		infoleftImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height));
		inforightImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height));

		// Alpha runs from 0 to 255, so 150 leaves the caption backgrounds partly see-through over
		// the images.
		infolefTextView.getBackground().setAlpha(150);
		inforightTextView.getBackground().setAlpha(150);

		// The news header switches the main host to tab 1, and the two tiles open the news web
		// view; both are handled in onClick.
		newsheadLayout.setOnClickListener(this);
		infoleftImageView.setOnClickListener(this);
		inforightImageView.setOnClickListener(this);

		// The list lives in the main layout, and topView and footView are added to it, so the
		// whole page scrolls together with the news rows.
		newsListView = (ListView) view.findViewById(R.id.game_select_news_message_list);
		respNewsListBeans = new ArrayList<RespNewsListBean>();

		gameSelectNewsAdapter = new GameSelectNewsAdapter(getActivity(),
				respNewsListBeans);
		// Header and footer are added before setAdapter, which older Android versions require.
		newsListView.addHeaderView(topView);
		newsListView.addFooterView(footView);
		newsListView.setAdapter(gameSelectNewsAdapter);
		newsListView.setOnItemClickListener(new GiftListItemOnClickListener());
		newsListView.setFocusable(false);

	}

	/**
	 * Any tapped row opens the news web view without passing the row's position or item.
	 */
	class GiftListItemOnClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent webviewIntent = new Intent(getActivity(),
					NewsInfoWebViewActivity.class);
			startActivity(webviewIntent);

		}
	}

	/**
	 * 获取新闻资讯数据
	 */

	private void getInfoData(String time) {
		// Clears and refills respNewsListBeans rather than assigning a new list, so the field
		// stays the same object that initNewsView gave the adapter.
		GameCenterProxy gameCenterProxy = new GameCenterProxy() {
			public void OnSuccessHandler(List<?> list) {
				super.OnSuccessHandler(list);
				respNewsListBeans.clear();
				respNewsListBeans
						.addAll((ArrayList<RespNewsListBean>) list);
				gameSelectNewsAdapter.notifyDataSetChanged();
			}
		};
		gameCenterProxy.getSelectInfo(time);
	}

	/**
	 * 新闻图片
	 */
	private void getInfoDataImg(String time) {
		// Reuses the ad bean type; only its info image and info title arrays are read here.
		GameCenterProxy gameCenterProxy = new GameCenterProxy() {
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				// This local shadows the rAdBean field, so the ad response stored by initADView is
				// left untouched.
				RespGameSelectADBean rAdBean = (RespGameSelectADBean) object;
				// The image and title arrays are parallel: entry 0 fills the left tile and entry 1,
				// if there is one, the right tile.
				if (rAdBean.getInfoImg().length > 0) {
					IPlatImageManager.from(getActivity()).displayImage(
							infoleftImageView, rAdBean.getInfoImg()[0],
							R.drawable.kk_loading_bg_3, true);
					infolefTextView.setText(rAdBean.getInfoTitle()[0]);
				}
				if (rAdBean.getInfoImg().length > 1) {
					IPlatImageManager.from(getActivity()).displayImage(
							inforightImageView, rAdBean.getInfoImg()[1],
							R.drawable.kk_loading_bg_3, true);
					inforightTextView.setText(rAdBean.getInfoTitle()[1]);
				}
			}
		};
		gameCenterProxy.getSelectInfoImg(time);
	}

	/**
	 * 分享
	 */
	private void initShareLayout() {

		shareBackgroundImageView = (ImageView) footView.findViewById(R.id.game_select_bottom_share_im);
		Button shareButton = (Button) footView
				.findViewById(R.id.game_select_bottom_share_btn);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);
		ScreenUtils.autoAdaptScreen(displaysMetrics, shareBackgroundImageView,
				1.0, 0.3055555555555556);
		// The share button is handled in onClick, which sends a plain-text message through the
		// system chooser.
		shareButton.setOnClickListener(this);
	}

	/** 访问网络前的界面 */

	private void intNetView() {
		neterrorLayout = (LinearLayout) view
				.findViewById(R.id.game_select_net_ly);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.game_select_loading_ly);
		nothingLayout = (LinearLayout) view
				.findViewById(R.id.game_select_nothing_ly);
		Button rstartButton = (Button) neterrorLayout
				.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);

		// If the device is offline at creation, the error layout with its retry button replaces
		// the loading layout, although the ad request has already been sent.
		if (!NetWorkStateManager.isNetworkConnected(getActivity())) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {

		// Every listener registered with this in the header, the footer and the error layout lands
		// here and is told apart by view id.
		int id = view.getId();
		switch (id) {

		/**
		 * 曝宿点击
		 */
		case R.id.game_news_message_item:
			// mainHost is a static field outside this class; when it is null, the tap does
			// nothing.
			if (null != KKGameBoxConstant.mainHost) {
				KKGameBoxConstant.mainHost.setCurrentTab(1);
			}
			break;
		case R.id.game_select_news_left_im:// 资讯详情(左)
			Intent webviewIntent = new Intent(getActivity(),
					NewsInfoWebViewActivity.class);
			startActivity(webviewIntent);
			break;
		case R.id.game_select_news_right_im:// 资讯详情（右）
			Intent webviewIntent2 = new Intent(getActivity(),
					NewsInfoWebViewActivity.class);
			startActivity(webviewIntent2);
			break;
		// When connected, this swaps the error layout for the loading layout and restarts from the
		// ad request, which every other load is chained from. When still offline, nothing changes.
		case R.id.net_rstar_btn:
			if (NetWorkStateManager.isNetworkConnected(getActivity())) {
				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				initADView();
			}
			break;

		/**
		 * 推荐
		 */
		case R.id.game_recommend_message_item:
			Intent recommend = new Intent(getActivity(),
					GameListinfoActivity.class);
			// The list screen gets a display title and an action key: edit_all here, and today_old
			// for the featured-game history below.
			recommend.putExtra("title", "编辑推荐");
			recommend.putExtra("action", "edit_all");
			startActivity(recommend);
			break;
		case R.id.game_content_recommend_left_im:
			// Entry 1 is read only if it exists; a size of 1 or less means no recommended entries
			// have arrived.
			if (respGameSelectGameInfoBeans.size() <= 1) {
				break;
			}
			Intent gameIntent2 = new Intent(getActivity(),
					GameDetailsActivity.class);
			gameIntent2.putExtra("gameTitle", respGameSelectGameInfoBeans
					.get(1).gettGameTitle());
			gameIntent2.putExtra("gameID", respGameSelectGameInfoBeans.get(1)
					.gettGameID());
			startActivity(gameIntent2);
			break;
		case R.id.game_content_recommend_center_im:
			if (respGameSelectGameInfoBeans.size() <= 2) {
				break;
			}
			Intent gameIntent3 = new Intent(getActivity(),
					GameDetailsActivity.class);
			gameIntent3.putExtra("gameTitle", respGameSelectGameInfoBeans
					.get(2).gettGameTitle());
			gameIntent3.putExtra("gameID", respGameSelectGameInfoBeans.get(2)
					.gettGameID());
			startActivity(gameIntent3);
			break;
		case R.id.game_content_recommend_right_im:
			if (respGameSelectGameInfoBeans.size() <= 3) {
				break;
			}
			Intent gameIntent4 = new Intent(getActivity(),
					GameDetailsActivity.class);
			gameIntent4.putExtra("gameTitle", respGameSelectGameInfoBeans
					.get(3).gettGameTitle());
			gameIntent4.putExtra("gameID", respGameSelectGameInfoBeans.get(3)
					.gettGameID());
			startActivity(gameIntent4);
			break;

		/**
		 * 今日主打
		 */
		case R.id.game_today_message_item:
			Intent gameListIntent = new Intent(getActivity(),
					GameListinfoActivity.class);
			gameListIntent.putExtra("title", "今日主打");
			gameListIntent.putExtra("action", "today_old");
			startActivity(gameListIntent);
			break;
		case R.id.game_today_game_item:
			if (respGameSelectGameInfoBeans.isEmpty()) {
				break;
			}
			Intent gameIntent = new Intent(getActivity(),
					GameDetailsActivity.class);
			gameIntent.putExtra("gameID", respGameSelectGameInfoBeans.get(0)
					.gettGameID());
			gameIntent.putExtra("gameTitle", respGameSelectGameInfoBeans.get(0)
					.gettGameTitle());
			startActivity(gameIntent);
			break;
		case R.id.game_today_download_btn:
			if (respGameSelectGameInfoBeans.isEmpty()) {
				break;
			}
			// Copies today's featured entry into a GameBean for the download manager. The same
			// version value fills both versionCode and versionName, and the id text goes through
			// Integer.parseInt, so it must be a plain integer.
			RespGameSelectGameInfoBean todayBean = respGameSelectGameInfoBeans.get(0);
			GameBean gameBean = new GameBean();
			gameBean.apkLink = todayBean.gettGameUrl();
			gameBean.packageName = todayBean.gettGamePageage();
			gameBean.icon = todayBean.gettGameImg();
			// An empty size stays 0; the size is shown as megabytes, e.g. "74.5".
			if (!StringUtil.isEmpty(todayBean.gettGameSize())) {
				gameBean.apkSize = Double.parseDouble(todayBean.gettGameSize());
			}
			gameBean.id = Integer.parseInt(todayBean.gettGameID());
			gameBean.title = todayBean.gettGameTitle();
			gameBean.versionCode = todayBean.gettGameVersion();
			gameBean.versionName = todayBean.gettGameVersion();
			gameBean.gameType = 1;
			KKGameBox.getInstance_2().downloadManager.ItemDownload(gameBean);
			break;
		case R.id.game_select_bottom_share_btn:
			// Shares a fixed plain-text message through the system chooser; FLAG_ACTIVITY_NEW_TASK
			// is set on the inner send intent.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					"亲，我在明星玩家盒子哦，你们也快来下载吧");
			shareIntent.setType("text/plain");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(shareIntent, "更多分享"));
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the image manager's work when the view is destroyed, since the image views it was
		// filling belong to that view.
		IPlatImageManager.from(getActivity()).stop();
	}

}
