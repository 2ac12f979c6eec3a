/*
 * Shows stored push messages in reverse of their stored order, read from
 * PushMessagCollectionHander. The list is reloaded whenever the PushMessageRecevier registered
 * here calls its handler for a PUSHMESSAGE_ACTION broadcast. The receiver stays registered from
 * onCreateView to onDestroyView.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.UserMessageListAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.entiy.RespMessageBean;
import com.oblelio.kkgamebox.net.utils.PushMessagCollectionHander;
import com.oblelio.kkgamebox.recevier.PushMessageRecevier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserMessageFragment extends KKGameBaseFragment{
    private View view;
    private ListView gameListView;
    private LinearLayout nothingLayout;
    private List<RespMessageBean> respMessageBeans;
    private UserMessageListAdapter userMessageListAdapter;
    private PushMessageRecevier pushMessageRecevier;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_user_message_layout, null);
        intiView();
        initPushRecevier();
        return view;
    }

    private void intiView() {
        gameListView= (ListView) view.findViewById(R.id.user_message_content_list);
        nothingLayout= (LinearLayout) view.findViewById(R.id.user_message_content_nothing_ly);
        respMessageBeans=new ArrayList<RespMessageBean>();
        userMessageListAdapter=new UserMessageListAdapter(getActivity(), respMessageBeans);
        gameListView.setAdapter(userMessageListAdapter);
        setListData();
    }
    /**
     * A null result shows the empty layout. A non-null result, even an empty one, shows the list.
     */
    public void setListData(){
        List<RespMessageBean> reBeans=PushMessagCollectionHander.getMessageData();
        if(reBeans!=null){
            respMessageBeans.clear();
            // Reverses the returned list in place before copying it, for example [a, b, c] becomes
            // [c, b, a].
            Collections.reverse(reBeans);
            respMessageBeans.addAll(reBeans);
            userMessageListAdapter.notifyDataSetChanged();
            nothingLayout.setVisibility(View.GONE);
            gameListView.setVisibility(View.VISIBLE);
        }else {
            nothingLayout.setVisibility(View.VISIBLE);
            gameListView.setVisibility(View.GONE);
        }
    }
    private void initPushRecevier() {
        IntentFilter filter = new IntentFilter(KKGameBoxConstant.PUSHMESSAGE_ACTION);
        pushMessageRecevier = new PushMessageRecevier();
        // setListData runs each time the receiver calls this handler, which reloads the whole
        // list.
        pushMessageRecevier.netEventHandlers.add(new PushMessageRecevier.PushMessageEvenHander() {
            @Override
            public void message( ) {
                setListData();
            }
        });
        // Registered on the activity, so onDestroyView unregisters it from the same activity.
        getActivity().registerReceiver(pushMessageRecevier, filter);
    }
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(pushMessageRecevier);
        super.onDestroyView();
    }
}
