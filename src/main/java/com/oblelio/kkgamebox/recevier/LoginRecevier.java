/*
 * On LOGIN_ACTION, which UsersKit sends after sign-in and logout, passes KKGameBox.USER_STATE to
 * each handler in the public netEventHandlers list. The receiver carries no login data itself, so
 * handlers see whatever the static flag holds when the broadcast arrives, for example 0 right
 * after usersLogout.
 */
package com.oblelio.kkgamebox.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.utils.LogUtils;

import java.util.ArrayList;

public class LoginRecevier extends BroadcastReceiver {

	private LoginEvenHander mEventHandler;

	public interface LoginEvenHander {
		void isLogin(int isLogin);
	}

	public void setLoginEvenHander(LoginEvenHander nEventHandler) {
		this.mEventHandler = nEventHandler;
	}

	public ArrayList<LoginEvenHander> netEventHandlers = new ArrayList<LoginEvenHander>();

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(KKGameBoxConstant.LOGIN_ACTION)) {

			if (netEventHandlers.size() > 0) {
				for (LoginEvenHander handler : netEventHandlers) {
					handler.isLogin(KKGameBox.USER_STATE);
				}
			}
			LogUtils.showlogi("广播", "----监听登录状态广播----");
		}
	}
}
