/*
 * Shows the comment list for one news item, whose ID arrives as the "NewsID" intent extra, and
 * lets a logged-in user post a new comment to it. Each fetch goes through an anonymous UserProxy
 * whose handlers switch between the loading, network-error and nothing layouts, then refill the
 * shared list behind the adapter. Posting reads the user ID that the login screen stores under
 * "user_login_info" and sends the user to LoginActivity when it is empty. A successful post
 * triggers a re-fetch. It also sets a flag that thisend returns to the caller as the
 * "infocallback" result extra.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.InfoRecommendListAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGameInfoCommentBean;
import com.oblelio.kkgamebox.net.proxy.UserProxy;
import com.oblelio.kkgamebox.net.utils.UsersKit;
import com.oblelio.kkgamebox.utils.DeviceInfo;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoReListActivity extends KKGameBaseFragmnetActivity implements View.OnClickListener {

    private View view;
    private Context mContext;

    private EditText contentEditText;
    private ListView infoReListView;

    private LinearLayout neterrorLayout;
    private LinearLayout loadingLayout;
    private LinearLayout nothingLayout;
    /**
     * Taken from the "NewsID" extra and used as the info ID for every fetch and post; it stays
     * null if the launching intent omits the extra.
     */
    private String NewsID;

    /**
     * Backing list for iAdapter; the fetch handler clears and refills this same instance, so the
     * adapter never needs a new list reference.
     */
    private List<RespGameInfoCommentBean> respGameInfoCommentBeans;
    private InfoRecommendListAdapter iAdapter;

    /**
     * Reported to the caller on exit: "0" means nothing was posted here, and it becomes "1" after
     * any successful comment post, even if later fetches fail.
     */
    private String infoChangeType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(
                R.layout.activity_inforelist_layout, null);
        setContentView(view);
        mStackManager.getStackManager().pushActivity(this);
        NewsID = getIntent().getStringExtra("NewsID");

        mContext = this;
        // intNetView must run before init, so the three state layouts are assigned before init
        // starts the first request whose handlers use them.
        initHead();
        intNetView();
        init();
    }

    private void initHead() {
        RelativeLayout headLayout = (RelativeLayout) view
                .findViewById(R.id.header);
        LinearLayout backImageView = (LinearLayout) headLayout
                .findViewById(R.id.TOP_BACK_BUTTON);
        ImageButton rightButton = (ImageButton) headLayout
                .findViewById(R.id.TOP_RIGHT_SETTINGBUTTON);
        TextView reTextView = (TextView) headLayout
                .findViewById(R.id.TOP_RIGHT_RECOMMEDNTV);
        // The shared header is reduced to just the back control, which is routed to onClick.
        rightButton.setVisibility(View.GONE);
        backImageView.setVisibility(View.VISIBLE);
        reTextView.setVisibility(View.GONE);
        backImageView.setOnClickListener(this);

    }

    private void init() {
        infoReListView = (ListView) view
                .findViewById(R.id.info_list_content_list);
        contentEditText = (EditText) view
                .findViewById(R.id.info_list_content_rt);
        LinearLayout sendLayout = (LinearLayout) view
                .findViewById(R.id.info_list_send_ly);
        sendLayout.setOnClickListener(this);
        respGameInfoCommentBeans = new ArrayList<RespGameInfoCommentBean>();
        iAdapter = new InfoRecommendListAdapter(mContext,
                respGameInfoCommentBeans);
        infoReListView.setAdapter(iAdapter);
        // The time argument is whole seconds: 12345678 ms divided by 1000 gives "12345", with the
        // remainder dropped.
        getUserInfoRe(NewsID, String.valueOf(System.currentTimeMillis() / 1000));

        // When the adapter reports success through this callback, the whole list is fetched again
        // so the shown data matches the server.
        iAdapter.setAddInfoAgreenListener(new InfoRecommendListAdapter.AddInfoAgreenListener() {

            @Override
            public void success() {
                getUserInfoRe(NewsID,
                        String.valueOf(System.currentTimeMillis() / 1000));

            }
        });
    }

    /**
     * 网络状态初始化
     */
    private void intNetView() {
        neterrorLayout = (LinearLayout) view
                .findViewById(R.id.info_list_comments_net_ly);
        loadingLayout = (LinearLayout) view
                .findViewById(R.id.info_list_comments_loading_ly);
        nothingLayout = (LinearLayout) view
                .findViewById(R.id.info_list_comments_nothing_ly);

        Button rstartButton = (Button) neterrorLayout
                .findViewById(R.id.net_rstar_btn);
        rstartButton.setOnClickListener(this);

        // Only the offline case is handled here, by swapping the loading view for the error view
        // whose retry button is net_rstar_btn; init still issues its request afterwards.
        if (!NetWorkStateManager.isNetworkConnected(this)) {

            loadingLayout.setVisibility(View.GONE);
            neterrorLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Fetches the comments for infoID; the result lands only in the proxy callbacks, which update
     * the layouts and dismiss the progress dialog.
     */
    private void getUserInfoRe(String infoID, String time) {

        UserProxy userProxy = new UserProxy() {

            @Override
            public void OnSuccessHandler(List<?> list) {
                super.OnSuccessHandler(list);

                loadingLayout.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.GONE);
                neterrorLayout.setVisibility(View.GONE);

                customProgressDialog.dismiss();
                // Replaces rather than appends, so repeated refreshes never duplicate rows; the
                // raw cast assumes the proxy returns an ArrayList of comment beans.
                respGameInfoCommentBeans.clear();
                respGameInfoCommentBeans.addAll((ArrayList) list);
                iAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailureHandler(int code, String msg) {
                // Any fetch failure shows the nothing layout and the message, not the
                // network-error layout, so the retry button stays hidden.
                super.OnFailureHandler(msg);

                loadingLayout.setVisibility(View.GONE);
                neterrorLayout.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.VISIBLE);
                customProgressDialog.dismiss();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        };
        userProxy.getUserInfoRecommend(infoID, time);
    }

    /**
     * Posts one comment; only a non-empty content reaches the proxy, and only then is the progress
     * dialog shown.
     */
    private void userAddInfoRe(String uID, String infoID, String mac,
                               String content, String time) {
        UserProxy userProxy = new UserProxy() {

            @Override
            public void OnSuccessHandler(Object object) {
                super.OnSuccessHandler(object);

                contentEditText.setText("");
                // Set before the refresh so the caller learns of the post even if the following
                // fetch fails.
                infoChangeType = "1";
                Toast.makeText(mContext, (String) object, Toast.LENGTH_SHORT).show();
                getUserInfoRe(NewsID,
                        String.valueOf(System.currentTimeMillis() / 1000));

            }

            @Override
            public void OnFailureHandler(int code, String msg) {
                customProgressDialog.dismiss();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // A failure code of -1 clears the local login through UsersKit and opens the login
                // screen; other codes only show the message.
                if (code == -1) {
                    UsersKit.usersLogout(InfoReListActivity.this);
                    Intent loginIntent = new Intent(InfoReListActivity.this,
                            LoginActivity.class);
                    startActivity(loginIntent);
                }

            }
        };
        if (!StringUtil.isEmpty(content) && content.length() > 0) {
            customProgressDialog.show();
            userProxy.userAddInfoRe(uID, infoID, mac, content, time);
        } else {
            Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every exit path goes through here: it returns RESULT_OK with infoChangeType as
     * "infocallback" and finishes.
     */
    private void thisend() {
        Intent intent = new Intent();
        intent.putExtra("infocallback", infoChangeType);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back press, with repeat count 0, exits via thisend; auto-repeated or
        // other keys fall through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            thisend();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.TOP_BACK_BUTTON:

                thisend();

                break;

            case R.id.info_list_send_ly:

                // The network check comes first, so an offline tap never reads the field or the
                // stored user.
                if (NetWorkStateManager.isNetworkConnected(mContext)) {
                    SharePreferenceUtil sUtil = new SharePreferenceUtil(
                            mContext, "user_login_info");
                    String content = StringUtil.StringFilter(StringUtil
                            .removespace(contentEditText.getText().toString()
                                    .trim()));
                    // The user ID in "user_login_info" is the logged-in marker; if it is empty,
                    // the user is sent to LoginActivity and nothing is posted.
                    if (!StringUtil.isEmpty(sUtil.getUserID())) {
                        userAddInfoRe(sUtil.getUserID(), NewsID,
                                DeviceInfo.getMacAddress(mContext), content,
                                String.valueOf(System.currentTimeMillis() / 1000));
                    } else {
                        Toast.makeText(mContext, R.string.users_unlogin_message,
                                Toast.LENGTH_SHORT).show();
                        Intent loginIntent = new Intent(mContext,
                                LoginActivity.class);
                        startActivity(loginIntent);
                    }

                } else {
                    Toast.makeText(mContext, R.string.network_uncollection_message,
                            Toast.LENGTH_SHORT).show();
                }

                break;
            // Retry only acts when online; it shows loading again before re-fetching, and does
            // nothing while still offline.
            case R.id.net_rstar_btn:
                if (NetWorkStateManager.isNetworkConnected(mContext)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    neterrorLayout.setVisibility(View.GONE);
                    getUserInfoRe(NewsID, String.valueOf(System.currentTimeMillis() / 1000));
                }
                break;

            default:
                break;
        }

    }

}
