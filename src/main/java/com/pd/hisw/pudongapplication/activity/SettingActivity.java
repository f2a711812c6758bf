/*
 * Settings screen with three actions, all routed by view id through the one onClick. Back closes
 * it, and the feedback row opens AbsenceReasonActivity in its suggestion mode. Logout clears the
 * stored user and restarts at LoginActivity on a fresh task.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.base.BaseActivity;

/**
 * 设置: feedback, and signing out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private View back, feedback, logout;
    private TextView beforeTitle, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        feedback = findViewById(R.id.tv_feedback);
        logout = findViewById(R.id.btn_logout);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        feedback.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    @Override
    public void init() {
        // The caller names the screen it came from in "backtitle", and that name is shown beside
        // the back arrow.
        beforeTitle.setText(getIntent().getStringExtra("backtitle"));
        title.setText("设置");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_feedback:
                Intent intent = new Intent(context, AbsenceReasonActivity.class);
                // TYPE_APP_SUGGEST selects the feedback mode of AbsenceReasonActivity, and
                // "beforeTitle" labels its back button with this screen's title.
                intent.putExtra("type", AbsenceReasonActivity.TYPE_APP_SUGGEST);
                intent.putExtra("beforeTitle", "设置");
                startActivity(intent);
                break;
            case R.id.btn_logout:
                // Saving null stores Gson's "null", which AppHelper.getUserInfo reads back as
                // null, so later HttpHelper posts send an empty userId.
                AppHelper.saveUserInfo(context, null);
                Intent login = new Intent(context, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the back stack, so back from the login
                // screen cannot return to a signed-in screen.
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(login);
                finish();
                break;
        }
    }
}
