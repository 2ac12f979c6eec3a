/*
 * Shows the app's settings screen: four check boxes bound to stored flags, plus rows for a
 * home-screen shortcut, clearing the cache, and logging in or out. onCreate inflates the layout,
 * wires the views in initItem and then loads the saved values in getSettingInfo. Tapping a row
 * toggles its box, and every box change goes through onCheckedChanged, which writes the new value
 * to the "setting_info" preferences and, for push, resumes or stops JPush. Login state lives in
 * the "user_login_info" preferences and KKGameBox.USER_STATE; the login row either starts
 * LoginActivity for a result or confirms a logout, and both outcomes update the row label.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.ShortcutUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.CustomDialog;
import com.lidroid.xutils.exception.DbException;

/**
 * 软件设置的Activity
 */
public class SettingActivity extends KKGameBaseFragmnetActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * The first object reads and writes the setting flags in "setting_info"; the second reads and
	 * writes user ID, name, password and experience in "user_login_info".
	 */
	private SharePreferenceUtil uPreferenceUtil, userPreferenceUtil;
	private View view;
	/**
	 * Each box mirrors one stored flag, and its view id selects which flag onCheckedChanged
	 * writes.
	 */
	private CheckBox pushMessageBox, updataBox, wifidownBox, instanllBox;
	private TextView loginstateTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_setting_layout, null);
		setContentView(view);
		mStackManager.getStackManager().pushActivity(this);
		uPreferenceUtil = new SharePreferenceUtil(this, "setting_info");
		userPreferenceUtil = new SharePreferenceUtil(this,
				"user_login_info");
		// Order matters: initItem must find the boxes before getSettingInfo sets them. Because the
		// listeners are already attached, each setChecked that changes a box's state runs
		// onCheckedChanged, which writes back the same value and, for the push box, calls JPush.
		init();
		initItem();
		getSettingInfo();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// 控件初始化
		RelativeLayout headLayout = (RelativeLayout) view
				.findViewById(R.id.header);
		LinearLayout backImageView = (LinearLayout) headLayout
				.findViewById(R.id.TOP_BACK_BUTTON);
		TextView titleTextView = (TextView) headLayout
				.findViewById(R.id.TITLE_TEXT);
		titleTextView.setText("应用设置");
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
	}

	/**
	 * 设置Item
	 */
	private void initItem() {
		// item项实例
		RelativeLayout pushMessageLayout = (RelativeLayout) view
				.findViewById(R.id.setting_push_message_item);
		RelativeLayout updataLayout = (RelativeLayout) view
				.findViewById(R.id.setting_updata_item);
		RelativeLayout wifidownLayout = (RelativeLayout) view
				.findViewById(R.id.setting_wifi_download_item);
		RelativeLayout instanllLayout = (RelativeLayout) view
				.findViewById(R.id.setting_isinstall_item);
		RelativeLayout lauchLayout = (RelativeLayout) view
				.findViewById(R.id.setting_lauch_item);
		RelativeLayout delcacheLayout = (RelativeLayout) view
				.findViewById(R.id.settings_delcache_item);
		RelativeLayout loginstateLayout = (RelativeLayout) view
				.findViewById(R.id.setting_loginstate_item);
		loginstateTextView = (TextView) view
				.findViewById(R.id.setting_loginstate_item_tv);
		// item按钮实例
		pushMessageBox = (CheckBox) view
				.findViewById(R.id.setting_push_message_checkbox);
		updataBox = (CheckBox) view.findViewById(R.id.setting_updata_checkbox);
		wifidownBox = (CheckBox) view
				.findViewById(R.id.setting_wifi_download_checkbox);
		instanllBox = (CheckBox) view
				.findViewById(R.id.setting_isinstall_checkbox);
		// 设置监听器
		pushMessageLayout.setOnClickListener(this);
		updataLayout.setOnClickListener(this);
		wifidownLayout.setOnClickListener(this);
		instanllLayout.setOnClickListener(this);
		lauchLayout.setOnClickListener(this);
		delcacheLayout.setOnClickListener(this);
		loginstateLayout.setOnClickListener(this);
		pushMessageBox.setOnCheckedChangeListener(this);
		updataBox.setOnCheckedChangeListener(this);
		wifidownBox.setOnCheckedChangeListener(this);
		instanllBox.setOnCheckedChangeListener(this);
		// 控件初始化
		if (!StringUtil.isEmpty(userPreferenceUtil.getUserID())) {
			loginstateTextView
					.setText(getString(R.string.setting_info_account_message));
		} else {
			loginstateTextView
					.setText(getString(R.string.unlogin_name_message));
		}
	}

	/**
	 * 读取配置信息
	 */
	private void getSettingInfo() {
		if (uPreferenceUtil != null) {
			// Each box takes the value returned by the matching SharePreferenceUtil getter for
			// "setting_info".
			pushMessageBox.setChecked(uPreferenceUtil.getMsgNotify());
			updataBox.setChecked(uPreferenceUtil.getUpdataMsg());
			wifidownBox.setChecked(uPreferenceUtil.getWifiDownload());
			instanllBox.setChecked(uPreferenceUtil.getInstall());
		}
	}

	/**
	 * 显示设置信息提示框
	 */
	private void showDialog() {
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitele("删除缓存");
		customDialog.setMessage("是否删除应用缓存文件");
		customDialog
				.setCustomDialogListener(new CustomDialog.CustomDialogListener() {

					@Override
					public void cancle() {
					}

					@Override
					public void agreen() {
						// The cache is cleared first, and then PUSHMESSAGE_ACTION is broadcast to
						// any registered receivers; choosing cancel does nothing.
						KKGameBox.getInstance_2().clearAppCache();
						Intent recevierIntent1 = new Intent();
						recevierIntent1
								.setAction(KKGameBoxConstant.PUSHMESSAGE_ACTION);
						sendBroadcast(recevierIntent1);
					}
				});
		customDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (resultCode == Activity.RESULT_OK) {
				// 300 is the request code used when the login row starts LoginActivity. The label
				// changes only when the returned "logincallback" extra is "1"; any other result
				// leaves it as it is.
				if (requestCode == 300 && data != null) {
					Bundle bundle = data.getExtras();
					// 获取返回参数
					if (bundle != null) {
						String code = bundle.getString("logincallback");
						if (code.equals("1")) {
							loginstateTextView
									.setText(getString(R.string.setting_info_account_message));
						}
					}

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_push_message_item:
			// The row only toggles the box and does not write the preference itself, so
			// onCheckedChanged saves the value for both row taps and direct box taps.
			pushMessageBox.toggle();
			break;
		case R.id.setting_updata_item:
			updataBox.toggle();
			break;
		case R.id.setting_wifi_download_item:
			wifidownBox.toggle();
			// This is tested after the toggle. For example, turning the flag on while off Wi-Fi
			// stops all downloads at once, but turning it off, or turning it on while on Wi-Fi,
			// stops nothing. A DbException from the download manager is only printed.
			if (wifidownBox.isChecked()) {
				if (!NetWorkStateManager.isWifiConnected(this)) {
					try {
						KKGameBox.getInstance_2().downloadManager
								.stopAllDownload();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.setting_isinstall_item:
			instanllBox.toggle();
			break;
		case R.id.setting_lauch_item:
			// Adds a launcher shortcut built from the app icon drawable and the common_message
			// string.
			ShortcutUtil.createShortCut(this, R.drawable.ic_kkgamebox5,
					R.string.common_message);
			break;
		case R.id.settings_delcache_item:
			showDialog();
			break;
		case R.id.TOP_BACK_BUTTON:
			onBackPressed();
			break;
		case R.id.setting_loginstate_item:// 登陆切换
			// Same rule as in initItem: a stored user ID leads to the logout confirmation, and an
			// empty one leads to LoginActivity with request code 300.
			if (!StringUtil.isEmpty(userPreferenceUtil.getUserID())) {
				showLoginoutDialog();
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent, 300);
			}

			break;
		default:
			break;
		}
	}

	// 退出登录操作
	private void showLoginoutDialog() {
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitele("退出登录");
		customDialog.setMessage("是否确定退出登录");
		customDialog
				.setCustomDialogListener(new CustomDialog.CustomDialogListener() {

					@Override
					public void cancle() {
					}

					@Override
					public void agreen() {
						// Logout empties the user ID, which the logged-in test reads, along with
						// the name and password. It resets experience to "0" and USER_STATE to 0,
						// updates the label, and then broadcasts LOGIN_ACTION.
						userPreferenceUtil.setUserID("");
						userPreferenceUtil.setUserName("");
						userPreferenceUtil.setUserPassword("");
						userPreferenceUtil.setUserExperience("0");
						KKGameBox.USER_STATE = 0;
						loginstateTextView
								.setText(getString(R.string.unlogin_name_message));
						Intent recevierIntent = new Intent();
						recevierIntent
								.setAction(KKGameBoxConstant.LOGIN_ACTION);
						sendBroadcast(recevierIntent);
						LogUtils.showlogi("登录Activity", "-----用户注销------");
					}

				});

		customDialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The four id tests are separate ifs, but each box has its own id, so one change writes
		// exactly one flag.
		if (buttonView.getId() == R.id.setting_push_message_checkbox) {
			uPreferenceUtil.setMsgNotify(isChecked);

			if (isChecked) {
				// JPush is resumed or stopped with the application context, not this activity.
				JPushInterface.resumePush(getApplicationContext());
			} else {
				JPushInterface.stopPush(getApplicationContext());
			}
		}
		if (buttonView.getId() == R.id.setting_updata_checkbox)
			uPreferenceUtil.setUpdataMsg(isChecked);
		if (buttonView.getId() == R.id.setting_wifi_download_checkbox)
			uPreferenceUtil.setWifiDownload(isChecked);
		if (buttonView.getId() == R.id.setting_isinstall_checkbox)
			uPreferenceUtil.setInstall(isChecked);

	}
}
