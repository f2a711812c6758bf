/*
 * Fetches the archive list from archive/list and shows it as plain rows; tapping a row ends the
 * screen with that Tag as the result. tags is filled by the response and read by the tap handler.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.Tag;
import com.pd.hisw.pudongapplication.http.HttpHelper;

import java.util.List;

/**
 * 通知标签: lists the archives; a tap returns it as "tags".
 */
public class NoticeTagActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private View back;
    private TextView beforeTitle, title;
    private ListView listview;
    /**
     * Null until a code-0 response; rows, and so taps, exist only after it is set together with
     * the adapter.
     */
    private List<Tag> tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the group-list layout, which supplies the back, title and list views found below.
        setContentView(R.layout.activity_all_xiao_zu_layout);
        findView();
        setListener();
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
                // Back finishes without setting a result, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        listview.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText("通知标签");
        HttpHelper.post("archive/list?", new RequestParams(), new BaseHttpRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject bean) {
                // A non-zero code shows nothing and leaves the list empty.
                if (bean.get("code").getAsInt() == 0) {
                    tags = new Gson().fromJson(bean.get("data"), new TypeToken<List<Tag>>() {
                    }.getType());
                    // Each row shows the Tag's toString text.
                    listview.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, tags));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast("获取标签失败");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A single Tag is returned under the key "tags".
        setResult(RESULT_OK, new Intent().putExtra("tags", tags.get(position)));
        finish();
    }
}
