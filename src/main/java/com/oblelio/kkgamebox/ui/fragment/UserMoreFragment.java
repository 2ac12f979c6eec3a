/*
 * Shows a user page with a login header and a menu whose rows open login, favorites, gifts,
 * settings, feedback, about and an update check. Login state is kept in the static
 * KKGameBox.USER_STATE, which is set from the stored user ID when the view is created and copied
 * into isLogin by setUserInfo. Logout clears the stored credentials, sets the state to 0 and
 * broadcasts LOGIN_ACTION. The LoginRecevier registered here answers that broadcast by calling
 * setUserInfo, so the header follows it. initUserImagely runs before the receiver is registered,
 * so the views that setUserInfo uses already exist.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.recevier.LoginRecevier;
import com.oblelio.kkgamebox.ui.activity.AboutUsActivity;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.ui.activity.SettingActivity;
import com.oblelio.kkgamebox.ui.activity.UserDealWebViewActivity;
import com.oblelio.kkgamebox.ui.activity.UserFeedbackActivity;
import com.oblelio.kkgamebox.ui.activity.UserInfoListActivity;
import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.utils.UpdataManager;
import com.oblelio.kkgamebox.view.CustomDialog;

public class UserMoreFragment extends KKGameBaseFragment implements View.OnClickListener {
    private  View view;
    private ImageView userImageView;
    private TextView unloginTextView;
    private TextView unameTextView;
    private LoginRecevier loginRecevier;
    private LinearLayout userinforightLayout;
    private SharePreferenceUtil uPreferenceUtil;
    /**
     * Controls the click cases that depend on login. Only setUserInfo writes it.
     */
    private boolean isLogin=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_user_more_layout, null);
        initItem();
        initUserImagely();
        initLoginRecevier();
        return view;
    }

    /**
     * 初始监听
     */
    private void initItem() {
        LinearLayout loginLayout= (LinearLayout) view.findViewById(R.id.user_head_login_item_ly);
        LinearLayout aboutusLayout= (LinearLayout) view.findViewById(R.id.user_head_aboutus_item_ly);
        LinearLayout loveLayout= (LinearLayout) view.findViewById(R.id.user_head_love_item_ly);
        LinearLayout giftLayout= (LinearLayout) view.findViewById(R.id.user_head_gift_item_ly);
        LinearLayout settingLayout= (LinearLayout) view.findViewById(R.id.user_head_setting_item_ly);
        LinearLayout feedbackLayout= (LinearLayout) view.findViewById(R.id.user_head_feedback_item_ly);
        LinearLayout updataLayout= (LinearLayout) view.findViewById(R.id.user_head_updata_item_ly);
        loginLayout.setOnClickListener(this);
        aboutusLayout.setOnClickListener(this);
        loveLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        updataLayout.setOnClickListener(this);
    }

    /**
     * 初始登入界面
     */
    private void initUserImagely() {
        unloginTextView= (TextView) view.findViewById(R.id.user_head_item_unlogin_tv);
        unameTextView= (TextView) view.findViewById(R.id.user_head_item_uname_tv);
        userImageView= (ImageView) view.findViewById(R.id.user_head_item_left_im);
        userinforightLayout= (LinearLayout) view.findViewById(R.id.user_head_item_right_ly);
        // An empty stored user ID counts as logged out, and any other value counts as logged in.
        uPreferenceUtil=new SharePreferenceUtil(getActivity(), "user_login_info");
        if(StringUtil.isEmpty(uPreferenceUtil.getUserID())){
            KKGameBox.USER_STATE=0;
        }else {
            KKGameBox.USER_STATE=1;
        }
        setUserInfo();
        userImageView.setOnClickListener(this);
        userinforightLayout.setOnClickListener(this);
    }

    /**
     * 设置用户镖头像信息
     */
    private void setUserInfo() {
        // Reads the static state rather than the preferences, so a change made to USER_STATE
        // elsewhere shows up on the next call.
        if(KKGameBox.USER_STATE==1){
            isLogin=true;
            unloginTextView.setVisibility(View.GONE);
            userinforightLayout.setVisibility(View.VISIBLE);
            unameTextView.setText(uPreferenceUtil.getUserName());
            unameTextView.setVisibility(View.VISIBLE);
            userImageView.setImageResource(R.drawable.ff_head_icon_1);
        }else{
            isLogin=false;
            unloginTextView.setVisibility(View.VISIBLE);
            userinforightLayout.setVisibility(View.GONE);
            unameTextView.setVisibility(View.GONE);
            userImageView.setImageResource(R.drawable.ic_login_default_my);
        }
    }
    private void initLoginRecevier() {
        IntentFilter filter = new IntentFilter(KKGameBoxConstant.LOGIN_ACTION);
        loginRecevier = new LoginRecevier();
        // The code argument is not used. The header is rebuilt from USER_STATE each time.
        loginRecevier.netEventHandlers.add(new LoginRecevier.LoginEvenHander() {
            @Override
            public void isLogin(int code) {
                setUserInfo();
            }
        });
        getActivity().registerReceiver(loginRecevier, filter);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the switch. Request code 100 is used for both the login and
        // settings launches.
        if (resultCode == Activity.RESULT_OK&&resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 100:
                  if(data!=null){
                      Bundle bundle=data.getExtras();
                      if(bundle!=null){
                          String result=bundle.getString("logincallback");
                          if(result.equals("1")){
                          }
                      }
                  }
                break;
          }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 弹出提示框
     */
    private void showDialog() {
        CustomDialog customDialog=new CustomDialog(getActivity());
        customDialog.setTitele("退出登录");
        customDialog.setMessage("是否确定退出登录");
        customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
            @Override
            public void cancle() {
            }
            @Override
            public void agreen() {
                // With the ID blank, the next initUserImagely reads the user as logged out.
                uPreferenceUtil.setUserID("");
                uPreferenceUtil.setUserName("");
                uPreferenceUtil.setUserPassword("");
                KKGameBox.USER_STATE=0;
                Intent recevierIntent=new Intent();
                recevierIntent.setAction(KKGameBoxConstant.LOGIN_ACTION);
                // The header is updated only through this broadcast, which this fragment's
                // receiver turns into a setUserInfo call.
                getActivity().sendBroadcast(recevierIntent);
                LogUtils.showlogi("登录Activity", "-----用户注销------");
            }
        });
        customDialog.show();
    }

    @Override
    public void onClick(View view) {
       int id=view.getId();
       switch (id) {
    case R.id.user_head_login_item_ly:
      // The login row does something only while the user is logged out.
      if(!isLogin){
          Intent loginIntent=new Intent(getActivity(), LoginActivity.class);
          startActivityForResult(loginIntent, 100);
      }
        break;
    case R.id.user_head_item_left_im:
      if(isLogin){
          Intent lostIntent=new Intent(getActivity(), UserDealWebViewActivity.class);
          // Fills the URL template with the argument "1" and the stored user ID, in that order.
          String userUlr=String.format(KKGameBoxConstant.USERIOFO_URL, "1",uPreferenceUtil.getUserID());
          lostIntent.putExtra("GoUrl", userUlr);
          lostIntent.putExtra("Title", "个人中心");
          startActivity(lostIntent);
      }
        break;
    case R.id.user_head_item_right_ly://退出
      // Checks the stored ID rather than isLogin before offering logout.
      if(!StringUtil.isEmpty(uPreferenceUtil.getUserID())){
          showDialog();
      }
        break;
    case R.id.user_head_love_item_ly:
       // When logged out, favorites and gifts both send the user to login with request code 100
       // instead.
       if(isLogin){
           Intent loveIntent=new Intent(getActivity(),UserInfoListActivity.class);
           loveIntent.putExtra("title", "我的收藏");
           loveIntent.putExtra("action", "get_game_fav");
           startActivity(loveIntent);
       }else {
           Intent loginIntent=new Intent(getActivity(), LoginActivity.class);
           startActivityForResult(loginIntent, 100);
       }
        break;
    case R.id.user_head_gift_item_ly:
       if(isLogin){
              Intent giftIntent=new Intent(getActivity(),UserInfoListActivity.class);
              giftIntent.putExtra("title", "我的礼包");
              giftIntent.putExtra("action", "get_my_gift");
              startActivity(giftIntent);
           }else {
               Intent loginIntent=new Intent(getActivity(), LoginActivity.class);
               startActivityForResult(loginIntent, 100);
           }
        break;
    case R.id.user_head_setting_item_ly:   //设置
        Intent settingIntent=new Intent(getActivity(), SettingActivity.class);
        // Settings also uses request code 100, so its result goes through the same
        // onActivityResult case as login.
        startActivityForResult(settingIntent, 100);
        break;
      
    case R.id.user_head_updata_item_ly:
     // The update check runs only while connected; otherwise a toast is shown.
     if(NetWorkStateManager.isNetworkConnected(getActivity())){
         UpdataManager.getInstance().checkUpdata(getActivity(), UpdataManager.manualUpdata);
     }else{
         Toast.makeText(getActivity(), R.string.network_uncollection_message, Toast.LENGTH_SHORT).show();
     }
        break;
      
    case R.id.user_head_feedback_item_ly:
        Intent feedbackIntent=new Intent(getActivity(), UserFeedbackActivity.class);
        feedbackIntent.putExtra("title", "意见反馈");
        feedbackIntent.putExtra("feedback","1");
        startActivity(feedbackIntent);
        break;
      
    case R.id.user_head_aboutus_item_ly:
        Intent aboutusInten=new Intent(getActivity(), AboutUsActivity.class);
        startActivity(aboutusInten);
        break;
    default:
        break;
    }
    }
    @Override
    public void onDestroyView() {
      // Unregisters the receiver that initLoginRecevier registered on the same activity.
      getActivity().unregisterReceiver(loginRecevier);
      super.onDestroyView();
    }
}
