/*
 * Lists the contact groups returned by "contacts/group" and lets the user pick one. A tap finds
 * that row's group in groups and asks "user/list" for its members. It then stores their ids in
 * CreateNoticeActivity.values under the group's id and finishes with RESULT_OK, handing back the
 * group's name and id. The list gets no rows until init's callback fills groups and sets the
 * adapter in the same step, so onItemClick always finds groups loaded. A reply whose code is not 0
 * changes nothing, and a failed request shows a toast and leaves the screen open.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.adapter.LianXiRenFenZuAdapter;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.ContactBean;
import com.pd.hisw.pudongapplication.entity.ContactFenZu;
import com.pd.hisw.pudongapplication.entity.UserInfo;
import com.pd.hisw.pudongapplication.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分组: a tap puts the group's members into CreateNoticeActivity.values and returns the group.
 */
public class SelectFenZuActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private View back;
    private TextView beforeTitle, title;
    private ListView listview;
    /**
     * Parsed reply of "contacts/group". A row's position indexes straight into it because the
     * adapter is built on this same list.
     */
    private List<ContactFenZu> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_xiao_zu_layout);
        findView();
        setListener();
        // findView must run first, since setListener and init use the views it looks up.
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        listview = (ListView) findViewById(R.id.list);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText("选择分组");
        HttpHelper.post("contacts/group?", new RequestParams(), new BaseHttpRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject bean) {
                // Only code 0 counts as success; any other code leaves the list empty without a
                // message.
                if (bean.get("code").getAsInt() == 0) {
                    groups = new Gson().fromJson(bean.get("data"), new TypeToken<List<ContactFenZu>>() {
                    }.getType());
                    // Each row shows ContactFenZu.toString, which is the group's name.
                    listview.setAdapter(new LianXiRenFenZuAdapter(groups, context));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast("获取分组失败");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The group's own record (contacts) supplies both the id sent to the server and the name
        // returned to the caller.
        final ContactBean group = groups.get(position).getContacts();
        RequestParams params = new RequestParams();
        params.addFormDataPart("groupid", group.getId());
        HttpHelper.post("user/list?", params, new BaseHttpRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject bean) {
                if (bean.get("code").getAsInt() == 0) {
                    List<UserInfo> users = new Gson().fromJson(bean.get("data"), new TypeToken<List<UserInfo>>() {
                    }.getType());
                    List<String> ids = new ArrayList<>();
                    for (UserInfo user : users) {
                        ids.add(user.getId());
                    }
                    // This is stored before finishing, so the caller finds the member ids under
                    // the returned id as soon as it gets the result.
                    CreateNoticeActivity.values.put(group.getId(), ids);
                    setResult(RESULT_OK, new Intent().putExtra("name", group.getName()).putExtra("id", group.getId()));
                    // The screen finishes only after a successful member fetch, so a failed one
                    // keeps the user here to pick again.
                    finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast("获取成员失败");
            }
        });
    }
}
