/*
 * Signs the user in with account and password through user/login, stores the returned user data
 * through AppHelper, and opens MainActivity. onCreate first checks for stored user data and skips
 * the form entirely when it exists.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.LoginBean;
import com.pd.hisw.pudongapplication.http.HttpHelper;

/**
 * 登录: a saved user goes straight on to the main screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText account, password;
    private Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return skips setContentView and findView, so no view field is touched when a saved
        // user goes straight on.
        if (AppHelper.getUserInfo(context) != null) {
            toMain();
            return;
        }
        setContentView(R.layout.activity_login);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        loginBtn = (Button) findViewById(R.id.login);
    }

    @Override
    public void setListener() {
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
    }

    private void toMain() {
        startActivity(new Intent(context, MainActivity.class));
        // Finishing removes the login screen from the back stack, so pressing back on the main
        // screen does not return here.
        finish();
    }

    /**
     * Only the login button is registered, so every click is a login attempt.
     */
    @Override
    public void onClick(View v) {
        String name = account.getText().toString().trim();
        // Both fields are trimmed, so leading or trailing spaces never reach the server.
        String pwd = password.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            Toast("账号和密码不能为空");
            return;
        }
        showLoadDialog("正在登录...");
        RequestParams params = new RequestParams();
        params.addFormDataPart("loginname", name);
        params.addFormDataPart("password", pwd);
        HttpHelper.post("user/login?", params, new BaseHttpRequestCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                dismissLoadDialog();
                if (bean.getCode() == 0 && bean.getData() != null) {
                    // Saving before leaving lets the next launch pass the check in onCreate.
                    AppHelper.saveUserInfo(context, bean.getData());
                    toMain();
                } else {
                    // A non-zero code or missing data keeps the form open and shows the server's
                    // msg.
                    Toast(bean.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                dismissLoadDialog();
                Toast("登录失败");
            }
        });
    }
}
