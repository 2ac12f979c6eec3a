/*
 * Static helpers that send user requests through anonymous UserProxy subclasses and act on each
 * result through dialogs, logs, the "user_login_info" preferences or KKGameBox static flags. Each
 * method builds its proxy with overridden success and failure handlers before issuing the request,
 * so the handlers can use the local dialogs and contexts. Sign-in and logout both broadcast
 * KKGameBoxConstant.LOGIN_ACTION, which LoginRecevier turns into handler calls carrying
 * KKGameBox.USER_STATE. The collection, install and sign-in requests are sent only with a network;
 * the gift requests are sent without that check.
 */
package com.oblelio.kkgamebox.net.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.net.proxy.UserProxy;
import com.oblelio.kkgamebox.utils.DeviceInfo;
import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.CustomDialog;
import com.oblelio.kkgamebox.view.CustomProgressDialog;

public class UsersKit {

	/** 获取礼包保存礼包码 **/
	public static void userGetGift(final Context mContext, String uID, String gID, String gameID, String islogin,
			String time) {
		// The progress dialog is shown just before the request, and both handlers dismiss it.
		final CustomProgressDialog customProgressDialog = new CustomProgressDialog(mContext);
		final Context context = mContext;
		UserProxy userProxy = new UserProxy() {

			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				customProgressDialog.dismiss();
				// The success payload is cast to String and used as the gift code in the message
				// and on the clipboard.
				final String code = (String) object;

				CustomDialog customDialog = new CustomDialog(context);
				customDialog.setTitele("领取成功");
				customDialog.setMessage("恭喜您，抢到了！请您尽快使用!\n激活码： " + code);
				customDialog.setLeftBtnInfo("关闭");
				customDialog.setRightBtnInfo("复制");

				// Only the right "复制" button does anything here: it copies the code and shows a
				// toast. The left button's callback is empty.
				customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {

					@Override
					public void cancle() {
					}

					@Override
					public void agreen() {
						ClipboardManager cmb = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(code);
						Toast.makeText(context, "领取成功已复制激活码", Toast.LENGTH_SHORT).show();
					}
				});

				customDialog.show();
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(code, msg);
				customProgressDialog.dismiss();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		};
		// Shown only after both handlers are set up, so either handler can dismiss it.
		customProgressDialog.show();
		userProxy.userGetGift(uID, gID, gameID, islogin, time);
	}

	/** 盒子数据采集 **/
	public static void boxCollectInfo(Context context) {
		UserProxy userProxy = new UserProxy() {

			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				LogUtils.showlogi("盒子数据数据采集", object.toString());
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(code, msg);
				LogUtils.showlogi("盒子数据数据采集", msg);
			}
		};
		if (NetWorkStateManager.isNetworkConnected(context)) {
			// The timestamp is in whole seconds, so 12345678 ms is sent as "12345".
			userProxy.collectInfo(DeviceInfo.getIMEI(context), DeviceInfo.getIMSI(context), DeviceInfo.getModel(),
					DeviceInfo.getSysVersion(), String.valueOf(System.currentTimeMillis() / 1000));

		}
	}

	/** 盒子安装量采集 **/
	public static void boxInstall(Context context) {
		UserProxy userProxy = new UserProxy() {

			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);
				LogUtils.showlogi("盒子安装数量采集", (String) object);
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(code, msg);
				LogUtils.showlogi("盒子安装数量采集", msg);
			}
		};
		if (NetWorkStateManager.isNetworkConnected(context)) {
			// Sends only a seconds timestamp. The success handler casts the payload to String,
			// unlike the toString call in boxCollectInfo.
			userProxy.gameInstall(String.valueOf(System.currentTimeMillis() / 1000));
		}
	}

	/** 用户每日签到操作 **/
	public static void userSignin(final Activity context, final boolean isShowDialog) {
		final Activity mActivity = context;
		final SharePreferenceUtil uPreferenceUtil = new SharePreferenceUtil(mActivity,
				"user_login_info");
		/** 获取用户经验值 **/
		final int experienceValue = Integer.parseInt(uPreferenceUtil.getUserExperience()) + 1;

		final CustomProgressDialog customDialog = new CustomProgressDialog(mActivity);

		final boolean mIsShowDialog = isShowDialog;

		// isShowDialog controls two things: whether the progress dialog appears, and whether the
		// calling activity is finished with a result.
		if (mIsShowDialog) {
			customDialog.show();
		}

		UserProxy userProxy = new UserProxy() {

			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);

				/** 修改用户经验值 **/
				uPreferenceUtil.setUserExperience(String.valueOf(experienceValue));

				LogUtils.showlogi("用户每日签到", (String) object);

				/** 发送广播 **/
				Intent recevierIntent = new Intent();
				// The broadcast is sent whether sign-in succeeds or fails, so login listeners
				// refresh in both cases.
				recevierIntent.setAction(KKGameBoxConstant.LOGIN_ACTION);
				mActivity.sendBroadcast(recevierIntent);
				LogUtils.showlogi("登录Activity", "-----用户登录------");

				// The dialog was shown only when isShowDialog is true, so this checks before
				// dismissing.
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}

				/** 关闭登录界面 **/
				if (mIsShowDialog) {
					// The caller receives RESULT_OK with "logincallback" set to "1" before this
					// activity finishes. The failure path returns the same result.
					Intent intent1 = new Intent();
					intent1.putExtra("logincallback", "1");
					mActivity.setResult(Activity.RESULT_OK, intent1);
					mActivity.finish();
				}

			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				// On failure the stored experience is left unchanged.
				super.OnFailureHandler(code, msg);
				LogUtils.showlogi("用户每日签到", msg);

				/** 发送广播 **/
				Intent recevierIntent = new Intent();
				recevierIntent.setAction(KKGameBoxConstant.LOGIN_ACTION);
				mActivity.sendBroadcast(recevierIntent);
				LogUtils.showlogi("登录Activity", "-----用户登录------");

				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}

				/** 关闭登录界面 **/
				if (mIsShowDialog) {
					Intent intent1 = new Intent();
					intent1.putExtra("logincallback", "1");
					mActivity.setResult(Activity.RESULT_OK, intent1);
					mActivity.finish();
				}
			}

		};

		// A request needs both a network and a stored user name. Without them nothing is sent; with
		// the dialog shown, the failure handler then dismisses it and finishes the activity.
		if (NetWorkStateManager.isNetworkConnected(context) && !StringUtil.isEmpty(uPreferenceUtil.getUserName())) {
			// The arguments are the stored user name, the constant "1" and a seconds timestamp.
			userProxy.userSignin(uPreferenceUtil.getUserName(), String.valueOf(1),
					String.valueOf(System.currentTimeMillis() / 1000));
		} else if (mIsShowDialog) {
			// The failure handler is called directly with code -1. When no dialog is shown, the
			// broadcast and result are skipped entirely.
			userProxy.OnFailureHandler(-1, "网络链接异常");
		}
	}

	/** 验证用户的领取礼包的一些限制,判断用户是否具有领取所有礼包的权限 **/
	public static void userValidationGift(final Context mContext, String uID, String packagename, String time) {
		UserProxy userProxy = new UserProxy() {

			@Override
			public void OnSuccessHandler(Object object) {
				super.OnSuccessHandler(object);

				String stateString = (String) object;
				final SharePreferenceUtil uPreferenceUtil = new SharePreferenceUtil(mContext,
						"user_login_info");
				// The all-gift flag is set to 1 only for state "2" with a stored user ID. Other
				// answers leave the flag as it was, since nothing here resets it.
				if (stateString.equals("2") && !StringUtil.isEmpty(uPreferenceUtil.getUserID())) {
					KKGameBox.USER_GETALLGIFT = 1;
				}
			}

			@Override
			public void OnFailureHandler(int code, String msg) {
				super.OnFailureHandler(code, msg);
				// Failures go only to standard output, with no dialog or toast.
				System.out.println(msg);
			}

		};
		userProxy.userValidationGift(uID, packagename, time);
	}

	/** 清除用户信息 **/
	public static void usersLogout(Activity activity) {
		SharePreferenceUtil userPreferenceUtil = new SharePreferenceUtil(activity,
				"user_login_info");

		userPreferenceUtil.setUserID("");
		userPreferenceUtil.setUserName("");
		userPreferenceUtil.setUserPassword("");
		// The experience is reset to "0", not "", so a later userSignin can still parse it as an
		// integer.
		userPreferenceUtil.setUserExperience("0");
		// USER_STATE is cleared before the broadcast, so login handlers read 0.
		KKGameBox.USER_STATE = 0;
		/** 发送广播 **/
		Intent recevierIntent = new Intent();
		recevierIntent.setAction(KKGameBoxConstant.LOGIN_ACTION);
		activity.sendBroadcast(recevierIntent);
		LogUtils.showlogi("登录Activity", "-----用户注销------");
	}
}
