/*
 * Lists notices for one archive, fetched from notice/people/list with the archive id from the
 * launching intent, and opens a notice's detail screen on tap. The response is appended to
 * notices, which backs the adapter, so notifyDataSetChanged shows them; the adapter draws each
 * notice by its title.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.NoticeDetailBean;
import com.pd.hisw.pudongapplication.entity.NoticeListBean;
import com.pd.hisw.pudongapplication.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's notices of the archive "id", titled with its "name".
 */
public class QuRenDaiMeetingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private View back;
    private TextView beforeTitle, title;
    private ListView listview;
    /**
     * Backing list of the adapter; positions in the ListView index directly into it.
     */
    private List<NoticeDetailBean> notices = new ArrayList<>();
    private ArrayAdapter<NoticeDetailBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                finish();
            }
        });
        listview.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText(getIntent().getStringExtra("name"));
        adapter = new ArrayAdapter<NoticeDetailBean>(context, android.R.layout.simple_list_item_1, notices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because simple_list_item_1 is a single TextView, so super.getView
                // returns that TextView itself.
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The title replaces the default toString text.
                view.setText(getItem(position).getTitle());
                return view;
            }
        };
        listview.setAdapter(adapter);
        RequestParams params = new RequestParams();
        // Only page 1 with a page size of 20 is requested, and no further page is fetched on
        // scroll.
        params.addFormDataPart("pageNo", "1");
        params.addFormDataPart("pageSize", "20");
        params.addFormDataPart("archiveid", getIntent().getStringExtra("id"));
        HttpHelper.post("notice/people/list?", params, new BaseHttpRequestCallback<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean bean) {
                // Both a non-zero code and missing data show the server's msg and leave the list
                // empty.
                if (bean.getCode() == 0 && bean.getData() != null) {
                    notices.addAll(bean.getData().getList());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast(bean.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast("获取会议失败");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No "type" is passed, so the detail screen loads the notice by "id" rather than
        // previewing it.
        Intent intent = new Intent(context, MeetingDetailActivity.class);
        intent.putExtra("id", notices.get(position).getId());
        intent.putExtra("pos", position);
        // Started without a request code, so the "pos" the detail screen returns on back is never
        // read here.
        startActivity(intent);
    }
}
