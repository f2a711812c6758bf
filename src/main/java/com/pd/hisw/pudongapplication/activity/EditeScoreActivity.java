/*
 * Lets the user pick one archive from archive/list and enter a point count, then posts both to
 * notice/archive/editCredit for the user id passed in the launching intent and for the current
 * year. init fills the single-choice list once the archive list arrives, onClick checks the input,
 * and editCredit sends the change behind a loading dialog. A successful change ends the screen
 * with RESULT_OK so the caller can react.
 */
package com.pd.hisw.pudongapplication.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.application.MyApplication;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.Tag;
import com.pd.hisw.pudongapplication.http.HttpHelper;

import java.util.List;

/**
 * 调整积分: adds points to one archive of the user "id" for curYear.
 */
public class EditeScoreActivity extends BaseActivity implements View.OnClickListener {
    private View back;
    private TextView beforeTitle, title;
    private Button submitBtn;
    private EditText countEt;
    private ListView listview;
    /**
     * Null until archive/list answers with code 0; a checked position always indexes into it,
     * because the list has no rows before the adapter built from it is set.
     */
    private List<Tag> tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_score);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        submitBtn = (Button) findViewById(R.id.submitTitle);
        countEt = (EditText) findViewById(R.id.score_count);
        listview = (ListView) findViewById(R.id.list);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText("调整积分");
        submitBtn.setVisibility(View.VISIBLE);
        HttpHelper.post("archive/list?", new RequestParams(), new BaseHttpRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject bean) {
                if (bean.get("code").getAsInt() == 0) {
                    tags = new Gson().fromJson(bean.get("data"), new TypeToken<List<Tag>>() {
                    }.getType());
                    // Each row shows the Tag's toString text.
                    listview.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, tags));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitTitle:
                // The count is checked only for emptiness and is sent as the trimmed text, without
                // being parsed as a number.
                String count = countEt.getText().toString().trim();
                // INVALID_POSITION means no archive is ticked, which includes the case where the
                // list has not loaded yet.
                int position = listview.getCheckedItemPosition();
                if (TextUtils.isEmpty(count)) {
                    Toast("积分不能为空");
                } else if (position == ListView.INVALID_POSITION) {
                    Toast("请选择积分栏目");
                } else {
                    editCredit(tags.get(position).getId(), count);
                }
                break;
        }
    }

    private void editCredit(String archiveId, String count) {
        // The dialog is dismissed in both callbacks, so it closes whatever the outcome.
        showLoadDialog("请稍后...");
        RequestParams params = new RequestParams();
        // touserId is the "id" extra of the launching intent, read at send time.
        params.addFormDataPart("touserId", getIntent().getStringExtra("id"));
        params.addFormDataPart("archiveid", archiveId);
        params.addFormDataPart("count", count);
        params.addFormDataPart("year", MyApplication.curYear);
        HttpHelper.post("notice/archive/editCredit?", params, new BaseHttpRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject bean) {
                dismissLoadDialog();
                if (bean.get("code").getAsInt() == 0) {
                    Toast("积分调整成功");
                    // RESULT_OK carries no data; the caller only learns that a change was made.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A non-zero code keeps the screen open and shows the server's msg text.
                    Toast(bean.get("msg").getAsString());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                dismissLoadDialog();
                Toast("积分调整失败");
            }
        });
    }
}
