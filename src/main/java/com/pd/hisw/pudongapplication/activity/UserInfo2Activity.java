/*
 * Shows one person's profile. init posts the "id" extra to "user/getById", and the reply, parsed
 * as a LoginBean, fills the photo, name and number. A reply with a non-zero code or no data shows
 * the server's message instead, and a failed request shows a fixed toast. Only the back button
 * responds to taps.
 */
package com.pd.hisw.pudongapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.LoginBean;
import com.pd.hisw.pudongapplication.entity.UserInfo;
import com.pd.hisw.pudongapplication.http.HttpHelper;

/**
 * 个人信息 of the user "id": photo, name and number.
 */
public class UserInfo2Activity extends BaseActivity {
    private View back;
    private TextView beforeTitle, title, name, number;
    private ImageView photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        photo = (ImageView) findViewById(R.id.headPic);
        name = (TextView) findViewById(R.id.tv_name);
        number = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText("个人信息");
        RequestParams params = new RequestParams();
        // The caller must pass the person's id as the "id" extra. It is sent as the form field
        // "id", apart from the userId that HttpHelper adds for the signed-in user.
        params.addFormDataPart("id", getIntent().getStringExtra("id"));
        // LoginBean fits this reply because the reply has the same code, msg and data shape, with
        // a UserInfo in data.
        HttpHelper.post("user/getById?", params, new BaseHttpRequestCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                UserInfo data = bean.getData();
                // Both checks are needed, because code 0 with no data would otherwise fail on the
                // first getter below.
                if (bean.getCode() == 0 && data != null) {
                    // R.mipmap.photo is the default drawable, used while the photo loads or if
                    // none can be fetched.
                    UrlImageViewHelper.setUrlDrawable(photo, data.getPhoto(), R.mipmap.photo);
                    name.setText(data.getName());
                    // The number is wrapped as 第…号; for example, no "12" shows as 第12号.
                    number.setText("第" + data.getNo() + "号");
                } else {
                    // Both a non-zero code and missing data end here and show the server's own
                    // msg.
                    Toast(bean.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast("获取用户信息失败");
            }
        });
    }
}
