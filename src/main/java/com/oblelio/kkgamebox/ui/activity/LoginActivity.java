/*
 * Signs a user in with an account and password, taken either from the login button or from the GO
 * action on the password field's keyboard. Both paths trim the inputs and call login, which blocks
 * empty values and otherwise sends the request through an anonymous UserProxy with a progress
 * dialog. On success it stores the name, password, user ID and experience under the
 * "user_login_info" preferences that other screens read. It then sets KKGameBox.USER_STATE to 1
 * and calls UsersKit.userSignin. A shared TextWatcher toggles each field's background between two
 * drawables according to whether it is empty.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespUserInfoBean;
import com.oblelio.kkgamebox.net.proxy.UserProxy;
import com.oblelio.kkgamebox.net.utils.UsersKit;
import com.oblelio.kkgamebox.utils.DeviceInfo;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.CustomProgressDialog;

public class LoginActivity extends KKGameBaseFragmnetActivity implements View.OnClickListener {

    private View view;
    private EditText accountEditText;
    private EditText passwordEditText;

    /**
     * Optional "UserName" extra; when non-empty it prefills the account field.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_login_layout, null);
        setContentView(view);
        mStackManager.getStackManager().pushActivity(this);
        userName=getIntent().getStringExtra("UserName");
        init();
    }

    private void init() {

        RelativeLayout headLayout = (RelativeLayout) view
                .findViewById(R.id.header);
        LinearLayout backLayout = (LinearLayout) headLayout
                .findViewById(R.id.TOP_BACK_BUTTON);
        TextView titleTextView = (TextView) headLayout
                .findViewById(R.id.TITLE_TEXT);
        Button loginButton = (Button) view.findViewById(R.id.login_btn);
        TextView registerTextView = (TextView) view
                .findViewById(R.id.login_register_tv);
        TextView lostpasswordTextView = (TextView) view
                .findViewById(R.id.login_lostpass_tv);
        titleTextView.setText("用户登录");
        accountEditText = (EditText) view.findViewById(R.id.login_et_account);
        passwordEditText = (EditText) view.findViewById(R.id.login_et_password);
        backLayout.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        lostpasswordTextView.setOnClickListener(this);

        // One watcher class serves both fields; each instance works out which field changed from
        // the current focus, not from the text it is given.
        passwordEditText.addTextChangedListener(new TextChangedListener());
        passwordEditText.setOnEditorActionListener(actionListener);
        accountEditText.addTextChangedListener(new TextChangedListener());

        if (!StringUtil.isEmpty(userName)) {
            accountEditText.setText(userName);
        }

    }


    /**
     * Background feedback only: typing restores bg_edittext_normal on the focused field, and
     * clearing it to blank sets bg_edittext.
     */
    class TextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Text set in code while no view has focus, or while the focused view has no ID, is
            // ignored here.
            if (getCurrentFocus() == null || getCurrentFocus().getId() == 0) {
                return;
            }

            int editTextId = getCurrentFocus().getId();
            if (editTextId == R.id.login_et_password) {
                passwordEditText.setBackgroundResource(R.drawable.bg_edittext_normal);
            }

            if (editTextId == R.id.login_et_account) {
                accountEditText.setBackgroundResource(R.drawable.bg_edittext_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (getCurrentFocus() == null || getCurrentFocus().getId() == 0) {
                return;
            }

            int editTextId = getCurrentFocus().getId();
            if (editTextId == R.id.login_et_password) {
                // Whitespace counts as empty, so a field holding only spaces also gets
                // bg_edittext.
                if (StringUtil.isEmpty(passwordEditText.getText().toString().trim())) {
                    passwordEditText.setBackgroundResource(R.drawable.bg_edittext);
                }
            }

            if (editTextId == R.id.login_et_account) {
                if (StringUtil.isEmpty(accountEditText.getText().toString().trim())) {
                    accountEditText.setBackgroundResource(R.drawable.bg_edittext);
                }
            }

        }

    }


    /**
     * Attached only to the password field, and only IME_ACTION_GO on it starts a login, using the
     * same steps as the login button.
     */
    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
                case R.id.login_et_password:
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        if (StringUtil.isEmpty(passwordEditText.getText().toString().trim())) {
                            // A blank password leaves the action unconsumed and skips the request;
                            // the background watcher has already flagged the field.
                            return false;
                        }
                        if (NetWorkStateManager.isNetworkConnected(LoginActivity.this)) {

                            String account = accountEditText.getText().toString().trim();
                            String password = passwordEditText.getText().toString().trim();

                            login(account, password, String.valueOf(System
                                    .currentTimeMillis() / 1000));

                        } else {
                            Toast.makeText(LoginActivity.this,
                                    R.string.network_uncollection_message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Always returns false, even after starting a login, so the system's default handling
            // of the action still runs.
            return false;
        }

    };

    /**
     * Each call builds its own dialog, which the callbacks capture; the request is only sent when
     * both trimmed values are non-empty, and time is seconds since the epoch.
     */
    private void login(final String account, final String password, String time) {
        CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        UserProxy userProxy = new UserProxy() {

            @Override
            public void OnSuccessHandler(Object object) {
                super.OnSuccessHandler(object);
                // The success payload is cast to RespUserInfoBean; a different type would throw
                // here, before anything is saved.
                RespUserInfoBean userInfoBean = ((RespUserInfoBean) object);

                //存用户名，密码，ID，经验值
                SharePreferenceUtil sUtil = new SharePreferenceUtil(LoginActivity.this, "user_login_info");
                // The preferences file name must match the one InfoReListActivity reads, or
                // posting there will treat the user as logged out.
                sUtil.setUserName(account);
                sUtil.setUserPassword(password);
                sUtil.setUserID(userInfoBean.getUserID());
                sUtil.setUserExperience(userInfoBean.getUserExperience());
                // The global state is set before UsersKit.userSignin is called, and the dialog is
                // only dismissed after both.
                KKGameBox.USER_STATE=1;
                UsersKit.userSignin(LoginActivity.this,true);
                customProgressDialog.dismiss();
            }

            @Override
            public void OnFailureHandler(int code, String msg) {
                super.OnFailureHandler(msg);
                customProgressDialog.dismiss();
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (!StringUtil.isEmpty(account) && !StringUtil.isEmpty(password)) {
            customProgressDialog.show();
            userProxy.userLogin(account, password, time);
        } else {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.TOP_BACK_BUTTON:
                // The header's back button behaves like the system back key.
                onBackPressed();
                break;
            case R.id.login_btn:
                if (NetWorkStateManager.isNetworkConnected(this)) {

                    String account = accountEditText.getText().toString().trim();
                    String password = passwordEditText.getText().toString().trim();

                    login(account, password, String.valueOf(System
                            .currentTimeMillis() / 1000));

                } else {
                    Toast.makeText(this,
                            R.string.network_uncollection_message,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_register_tv:
                //kk游注册
                Intent regIntent = new Intent(this, UserDealWebViewActivity.class);
                // The register URL is built by formatting REGISTER_URL with the device MAC address
                // and is opened in UserDealWebViewActivity under the title "用户注册".
                String url = String.format(KKGameBoxConstant.REGISTER_URL, DeviceInfo.getMacAddress(this));
                regIntent.putExtra("GoUrl", url);
                regIntent.putExtra("Title", "用户注册");
                startActivity(regIntent);
                break;
            case R.id.login_lostpass_tv:
                //忘记密码
                Intent lostIntent = new Intent(this, UserDealWebViewActivity.class);
                // The forgot-password screen opens the same web view, passing empty strings for
                // both the URL and the title.
                lostIntent.putExtra("GoUrl", "");
                lostIntent.putExtra("Title", "");
                startActivity(lostIntent);
                break;
            default:
                break;
        }

    }


}
