/*
 * A single text-entry screen with two modes, chosen by the integer "type" extra: submitting a
 * reason for not attending a notice, or sending app feedback. onCreate calls findView, setListener
 * and init in that order. Views are bound before listeners are attached, and before init reads the
 * extras into the shared extras and type fields. Submit posts the trimmed text through HttpHelper.
 * On success the absence path hands the server's notice list back to the caller as the result,
 * while the feedback path just closes. The on-screen back arrow asks before discarding any typed
 * text.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.NoticeBean;
import com.pd.hisw.pudongapplication.entity.NoticeDetailBean;
import com.pd.hisw.pudongapplication.entity.NoticeListBean;
import com.pd.hisw.pudongapplication.http.HttpHelper;
import com.pd.hisw.pudongapplication.utils.LogDebug;

import java.io.Serializable;
import java.util.List;

/**
 * Display--无法出席原因页面 方法，
 * <p/>
 * 编辑----意见反馈时使用
 */
public class AbsenceReasonActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AbsenceReasonActivity";

    public static final int TYPE_ABSENCE_REASON = 0;        //传递过来的类型，无法出席原因
    public static final int TYPE_APP_SUGGEST = 1;          //传递过来的类型意见反馈

    private View back;
    private TextView beforeTitle, title;
    private EditText titleEt;
    private Button submitBtn;
    /**
     * Set once in init. A missing "type" extra reads as 0, so the screen falls back to the
     * absence-reason mode.
     */
    private int type;
    /**
     * Kept so setState can read the notice "id" passed in by the caller.
     */
    private Bundle extras;

    /**
     * Built on the first back press with text, then reused for later presses.
     */
    private AlertDialog abandonEditDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absence_reason);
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
        titleEt = (EditText) findViewById(R.id.absence_reason_et);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        submitBtn.setVisibility(View.VISIBLE);
        // Requires the launching intent to carry an extras bundle.
        extras = getIntent().getExtras();
        type = extras.getInt("type");
        if (type == TYPE_ABSENCE_REASON) {
            title.setText("无法出席原因");
        } else if (type == TYPE_APP_SUGGEST) {
            title.setText("意见反馈");
            titleEt.setHint("请输入反馈意见");
        }
        beforeTitle.setText(extras.getString("beforeTitle"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Only non-empty text triggers the confirmation; an empty field closes the screen
                // at once.
                if (!TextUtils.isEmpty(titleEt.getText())) {
                    if (abandonEditDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示!");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setMessage("要放弃本地编辑?");
                        // The empty listener means "否" only dismisses the dialog and keeps the
                        // typed text.
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Inside the listener, this is the anonymous class, so the outer
                                // activity is named explicitly.
                                AbsenceReasonActivity.this.finish();
                            }
                        });
                        abandonEditDialog = builder.create();
                    }
                    abandonEditDialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.submitTitle:
                // Submit sends the absence reason for TYPE_ABSENCE_REASON and the feedback for
                // TYPE_APP_SUGGEST.
                if (type == TYPE_ABSENCE_REASON) {
                    setState();
                } else if (type == TYPE_APP_SUGGEST) {
                    sendSuggest();
                }
                break;
        }
    }

    /**
     * 提交无法出席原因
     */
    private void setState() {
        // Trimming makes whitespace-only input count as empty.
        String reason = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            Toast("原因不能为空");
        } else {
            showLoadDialog("请稍后...");
            RequestParams params = new RequestParams();
            // Form fields for attendUser/save: the notice id from the extras, a fixed flag value,
            // and the reason under the server's field name "reasion".
            params.addFormDataPart("noticeid", extras.getString("id"));
            params.addFormDataPart("flag", "2");
            params.addFormDataPart("reasion", reason);
            HttpHelper.post("attendUser/save?", params, new BaseHttpRequestCallback<NoticeListBean>() {

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    Toast.makeText(context, "状态更新失败", Toast.LENGTH_SHORT).show();
                    // The loading dialog is dismissed after the toast, so a failed request leaves
                    // the text in place for another try.
                    dismissLoadDialog();

                }

                @Override
                public void onSuccess(NoticeListBean bean) {
                    try {
                        dismissLoadDialog();
                        // A code of 0 alone does not close the screen. If data or its list is null
                        // or empty, nothing more happens and the activity stays open.
                        if (bean.getCode() == 0) {
                            NoticeListBean.NoticeList data = bean.getData();
                            if (data != null) {
                                List<NoticeDetailBean> temp = data.getList();
                                if (temp != null && temp.size() > 0) {
                                    Toast.makeText(context, "原因提交成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    // The list is returned under "list" with RESULT_OK to the
                                    // activity that started this one, which receives it in its
                                    // onActivityResult.
                                    intent.putExtra("list", (Serializable) temp);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        } else {
                            Toast.makeText(context, "状态更新失败:" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the response is logged, and the dialog is
                        // dismissed again in case the failure came before the first dismissal.
                        LogDebug.e(TAG, "onError-->>" + e.toString());
                        dismissLoadDialog();
                    }
                }
            });
        }
    }

    /**
     * 提交意见反馈
     */
    private void sendSuggest() {
        String content = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast("反馈意见不能为空");
        } else {
            showLoadDialog("请稍后...");
            RequestParams params = new RequestParams();
            params.addFormDataPart("content", content);
            // Feedback sends only the trimmed content. The response is parsed as a NoticeBean for
            // its code and message.
            HttpHelper.post("suggest/save?", params, new BaseHttpRequestCallback<NoticeBean>() {

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    Toast("反馈提交失败");
                    dismissLoadDialog();
                }

                @Override
                public void onSuccess(NoticeBean bean) {
                    dismissLoadDialog();
                    // Unlike setState, this handler has no try/catch. A non-zero code shows the
                    // server message and keeps the screen open.
                    if (bean.getCode() == 0) {
                        Toast("反馈提交成功");
                        finish();
                    } else {
                        Toast("反馈提交失败:" + bean.getMsg());
                    }
                }
            });
        }
    }
}
