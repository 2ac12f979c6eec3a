/*
 * Shows one gift pack's details, fetched for the giftID extra, and lets the user claim it.
 * onCreate wires the header, then the gift views, then the network-error view. The request is sent
 * from initGiftLayout, and its proxy callback fills respGitfInfoBean and gameID, which the click
 * handler later reads. The loading, no-data and network-error layouts are toggled so the request
 * outcome decides which one shows. Claiming runs a chain of checks (connectivity, remaining stock,
 * game installed, stored user ID) and stops with a toast or dialog at the first one that fails,
 * before calling UsersKit.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGitfInfoBean;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.net.utils.UsersKit;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.DensityUtil;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.CustomDialog;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

/**
 * 礼包详情界面（领取界面）
 */
public class GiftDetailsActivity extends KKGameBaseFragmnetActivity implements
		View.OnClickListener {

	/**
	 * Root inflated in onCreate; every findViewById in this class searches from it, so it must be
	 * set before init, initGiftLayout or intNetView run.
	 */
	private View view;
	/** 上下文对象 */
	private Context mContext;
	/** 礼包详情实体 */
	private RespGitfInfoBean respGitfInfoBean;
	/** 礼包ID */
	private String giftID;
	/** 游戏ID */
	private String gameID;
	/** 加载控件布局 */
	private LinearLayout loadingLayout;
	/** 网络异常 */
	private LinearLayout neterrorLayout;
	/** 暂无数据 */
	private LinearLayout nothingLayout;
	/** 游戏LOGO */
	private ImageView gameImageView;
	/** 游戏名称 */
	private TextView titleTextView;
	/** 领取进度显示 */
	private TextView numTextView;
	/** 领取进度显示控件 */
	private ProgressBar numProgressBar;
	/** 领取时间 */
	private TextView rtimeTextView;
	/** 领取条件 */
	private TextView rutleTextView;
	/** 礼包详情 */
	private TextView infoTextView;
	/** 兑换时间 */
	private TextView etimeTextView;
	/** 使用方法 */
	private TextView useTextView;
	/** 查看游戏按钮 */
	private Button gameButton;
	/** 领取按钮 */
	private Button giftButton;

	/**
	 * OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = LayoutInflater.from(GiftDetailsActivity.this).inflate(
				R.layout.activity_giftdetails_layout, null);

		setContentView(view);
		/** 加入堆栈 */
		mStackManager.getStackManager().pushActivity(this);

		// May be null when the launching Intent lacks the extra; initGiftLayout then skips the
		// request.
		giftID = getIntent().getStringExtra("giftID");
		// mContext is set before the init calls so the proxy callbacks and click handlers that use
		// it see a value. intNetView runs last because it hides loadingLayout, which
		// initGiftLayout assigns.
		mContext = this;
		// 初始化
		init();
		// 初始化礼包布局
		initGiftLayout();
		// 初始化网络异常后按钮
		intNetView();
	}

	/**
	 * 初始化头布局
	 */
	private void init() {
		RelativeLayout headLayout = (RelativeLayout) view
				.findViewById(R.id.header);
		LinearLayout backImageView = (LinearLayout) headLayout
				.findViewById(R.id.TOP_BACK_BUTTON);
		TextView titeTextView = (TextView) headLayout
				.findViewById(R.id.TITLE_TEXT);
		titeTextView.setText("礼包详情");
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
	}

	/**
	 * 初始化网络异常后布局
	 */
	private void intNetView() {
		neterrorLayout = (LinearLayout) view
				.findViewById(R.id.gift_details_net_ly);
		Button rstartButton = (Button) neterrorLayout
				.findViewById(R.id.net_rstar_btn);
		rstartButton.setOnClickListener(this);
		// When offline at start, any request from initGiftLayout has still been sent; here the
		// loading panel is swapped for the error panel at once.
		if (!NetWorkStateManager.isNetworkConnected(GiftDetailsActivity.this)) {
			loadingLayout.setVisibility(View.GONE);
			neterrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 实例化领礼包页控件，并加载礼包详情
	 */
	private void initGiftLayout() {
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.gift_details_loading_ly);

		nothingLayout = (LinearLayout) view
				.findViewById(R.id.gift_details_nothing_ly);

		gameImageView = (ImageView) view.findViewById(R.id.gift_top_left_im);
		titleTextView = (TextView) view.findViewById(R.id.gift_top_center_tv);

		numTextView = (TextView) view.findViewById(R.id.gift_center_right_tv);
		numProgressBar = (ProgressBar) view
				.findViewById(R.id.gift_center_center_pb);

		rtimeTextView = (TextView) view.findViewById(R.id.gift_content_time_tv);
		rutleTextView = (TextView) view
				.findViewById(R.id.gift_content_conditions_tv);
		infoTextView = (TextView) view
				.findViewById(R.id.gift_content_details_tv);
		etimeTextView = (TextView) view
				.findViewById(R.id.gift_content_exchange_tv);
		useTextView = (TextView) view.findViewById(R.id.gift_content_use_tv);
		gameButton = (Button) view.findViewById(R.id.gift_bottom_btn);
		giftButton = (Button) view.findViewById(R.id.gift_top_right_btn);

		gameButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);

		if (!StringUtil.isEmpty(giftID)) {
			// The timestamp is in whole seconds: 1234567 ms becomes "1234" after integer division.
			getGiftDetailsData(giftID, String.valueOf(System.currentTimeMillis() / 1000));
		}
	}

	/**
	 * 请求礼包详情并刷新界面，time为秒级时间戳
	 */
	private void getGiftDetailsData(String giftID, String time) {
		GameCenterProxy gameCenterProxy = new GameCenterProxy() {
			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				// Cached for the click handler, which reads stock, package name and game ID from
				// it; until a success arrives it stays null.
				respGitfInfoBean = (RespGitfInfoBean) object;
				loadingLayout.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.GONE);
				neterrorLayout.setVisibility(View.GONE);
				IPlatImageManager.from(mContext).displayImage(gameImageView,
						respGitfInfoBean.getGameImg(), R.drawable.kk_loading_bg_2,
						DensityUtil.dip2px(mContext, 70),
						DensityUtil.dip2px(mContext, 70));

				titleTextView.setText(respGitfInfoBean.getGameTitle());
				// giftNum is shown as a percent and also drives the progress bar; if it carries a
				// fraction, the int cast truncates it, so 42.9 gives "42%" and progress 42.
				numTextView.setText(String.valueOf((int) respGitfInfoBean.getGiftNum())
						+ "%");
				numProgressBar.setProgress((int) respGitfInfoBean.getGiftNum());
				rtimeTextView.setText(respGitfInfoBean.getGiftRTime());
				rutleTextView.setText(respGitfInfoBean.getGiftRult());
				infoTextView.setText(respGitfInfoBean.getGiftInfo());
				etimeTextView.setText(respGitfInfoBean.getGiftETime());
				useTextView.setText(respGitfInfoBean.getGiftuse());

				// gameID is assigned only here, so the claim call in onClick sends the game ID
				// from the last successful response.
				gameID = respGitfInfoBean.getGameID();
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(msg);
				loadingLayout.setVisibility(View.GONE);
				// Code -2 is treated as "no data" and shows the empty panel. Every other failure
				// code shows the network-error panel with its retry button, and both paths toast
				// msg.
				if (code == -2) {
					nothingLayout.setVisibility(View.VISIBLE);
					neterrorLayout.setVisibility(View.GONE);
				} else {
					nothingLayout.setVisibility(View.GONE);
					neterrorLayout.setVisibility(View.VISIBLE);
				}

				Toast.makeText(GiftDetailsActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		};
		gameCenterProxy.getGiftDetailsData(giftID,time);
	}

	/**
	 * 游戏未安装弹窗提示~！
	 */
	private void showDialog() {
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitele("礼包领取");
		customDialog.setMessage("你要安装了游戏之后才能领取领礼包哦~");
		customDialog.setLeftBtnInfo("知道了");
		customDialog.setRightBtnInfo("游戏详情");
		customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {

			@Override
			public void cancle() {
			}

			@Override
			public void agreen() {
				// Opens the game page for the gift's game, using the title and ID from the loaded
				// details.
				Intent gameIntent = new Intent(mContext,
						GameDetailsActivity.class);
				gameIntent.putExtra("gameTitle",
						respGitfInfoBean.getGameTitle());
				gameIntent.putExtra("gameID", respGitfInfoBean.getGameID());
				startActivity(gameIntent);
			}
		});
		customDialog.show();
	}

	/**
	 * 需要登陆，弹窗提示~!
	 */
	private void loginDialog() {
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitele("礼包领取");
		customDialog.setMessage("礼包需要登录");
		customDialog.setLeftBtnInfo("知道了");
		customDialog.setRightBtnInfo("登录");
		customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {

			@Override
			public void cancle() {
			}

			@Override
			public void agreen() {

				Intent loginIntent = new Intent(GiftDetailsActivity.this,
						LoginActivity.class);
				// Starts LoginActivity without finishing this screen, so the user can come back
				// and tap claim again.
				startActivity(loginIntent);
			}
		});
		customDialog.show();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.TOP_BACK_BUTTON:
			/** 返回键 */
			onBackPressed();
			break;
		case R.id.net_rstar_btn:
			/** 重新加载按钮 */
			if (NetWorkStateManager.isNetworkConnected(GiftDetailsActivity.this)) {
				loadingLayout.setVisibility(View.VISIBLE);
				neterrorLayout.setVisibility(View.GONE);
				getGiftDetailsData(giftID, String.valueOf(System.currentTimeMillis()/1000));
			}

			break;
		case R.id.gift_bottom_btn:
			/** 底部查看游戏按钮 */
			Intent gameIntent = new Intent(mContext, GameDetailsActivity.class);
			// Only the game ID is passed here, unlike the dialog path, which also sends the title.
			gameIntent.putExtra("gameID", respGitfInfoBean.getGameID());
			startActivity(gameIntent);
			break;
		case R.id.gift_top_right_btn:
			/** 礼包领取按钮 */
			SharePreferenceUtil sUtil = new SharePreferenceUtil(this,
					"user_login_info");

			// Checks run in a fixed order and the first failing one ends the tap: offline toast,
			// then out-of-stock toast, then install dialog, then login dialog. Only when all pass
			// is the claim sent with the stored user ID.
			if (!NetWorkStateManager.isNetworkConnected(mContext)) {
				Toast.makeText(mContext, R.string.network_uncollection_message,
						Toast.LENGTH_SHORT).show();
			} else {
				if (respGitfInfoBean.getGiftNum() == 0) {
					Toast.makeText(mContext, "抱歉！ 该礼包已经领取完了~",
							Toast.LENGTH_SHORT).show();
				} else {

					// Install status is looked up by the game's package name from the details
					// response.
					if (!ApkInfoUtil.hasInstallApk(mContext,
							respGitfInfoBean.getGamePackageName())) {
						/** 弹窗提示 请先安装游戏 */
						showDialog();
					} else {
						if (StringUtil.isEmpty(sUtil.getUserID())) {
							loginDialog();
						} else {
							/** 调用接口领取礼包 */
							UsersKit.userGetGift(mContext, sUtil.getUserID(),
									giftID, gameID, "1", String.valueOf(System.currentTimeMillis()/1000));
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

}
