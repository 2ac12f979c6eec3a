/*
 * Shows the stored push messages newest first, with an empty-state panel and a settings button
 * that is dimmed and unclickable when there is nothing to show. onCreate builds the header and
 * list, then registers a receiver for the push-message action; every broadcast on that action
 * reloads the list through setListData. The settings button opens a title menu whose clear
 * callback asks for confirmation, deletes the stored messages, reloads the list and broadcasts the
 * same action. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.UserMessageListAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespMessageBean;
import com.oblelio.kkgamebox.net.utils.PushMessagCollectionHander;
import com.oblelio.kkgamebox.recevier.PushMessageRecevier;
import com.oblelio.kkgamebox.view.CustomDialog;
import com.oblelio.kkgamebox.view.CustomTitleMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户消息
 */
public class UserMessageActivity extends KKGameBaseFragmnetActivity implements View.OnClickListener, CustomTitleMenu.CustomTitleMenuListener {

    private ListView gameListView;              //消息列表
    private UserMessageListAdapter userMessageListAdapter;      //消息数据适配器
    /**
     * The adapter holds this same list object, so setListData changes it in place with clear and
     * addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<RespMessageBean> respMessageBeans;                   //消息对象列表
    private LinearLayout nothingLayout;                         //没有数据时提示
    private ImageButton settingButton;
    private PushMessageRecevier pushMessageRecevier;

    /**
     * Root of the inflated layout; initHeadView and intiView look up their children through it, so
     * it must be set before either runs.
     */
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_user_message_layout, null);
        setContentView(view);

        mStackManager.getStackManager().pushActivity(this);
        // Must run before intiView, which sets the image and clickable state on settingButton;
        // that field stays null until initHeadView finds it.
        initHeadView();
        intiView();
        // Registered last because its callback calls setListData, which needs the adapter and
        // views created in intiView.
        initPushRecevier();
    }

    /**
     * 初始化头部栏
     */
    private void initHeadView() {
        // The back button is searched for inside the header RelativeLayout, while the settings
        // button is found from the root view.
        LinearLayout backLayout = (LinearLayout) ((RelativeLayout) view.findViewById(R.id.header)).findViewById(R.id.TOP_BACK_BUTTON);
        settingButton = (ImageButton) view.findViewById(R.id.TOP_RIGHT_SETTINGBUTTON);

        backLayout.setVisibility(View.VISIBLE);
        settingButton.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);

    }

    /**
     * 初始化控件
     */
    private void intiView(){

        gameListView = (ListView) view.findViewById(R.id.user_message_content_list);
        nothingLayout = (LinearLayout) view.findViewById(R.id.user_message_content_nothing_ly);

        List<RespMessageBean> reBeans = PushMessagCollectionHander.getMessageData();
        if(reBeans != null){
            settingButton.setImageResource(com.oblelio.kkgamebox.R.drawable.ic_more_actionbar);
            settingButton.setClickable(true);
        }else{
            settingButton.setImageResource(com.oblelio.kkgamebox.R.drawable.ic_more_actionbar_dark);
            settingButton.setClickable(false);
        }

        // The adapter is bound to an empty list first; setListData fills it with the stored
        // messages.
        respMessageBeans = new ArrayList<RespMessageBean>();
        userMessageListAdapter = new UserMessageListAdapter(this, respMessageBeans);
        gameListView.setAdapter(userMessageListAdapter);

        setListData();
    }

    /**
     * 设置消息列表数据
     */
    public void setListData() {
        List<RespMessageBean> reBeans = PushMessagCollectionHander.getMessageData();
        // Only null counts as no data; a non-null empty list takes this branch, hiding the empty
        // panel and enabling the button.
        if(reBeans != null){
            respMessageBeans.clear();
            // Reverses the returned list itself before copying, so the last stored entry is shown
            // first: stored A, B, C displays as C, B, A.
            Collections.reverse(reBeans);
            respMessageBeans.addAll(reBeans);
            userMessageListAdapter.notifyDataSetChanged();

            nothingLayout.setVisibility(View.GONE);
            gameListView.setVisibility(View.VISIBLE);

            settingButton.setImageResource(com.oblelio.kkgamebox.R.drawable.ic_more_actionbar);
            settingButton.setClickable(true);
        }else{
            settingButton.setImageResource(com.oblelio.kkgamebox.R.drawable.ic_more_actionbar_dark);
            settingButton.setClickable(false);

            nothingLayout.setVisibility(View.VISIBLE);
            gameListView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化Push广播接收器
     */
    private void initPushRecevier(){
        IntentFilter filter = new IntentFilter(KKGameBoxConstant.PUSHMESSAGE_ACTION);
        pushMessageRecevier = new PushMessageRecevier();
        // The receiver calls message() on each handler in netEventHandlers, which here reloads the
        // list.
        pushMessageRecevier.netEventHandlers.add(new PushMessageRecevier.PushMessageEvenHander() {

            @Override
            public void message() {
                setListData();
            }
        });
        registerReceiver(pushMessageRecevier,filter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.TOP_BACK_BUTTON) {
            onBackPressed();
        }

        if (view.getId() == R.id.TOP_RIGHT_SETTINGBUTTON) {
            // A new menu is built and anchored to the settings button on each tap; it reports a
            // clear choice back through clear() on this activity.
            CustomTitleMenu customTitleMenu = new CustomTitleMenu(this);
            customTitleMenu.showPopupWindow(settingButton);
            customTitleMenu.setCustomTitleMenuListener(this);
        }
    }

    @Override
    public void clear() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitele("清除所有消息");
        customDialog.setMessage("要清除所有消息吗？");
        customDialog.setLeftBtnInfo("取消");
        customDialog.setRightBtnInfo("确认");
        customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {

            @Override
            public void cancle() {
            }

            @Override
            public void agreen() {
                // Stored data is deleted before setListData reloads, so the list reflects the
                // deletion; the broadcast that follows also reaches this activity's own receiver,
                // which reloads once more.
                PushMessagCollectionHander.deleteMessageData();
                setListData();
                Intent recevierIntent = new Intent();
                recevierIntent.setAction(KKGameBoxConstant.PUSHMESSAGE_ACTION);
                sendBroadcast(recevierIntent);
            }
        });
        customDialog.show();
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in initPushRecevier and runs before super.onDestroy.
        unregisterReceiver(pushMessageRecevier);
        super.onDestroy();
    }
}
