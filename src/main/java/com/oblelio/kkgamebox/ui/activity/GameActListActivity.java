/*
 * Lists the events for one day. The "ActDay" extra sets the start of a time range that ends now;
 * the range is sent through GameCenterProxy, and the answer fills a ListView. Three overlay
 * layouts (loading, network error, nothing found) are toggled by a network check at start and by
 * the request callbacks. intNetView must run before init, because init sends the request whose
 * callbacks use the overlay fields. The error layout's retry button resends the range with a fresh
 * end time.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameActListViewAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGameActListBean;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class GameActListActivity extends KKGameBaseFragmnetActivity implements
        View.OnClickListener {

    private View view;
    private ListView actListView;
    private GameActListViewAdapter gameActListViewAdapter;
    private LinearLayout neterrorLayout;
    private LinearLayout loadingLayout;
    private LinearLayout nothingLayout;
    /**
     * Backing list shared with the adapter. It is changed in place and never reassigned, so the
     * adapter keeps seeing the same list.
     */
    private List<RespGameActListBean> respGameActListBeans;
    private Context mContext;
    private String currentDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = LayoutInflater.from(this).inflate(
                R.layout.activity_game_actlist_layout, null);

        setContentView(view);
        mStackManager.getStackManager().pushActivity(this);
        // Passed unchanged to AppTools.getDayLong each time the range is built, both at start and
        // on retry.
        currentDay = getIntent().getStringExtra("ActDay");
        mContext = this;
        customProgressDialog = new CustomProgressDialog(mContext);
        initHeadView();
        intNetView();
        init();

    }

    private void initHeadView() {
        RelativeLayout headLayout = (RelativeLayout) view
                .findViewById(R.id.header);
        LinearLayout backImageView = (LinearLayout) headLayout
                .findViewById(R.id.TOP_BACK_BUTTON);

        TextView titleTextView = (TextView) headLayout
                .findViewById(R.id.TITLE_TEXT);

        titleTextView.setText("当日活动");
        backImageView.setVisibility(View.VISIBLE);
        // 设置事件
        backImageView.setOnClickListener(this);

    }

    private void init() {
        actListView = (ListView) view.findViewById(R.id.game_actlist_content_list);
        respGameActListBeans = new ArrayList<>();
        gameActListViewAdapter = new GameActListViewAdapter(this, respGameActListBeans);
        actListView.setAdapter(gameActListViewAdapter);

        // Start and end are both divided by 1000 and sent as decimal strings. The end is the
        // current clock in whole seconds, so 12345678 ms becomes "12345".
        String startTime = String.valueOf(AppTools.getDayLong(currentDay) / 1000);
        String endTime = String.valueOf(System.currentTimeMillis() / 1000);
        getActListData(startTime, endTime);
    }

    private void getActListData(String startTime, String endTime) {
        GameCenterProxy gameCenterProxy = new GameCenterProxy() {
            @Override
            public void OnSuccessHandler(List<?> list) {
                super.OnSuccessHandler(list);
                // Success hides all three overlays, so a retry that succeeds also clears the
                // network error layout. An empty list then brings back only the nothing-found
                // layout.
                loadingLayout.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.GONE);
                neterrorLayout.setVisibility(View.GONE);
                if (list.size() > 0) {
                    // The cast assumes an ArrayList of RespGameActListBean. Results replace the
                    // list the adapter holds (a retry answered twice lists each event once), and
                    // the adapter shows them after notifyDataSetChanged.
                    respGameActListBeans.clear();
                    respGameActListBeans.addAll((ArrayList<RespGameActListBean>) list);
                    gameActListViewAdapter.notifyDataSetChanged();

                } else {
                    nothingLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void OnFailureHandler(int code, String msg) {
                // Only the message reaches the base handler; the code is not passed on. The
                // loading layout gives way to the nothing-found layout, and the network error
                // layout keeps its current state.
                super.OnFailureHandler(msg);
                loadingLayout.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        };
        gameCenterProxy.getGameActListData(startTime, endTime);
    }

    /**
     * 数据位加载中
     */
    private void intNetView() {
        neterrorLayout = (LinearLayout) view
                .findViewById(R.id.game_actlist_net_ly);
        loadingLayout = (LinearLayout) view
                .findViewById(R.id.game_actlist_loading_ly);
        nothingLayout = (LinearLayout) view
                .findViewById(R.id.game_actlist_nothing_ly);

        Button rstartButton = (Button) neterrorLayout
                .findViewById(R.id.net_rstar_btn);
        rstartButton.setOnClickListener(this);
        // The check only changes overlays. init still sends the request, and its callbacks reset
        // the overlays when an answer arrives.
        if (!NetWorkStateManager.isNetworkConnected(this)) {
            loadingLayout.setVisibility(View.GONE);
            neterrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TOP_BACK_BUTTON:
                onBackPressed();
                break;
            case R.id.net_rstar_btn:
                // With no connection the tap does nothing, and the error layout stays up.
                if (NetWorkStateManager.isNetworkConnected(mContext)) {
                    String startTime = String.valueOf(AppTools.getDayLong(currentDay) / 1000);
                    String endTime = String.valueOf(System.currentTimeMillis() / 1000);
                    getActListData(startTime, endTime);
                }
                break;
        }
    }
}
