/*
 * Shows a paged ranking of games loaded through GameCenterProxy, and switches between the list and
 * its loading, empty and network-error layouts. initView asks for page 1 with loadtype 0, which
 * replaces the rows. A drag that ends with the footer in view asks for the next page with loadtype
 * 1, which appends rows. The success and failure callbacks share currentpage, the bean list and
 * the progress dialog with those triggers. A package add/remove receiver redraws the rows, and the
 * retry button reloads the current page.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameRankListViewAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.entiy.RespGameListBean;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class GameRankFragment extends KKGameBaseFragment implements View.OnTouchListener, View.OnClickListener{
    private View view;
    private ListView rankListView;
    private LinearLayout loadingLayout,neterrorLayout,nothingLayout;
    private CustomProgressDialog customProgressDialog;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP. A nonzero count tells a drag from a
     * plain tap, and onTouch resets it to 0 on each up.
     */
    private int scrollviewIndex=0;
    /**
     * The 1-based page number sent to the server. It goes up by one before each next-page request,
     * comes back down if that request fails while rows are shown, and returns to 1 in onDestroy.
     */
    private int currentpage=1;
    private GameRankListViewAdapter gameRankListViewAdapter;
    private List<RespGameListBean> respGameListBeans;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_game_rank_layout, null);
        initView();
        intNetView();
        initApkiRecevier();
        return view;
    }

    private void initView() {
        rankListView= (ListView) view.findViewById(R.id.game_rank_content_list);
        loadingLayout= (LinearLayout) view.findViewById(R.id.game_rank_loading_ly);
        nothingLayout= (LinearLayout) view.findViewById(R.id.game_rank_nothing_ly);

        View bottomView=getActivity().getLayoutInflater().inflate(R.layout.layout_game_list_bottom,null);
        // The footer counts as one extra item in getCount, which is what onTouch relies on to
        // detect the bottom of the list.
        rankListView.addFooterView(bottomView);
        customProgressDialog=new CustomProgressDialog(getActivity());
        // The adapter holds this same list object, so the callbacks change it in place and then
        // call notifyDataSetChanged.
        respGameListBeans=new ArrayList<RespGameListBean>();
        gameRankListViewAdapter=new GameRankListViewAdapter(getActivity(), respGameListBeans);
        rankListView.setAdapter(gameRankListViewAdapter);
        rankListView.setOnTouchListener(this);
        // The time argument is the current time in whole seconds as a string, for example 12345678
        // ms becomes "12345".
        getRankData(String.valueOf(System.currentTimeMillis()/1000), currentpage, 0);
    }


    /**
     * 为网络错误布局做准备
     */
    private void intNetView() {
        neterrorLayout= (LinearLayout) view.findViewById(R.id.game_rank_net_ly);
        Button rstartButton=(Button) neterrorLayout.findViewById(R.id.net_rstar_btn);
        rstartButton.setOnClickListener(this);
        // Only the layouts change when offline here. The first request has already been sent by
        // initView.
        if(!NetWorkStateManager.isNetworkConnected(getActivity())){
            loadingLayout.setVisibility(View.GONE);
            neterrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检测安装
     */
    private void initApkiRecevier() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Both actions only redraw the existing rows. The ranking is not fetched again.
     */
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            intent.getDataString().substring(8);
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                gameRankListViewAdapter.notifyDataSetChanged();
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                gameRankListViewAdapter.notifyDataSetChanged();
            }
        };
    };
    /**
     * 网络请求
     * @param time
     * @param currentpage
     */
    private void getRankData(String time,int currentpage,final int loadtype){
        // loadtype is captured by the callbacks: 0 means a first load or retry that replaces the
        // rows, and 1 means a next page that is appended.
        GameCenterProxy gameSelectProxy=new GameCenterProxy(){
            @Override
            public void OnSuccessHandler(List<?> list) {
                super.OnSuccessHandler(list);
                loadingLayout.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.GONE);
                neterrorLayout.setVisibility(View.GONE);
                // An empty page leaves currentpage at the page that was asked for, so the next
                // drag to the bottom asks for the page after it.
                if(list.size()>0){
                    if(loadtype==0){
                        respGameListBeans.clear();
                    }
                    // The cast relies on the proxy delivering RespGameListBean elements for this
                    // request.
                    respGameListBeans.addAll((ArrayList<RespGameListBean>)list);
                    gameRankListViewAdapter.notifyDataSetChanged();
                }else{
                    if(loadtype==0){
                        nothingLayout.setVisibility(View.VISIBLE);
                    }else if(getActivity()!=null){
                        // A screen already left shows no toast.
                        Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }
                // The dialog is shown only before next-page requests, so a first load finds it
                // hidden and skips the dismiss.
                if(customProgressDialog.isShowing()){
                    customProgressDialog.dismiss();
                }
            }
            @Override
            public void OnFailureHandler(int code, String msg) {
                // Only msg is passed to the parent handler; code is not used here.
                super.OnFailureHandler(msg);
                loadingLayout.setVisibility(View.GONE);
                // Rows already shown stay, and the failed next page is asked for again on the
                // next scroll to the bottom. With no rows, the retry layout replaces the list.
                if(respGameListBeans.size()>0){
                    GameRankFragment.this.currentpage--;
                }else{
                    neterrorLayout.setVisibility(View.VISIBLE);
                }
                if(customProgressDialog.isShowing()){
                    customProgressDialog.dismiss();
                }
                if(getActivity()!=null){
                    Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The page is sent as a decimal string, for example page 3 as "3".
        gameSelectProxy.getRnakData(time, String.valueOf(currentpage));
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            scrollviewIndex++;
            break;
        default:
            break;
        }

        // For example, a tap with no movement leaves the count at 0 and loads nothing, while a
        // drag with five moves reaches 5 and is then reset.
        if (event.getAction() == MotionEvent.ACTION_UP&&scrollviewIndex>0) {
            scrollviewIndex=0;
            // At the bottom when the list's last item, the footer, is in view.
            if (rankListView.getLastVisiblePosition() == rankListView.getCount() - 1) {
                // 数据到底可以在此写网络请求数据 ，及数据的处理
                currentpage++;
                // Shown before the request and dismissed by whichever callback runs.
                customProgressDialog.show();
                getRankData(String.valueOf(System.currentTimeMillis() / 1000),
                        currentpage, 1);
            }
       }
        // Returns false so the list still handles the touch and scrolls.
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        currentpage=1;
        // Unregisters the receiver that initApkiRecevier registered on the same activity.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        int editId=view.getId();
        switch (editId) {
        case R.id.net_rstar_btn:
            // While still offline, the click does nothing and the retry layout stays visible.
            if(NetWorkStateManager.isNetworkConnected(getActivity())){
                loadingLayout.setVisibility(View.VISIBLE);
                neterrorLayout.setVisibility(View.GONE);
                // Retries the current page as a first load (loadtype 0), so the results replace
                // the list and an empty page shows the empty layout.
                getRankData(String.valueOf(System.currentTimeMillis() / 1000),
                        currentpage, 0);
            }
            break;
        default:
            break;
        }
    }
}
