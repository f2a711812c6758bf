/*
 * Shows one notice as a single block of text built by show, either from a bean handed over for
 * preview or from notice/getById. The loaded bean is kept in a field and used by the edit, absence
 * and others buttons, and each of them starts another screen with data from it. Editing reloads
 * the notice when the editor returns RESULT_OK. The type read in init decides the title, which
 * buttons show, and what result the back action and the title-bar button report.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.NoticeBean;
import com.pd.hisw.pudongapplication.entity.NoticeDetailBean;
import com.pd.hisw.pudongapplication.http.HttpHelper;
import com.pd.hisw.pudongapplication.utils.TimeUtil;

/**
 * 通知详情: with "type" 1 it previews the "noticeBean" and 发布 returns RESULT_OK; otherwise it
 * loads the notice "id" (which marks it read) and returns RESULT_OK with "pos" on back.
 */
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_PREVIEW = 1;
    /**
     * Its result is not handled in onActivityResult; only CODE_EDIT triggers a reload.
     */
    private static final int CODE_ABSENCE = 100;
    private static final int CODE_EDIT = 101;
    private View back;
    private TextView beforeTitle, title, detailText;
    private Button submitBtn, editBtn, absenceBtn, othersBtn;
    /**
     * Null until show runs: in preview that happens during init, otherwise when the request
     * succeeds.
     */
    private NoticeDetailBean bean;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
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
        detailText = (TextView) findViewById(R.id.detail_text);
        editBtn = (Button) findViewById(R.id.detail_edit);
        absenceBtn = (Button) findViewById(R.id.detail_absence);
        othersBtn = (Button) findViewById(R.id.detail_others);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        absenceBtn.setOnClickListener(this);
        othersBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        // A missing extra gives 0, which is treated as a normal, loaded notice.
        type = getIntent().getIntExtra("type", 0);
        if (type == TYPE_PREVIEW) {
            title.setText("通知预览");
            submitBtn.setText("发布");
            submitBtn.setVisibility(View.VISIBLE);
            // Edit and absence are hidden in preview; the others button is set by show.
            editBtn.setVisibility(View.GONE);
            absenceBtn.setVisibility(View.GONE);
            show((NoticeDetailBean) getIntent().getSerializableExtra("noticeBean"));
        } else {
            title.setText("通知详情");
            getNotice();
        }
    }

    private void show(NoticeDetailBean bean) {
        this.bean = bean;
        // Example layout: the title on the first line, then the 标签 line, 时间 as "yyyy-MM-dd 至
        // yyyy-MM-dd", the 地点 and 出席对象 lines, a blank line and the content.
        StringBuilder text = new StringBuilder(bean.getTitle());
        text.append("\n标签：").append(bean.getArchivename());
        text.append("\n时间：").append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy-MM-dd"))
                .append(" 至 ").append(TimeUtil.getDateFormatStr(bean.getEndDate(), "yyyy-MM-dd"));
        text.append("\n地点：").append(bean.getPlace());
        text.append("\n出席对象：").append(bean.getAttend());
        text.append("\n\n").append(bean.getContent());
        // The remark line is added only when remarks are present; the other fields are appended
        // unconditionally.
        if (bean.getRemarks() != null) {
            text.append("\n\n注：").append(bean.getRemarks());
        }
        detailText.setText(text);
        // The others button shows only outside preview and only when the list of others has at
        // least one entry.
        othersBtn.setVisibility(type != TYPE_PREVIEW && bean.getOthers() != null && bean.getOthers().size() > 0
                ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取通知详情
     */
    private void getNotice() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("id", getIntent().getStringExtra("id"));
        HttpHelper.post("notice/getById?", params, new BaseHttpRequestCallback<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean result) {
                // Both a non-zero code and missing data leave the text empty and show the server's
                // msg.
                if (result.getCode() == 0 && result.getData() != null) {
                    show(result.getData());
                } else {
                    Toast(result.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast("获取通知失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Routed through onBackPressed so the title-bar back sets the same result as the
                // system back key.
                onBackPressed();
                break;
            case R.id.submitTitle:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.detail_edit:
                Intent edit = new Intent(context, CreateNoticeActivity.class);
                // The current bean goes to the editor as "selectBean"; a RESULT_OK from the editor
                // refetches the notice by id.
                edit.putExtra("selectBean", bean);
                startActivityForResult(edit, CODE_EDIT);
                break;
            case R.id.detail_absence:
                Intent absence = new Intent(context, AbsenceReasonActivity.class);
                absence.putExtra("type", AbsenceReasonActivity.TYPE_ABSENCE_REASON);
                // The absence screen gets the notice id and a back label that names this screen.
                absence.putExtra("id", bean.getId());
                absence.putExtra("beforeTitle", "通知详情");
                startActivityForResult(absence, CODE_ABSENCE);
                break;
            case R.id.detail_others:
                Intent others = new Intent(context, DialogActivity.class);
                others.putExtra("others", bean.getOthers());
                startActivity(others);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CODE_EDIT) {
            // Refetching with the original "id" extra replaces both the text and the stored bean.
            getNotice();
        }
    }

    @Override
    public void onBackPressed() {
        // In preview no result is set, so leaving by back reports RESULT_CANCELED.
        if (type != TYPE_PREVIEW) {
            Intent intent = new Intent();
            // The caller's "pos" is echoed back, or -1 when it was not given, so the caller can
            // match the result to the row it opened.
            intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
