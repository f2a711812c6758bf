/*
 * Screen for creating a new notice or editing an existing one, chosen by whether the "selectBean"
 * extra holds a NoticeDetailBean. Picker buttons open other screens with request codes, and
 * onActivityResult stores what they return in fields: tag, contact ids and users, group name and
 * id, and the date strings. The submit button runs sumbit, which checks the form and opens
 * NoticeDetailActivity as a preview. When the preview returns RESULT_OK, publish posts the form
 * either to "notice/official?" for an edit or to "notice/save?" for a new notice. On a successful
 * reply, this screen finishes and returns the saved bean to its caller.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.NoticeBean;
import com.pd.hisw.pudongapplication.entity.NoticeDetailBean;
import com.pd.hisw.pudongapplication.entity.Tag;
import com.pd.hisw.pudongapplication.entity.UserInfo;
import com.pd.hisw.pudongapplication.http.HttpHelper;
import com.pd.hisw.pudongapplication.utils.ActivityUtils;
import com.pd.hisw.pudongapplication.utils.LogDebug;
import com.pd.hisw.pudongapplication.utils.TimeUtil;
import com.pd.hisw.pudongapplication.view.DateWithTimeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreateNoticeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CreateNoticeActivity";
    private static final int CODE_SELECT_FEN_ZU = 100;
    private static final int CODE_NOTICE_TAG = 101;
    private static final int CODE_LIAN_XI_REN = 102;
    //点击预览按钮
    private static final int CODE_NOTICE_PREVIEW = 103;
    private static final int CODE_SELECT_WORK = 104;
    private View back;
    private EditText title_et;
    private EditText subtitle_et;
    private EditText chuXiDuiXiang_et,zhu_et;
    private TextView fenZuNames;
    private TextView time;
    private TextView tagTv;
    private TextView lianxiren;
    private Button sumbitBtn;
    private View fenZuBtn;
    private View workFenZuBtn;
    private TextView workNames;
    private View tagBtn, timeBtn, lianXiRenBtn;
    private EditText edAddress;
    /**
     * Static map whose lists of user ids are merged into selectIds, so it outlives this instance;
     * init replaces it with an empty map and onDestroy clears it.
     */
    public static Map<String, List<String>> values;
    private TextView title;
    private TextView beforeTitle;


    private EditText content_et;


    private AlertDialog abandonEditDialog;

    /**
     * Set only by the date dialog as "year-month-day" without zero padding, for example
     * "2024-3-5"; sumbit parses it and publish sends it as startDate.
     */
    private String startTimeStr;
    private String endTimeStr;
    /**
     * Chosen notice tag; sumbit refuses to continue while it is null, and publish sends its id as
     * archiveid.
     */
    private Tag tag;
    /**
     * Worker users, taken from the edited bean or from the contact picker and copied into the
     * preview bean.
     */
    private ArrayList<UserInfo> users;
    private DateWithTimeDialog dateDialog;
    public static final int TYPE_FEN_ZU = 0;
    public static final int TYPE_SELCT_PEOPLE = 0;
    /**
     * Union of all id lists in values; a HashSet, so an id that appears under two keys counts
     * once.
     */
    private Set<String> selectIds;
    private String groupId;
    /**
     * Non-null means edit mode; init prefills the form from it, and publish takes the
     * "notice/official?" branch and sends its id.
     */
    private NoticeDetailBean curBean;
    private String name;
    private String noticeType;
    /**
     * Contact ids string from the contact picker's "ids" extra, sent as workerids.
     */
    private String ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notice_layout);
        // Both extras must be read before init runs, because init switches on curBean and publish
        // later sends noticeType.
        noticeType = getIntent().getStringExtra("noticeType");
        curBean = (NoticeDetailBean) getIntent().getSerializableExtra("selectBean");
        // Order matters: views must be looked up before listeners are attached and before init
        // writes into them.
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        fenZuNames = (TextView) findViewById(R.id.fenZuNames);
        time = (TextView) findViewById(R.id.time);
        tagTv = (TextView) findViewById(R.id.tag);
        lianxiren = (TextView) findViewById(R.id.lianxiren);
        title = (TextView) findViewById(R.id.title);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
        title_et = (EditText) findViewById(R.id.notice_title);
        subtitle_et = (EditText) findViewById(R.id.notice_subTitle);
        content_et = (EditText) findViewById(R.id.notice_content);
        chuXiDuiXiang_et = (EditText) findViewById(R.id.chuXiDuiXiang);
        zhu_et = (EditText) findViewById(R.id.zhu);
        fenZuBtn = findViewById(R.id.fenZuBtn);
        tagBtn = findViewById(R.id.tagBtn);
        timeBtn = findViewById(R.id.timeBtn);
        lianXiRenBtn = findViewById(R.id.lianXiRenBtn);
        edAddress = (EditText) findViewById(R.id.notice_address);
        workFenZuBtn = findViewById(R.id.workFenZuBtn);
        workNames = (TextView) findViewById(R.id.workNames);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        fenZuBtn.setOnClickListener(this);
        tagBtn.setOnClickListener(this);
        timeBtn.setOnClickListener(this);
        lianXiRenBtn.setOnClickListener(this);
        workFenZuBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        if (curBean != null) {
            //编辑通知
            sumbitBtn.setVisibility(View.VISIBLE);
            beforeTitle.setText("通知详情");
            title.setText("编辑通知");
            sumbitBtn.setText("通知预览");
            fenZuNames.setText("点击添加新成员");

            edAddress.setText(curBean.getPlace());
            title_et.setText(curBean.getTitle());
            tagTv.setText(curBean.getArchivename());
            tag = new Tag();
            tag.setId(curBean.getArchiveid());
            tag.setName(curBean.getArchivename());

            // 跨度超过一天时显示起止日期
            StringBuffer timeStr = new StringBuffer();
            // The span is in milliseconds, and 24*60*60*1000 is 86,400,000. A start of 0 and an
            // end of 172,800,000 shows "start 至 end"; a span of exactly 86,400,000 is not greater,
            // so only the start date is shown.
            if (curBean.getEndDate() - curBean.getStartDate() > 24 * 60 * 60 * 1000) {
                timeStr.append(TimeUtil.getDateFormatStr(curBean.getStartDate(), "yyyy年MM月dd日"));
                timeStr.append('\t');
                timeStr.append("至");
                timeStr.append('\t');
                timeStr.append(TimeUtil.getDateFormatStr(curBean.getEndDate(), "yyyy年MM月dd日"));
            } else {
                timeStr.append(TimeUtil.getDateFormatStr(curBean.getStartDate(), "yyyy年MM月dd日"));
            }
            // Filling the time label here lets sumbit's time check pass in edit mode even if the
            // date dialog is never opened.
            time.setText(timeStr);

            List<UserInfo> workerUser = curBean.getWorkerUser();
            users = (ArrayList<UserInfo>) curBean.getWorkerUser();

            StringBuffer works = new StringBuffer();
            name = curBean.getContactsname();
            if (workerUser != null && workerUser.size() > 0) {
                // Names are joined with a trailing slash, so workers A and B display as "A/B/";
                // nothing is shown for a null or empty list.
                for (int i = 0; i < workerUser.size(); i++) {
                    works.append(workerUser.get(i).getName());
                    works.append('/');
                }
                lianxiren.setText(works);
            }


            content_et.setText(curBean.getContent());
            chuXiDuiXiang_et.setText(curBean.getAttend());
            zhu_et.setText(curBean.getRemarks());
        }else {
            //新建通知
            sumbitBtn.setVisibility(View.VISIBLE);
            beforeTitle.setText("通知群发");
            title.setText("新建通知");
            sumbitBtn.setText("通知预览");
        }

        // Fresh containers on every init, so ids left over from an earlier screen are dropped.
        selectIds = new HashSet<>();
        values = new HashMap<>();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen changes nothing, including a cancelled preview, which
        // leaves the form open for more editing.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case CODE_NOTICE_TAG:
                    tag = (Tag) data.getSerializableExtra("tags");
                    tagTv.setText(tag.getName());
                    break;
                case CODE_SELECT_FEN_ZU://选择通知成员
                    name = data.getStringExtra("name");
                    groupId = data.getStringExtra("id");
                    // Rebuilds selectIds from every list in values. For example, {a:[1,2],
                    // b:[2,3]} gives the ids 1, 2 and 3, and the label reads "合计3人".
                    Iterator<Map.Entry<String, List<String>>> iter = values.entrySet().iterator();
                    selectIds.clear();
                    while (iter.hasNext()) {
                        Map.Entry<String, List<String>> entry = iter.next();
                        List<String> ids = entry.getValue();
                        if (ids != null && ids.size() > 0) {
                            for (int i = 0; i < ids.size(); i++) {
                                selectIds.add(ids.get(i));
                            }
                        }
                    }
                    if (selectIds != null && selectIds.size() > 0) {
                        fenZuNames.setText("合计" + selectIds.size() + "人");
                    } else {
                        fenZuNames.setText("暂没有选择人");
                    }
                    break;
                case CODE_LIAN_XI_REN://选择联系人员
                    String names = data.getStringExtra("names");
                    // Assigns the ids field, not a local, so publish can send it as workerids.
                    ids = data.getStringExtra("ids");
                    users = (ArrayList<UserInfo>) data.getSerializableExtra("users");
                    lianxiren.setText(names);
                    break;
                case CODE_NOTICE_PREVIEW:
                    // Returned from the preview: the current form fields are read again and the
                    // notice is published.
                    String titleStr = title_et.getText().toString().trim();
                    String subtitleStr = subtitle_et.getText().toString().trim();
                    String contentStr = content_et.getText().toString().trim();
                    String chuXiStr = chuXiDuiXiang_et.getText().toString().trim();
                    String groupNameStr = name;
                    String address = edAddress.getText().toString().trim();
                    Log.e("zmm", "title-->" + titleStr + "_>" + contentStr + "name-->" + groupNameStr);
                    // groupids is passed here but is never assigned in this class.
                    publish(titleStr, subtitleStr, contentStr, chuXiStr, address, groupids);
                    break;
                case CODE_SELECT_WORK:
                    List<String> list = (List<String>) data.getSerializableExtra("select");
                    if (list != null && list.size() > 0) {
                        StringBuffer names1 = new StringBuffer();
                        // Picked names are joined with a trailing comma, so A and B display as
                        // "A,B,".
                        for (int i = 0; i < list.size(); i++) {
                            names1.append(list.get(i)).append(",");
                        }
                        workNames.setText(names1);

                    } else {
                        workNames.setText("暂没有选择人");
                    }

                    break;
            }
        }
    }

    private String groupids;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fenZuBtn:
                ActivityUtils.toForResult(context, SelectFenZuActivity.class, CODE_SELECT_FEN_ZU);
                break;
            case R.id.workFenZuBtn:
                Bundle bd1 = new Bundle();
                // TYPE_FEN_ZU is 0; the other extras are fixed values read by ContactActivity, and
                // the result comes back under CODE_SELECT_WORK.
                bd1.putInt("type", TYPE_FEN_ZU);
                bd1.putString("beforeTitle", "返回");
                bd1.putString("title", "选择人员");
                bd1.putString("contactId", "6");
                bd1.putString("workflag", "0");
                bd1.putString("index", "6");
                bd1.putString("groupId", "6");
                Intent i = new Intent(context, ContactActivity.class);
                i.putExtra("activity", "CreateNoticeActivity");
                i.putExtras(bd1);
                startActivityForResult(i, CODE_SELECT_WORK);
                break;
            case R.id.tagBtn:
                ActivityUtils.toForResult(context, NoticeTagActivity.class, CODE_NOTICE_TAG);
                break;
            case R.id.timeBtn:
                // The dialog is built once and reused, so later taps reopen the same instance and
                // its listener.
                if (dateDialog == null) {
                    dateDialog = new DateWithTimeDialog(context, new DateWithTimeDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(int startYear, int startMoonth, int startDay, int endYear, int endMoonth, int endDay) {
                            // One is added to each month to turn the dialog's 0-based month into 1
                            // to 12; for example, month 0 and day 5 become "-1-5". The label uses
                            // tabs around 至, like init does.
                            String textString = String.format("%d-%d-%d\t至\t%d-%d-%d", startYear,
                                    startMoonth + 1, startDay, endYear, endMoonth + 1, endDay);
                            startTimeStr = String.format("%d-%d-%d", startYear,
                                    startMoonth + 1, startDay);
                            endTimeStr = String.format("%d-%d-%d", endYear,
                                    endMoonth + 1, endDay);
                            time.setText(textString);
                        }
                    });
                }
                dateDialog.show();
                break;
            case R.id.lianXiRenBtn:
                Bundle bd = new Bundle();
                // ContactActivity1 returns "names", "ids" and "users", which are handled under
                // CODE_LIAN_XI_REN.
                bd.putInt("type", 101);
                bd.putString("beforeTitle", "新建通知");
                bd.putString("title", "选择联系人");
                ActivityUtils.toForResult(context, ContactActivity1.class, bd, CODE_LIAN_XI_REN);
                break;
            case R.id.back:
                // Only a non-empty title triggers the confirm dialog; otherwise the screen closes
                // at once.
                if (!TextUtils.isEmpty(title_et.getText())) {
                    if (abandonEditDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示!");
                        builder.setIcon(R.mipmap.logo);
                        builder.setMessage("要放弃本地编辑?");
                        // The "否" handler is empty, so that button only dismisses the dialog and
                        // editing continues.
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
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
                sumbit();
                break;
        }
    }

    private void sumbit() {
        // Validation stops at the first empty required field with a toast. The remarks field (zhu)
        // is optional.
        String titleStr = title_et.getText().toString().trim();
        String subtitleStr = subtitle_et.getText().toString().trim();

        String contentStr = content_et.getText().toString().trim();
        String chuXiStr = chuXiDuiXiang_et.getText().toString().trim();
        String zhuStr = zhu_et.getText().toString().trim();
        String timeStr = time.getText().toString().trim();
        String contactNamesStr = lianxiren.getText().toString().trim();
        String groupNameStr = name;
        String address = edAddress.getText().toString().trim();

        if (TextUtils.isEmpty(titleStr)) {
            Toast("主标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(subtitleStr)) {
            Toast("副标题不能为空");
            return;
        }
        if (tag == null) {
            Toast("尚未选择通知标签");
            return;
        }
        if (TextUtils.isEmpty(timeStr)) {
            Toast("尚未选择时间");
            return;
        }
        // The contact label only proves that a contact was chosen.
        if (TextUtils.isEmpty(contactNamesStr)) {
            Toast("尚未选择联系人");
            return;
        }
        if (TextUtils.isEmpty(contentStr)) {
            Toast("通知内容不能为空");
            return;
        }
        if (TextUtils.isEmpty(chuXiStr)) {
            Toast("出席对象不能为空");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            Toast("会议地点不能为空");
            return;
        }
            // The preview bean carries the form values but no subtitle; publish later reads the
            // subtitle again from the field.
            NoticeDetailBean bean = new NoticeDetailBean();
            bean.setTitle(titleStr);
            bean.setArchivename(tag.getName());
            bean.setContactsname(groupNameStr);
            bean.setContent(contentStr);
            bean.setAttend(chuXiStr);
            bean.setWorkerUser(users);
            bean.setPlace(address);
            if (!TextUtils.isEmpty(zhuStr)) {
                bean.setRemarks(zhuStr);
            }

            // Both date strings must parse with "yyyy-MM-dd". If parsing fails, the exception is
            // swallowed and the preview opens without dates set on the bean.
            try {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(startTimeStr);
                bean.setStartDate(date.getTime());
                date = format.parse(endTimeStr);
                bean.setEndDate(date.getTime());
            } catch (Exception e) {

            }
            Intent i = new Intent(context, NoticeDetailActivity.class);
            i.putExtra("noticeBean", bean);
            // type 1 is passed to NoticeDetailActivity, and its RESULT_OK comes back under
            // CODE_NOTICE_PREVIEW.
            i.putExtra("type", 1);

            startActivityForResult(i, CODE_NOTICE_PREVIEW);
        }

    private void publish(String titleStr, String subtitleStr, String contentStr, String chuXiStr, String address, String groupids) {
        showLoadDialog("正在创建通知...");

        RequestParams params = new RequestParams();

        StringBuffer select = new StringBuffer();
        // Rebuilds the selected ids from values, as onActivityResult does, so edits made since
        // then are included.
        selectIds.clear();
        Iterator<Map.Entry<String, List<String>>> iter = values.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<String>> entry = iter.next();
            String key = entry.getKey();
            List<String> ids = entry.getValue();
            Log.e("zmm", "key-->" + key);
            if (ids != null && ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    Log.e("zmm", "ids-->" + ids.get(i));
                    selectIds.add(ids.get(i));
                }
            }
        }
        // The ids are joined with a trailing comma, for example "1,2,3,". HashSet order is
        // unspecified, so the order may vary.
        if (selectIds != null && selectIds.size() > 0) {
            Iterator<String> iterator = selectIds.iterator();
            while (iterator.hasNext()) {
                select.append(iterator.next()).append(',');
            }
        }

        Log.e("zmm", "总共选了--》" + select.toString());
        String curUrl = null;
        // An edit sends only the optional fields that have values; a new notice sends every field,
        // whether or not it is null.
        if (curBean != null) {
            //编辑通知
            params.addFormDataPart("noticeid", curBean.getId());
            params.addFormDataPart("content", contentStr);
            params.addFormDataPart("attend", chuXiStr);
            params.addFormDataPart("remarks", getRemarks());
            params.addFormDataPart("title", titleStr);
            params.addFormDataPart("place", address);
            params.addFormDataPart("author", "示例机构");
            params.addFormDataPart("subtitle", subtitleStr);
            if (!TextUtils.isEmpty(groupId)) {
                params.addFormDataPart("contactsid", groupId);
            }
            if (tag != null) {
                params.addFormDataPart("archiveid", tag.getId());
            }
            if (!TextUtils.isEmpty(startTimeStr)) {
                params.addFormDataPart("startDate", startTimeStr);
            }
            if (!TextUtils.isEmpty(endTimeStr)) {
                params.addFormDataPart("endDate", endTimeStr);
            }
            if (!TextUtils.isEmpty(ids)) {
                params.addFormDataPart("workerids", ids);
            }
            if (!TextUtils.isEmpty(curBean.getType())) {
                params.addFormDataPart("type", curBean.getType());
            }
            if (!TextUtils.isEmpty(select)) {
                params.addFormDataPart("userIdList", select.toString());
            }
            curUrl = "notice/official?";
        } else {
            //新建通知
            Log.e("zmm", "groupdids-->" + noticeType);
            params.addFormDataPart("title", titleStr);
            params.addFormDataPart("subtitle", subtitleStr);
            params.addFormDataPart("contactsid", groupId);
            params.addFormDataPart("archiveid", tag.getId());
            params.addFormDataPart("startDate", startTimeStr);
            params.addFormDataPart("endDate", endTimeStr);
            params.addFormDataPart("workerids", ids);
            params.addFormDataPart("content", contentStr);
            params.addFormDataPart("attend", chuXiStr);
            params.addFormDataPart("remarks", getRemarks());
            params.addFormDataPart("type", noticeType);
            params.addFormDataPart("userIdList", select.toString());
            params.addFormDataPart("place", address);
            params.addFormDataPart("author", "示例机构");
            curUrl = "notice/save?";
        }
        HttpHelper.post(curUrl, params, new BaseHttpRequestCallback<NoticeBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast("发布失败");
                dismissLoadDialog();
            }

            @Override
            public void onSuccess(NoticeBean result) {
                try {
                    dismissLoadDialog();
                    // Code 0 with a non-null data bean returns that bean to the caller and closes
                    // this screen. Code 0 with null data only dismisses the loading dialog. Any
                    // other code shows the server message.
                    if (result.getCode() == 0) {
                        NoticeDetailBean data = result.getData();
                        if (data != null) {
                            Intent intent = new Intent();
                            intent.putExtra("NoticeDetailBean", data);
                            Log.e("zmm", "data--->" + data.toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        Toast(result.getMsg());
                    }
                } catch (Exception e) {
                    LogDebug.e("CreateNoticeActivity", "onError-->>" + e.toString());
                    dismissLoadDialog();

                }
            }

        });
    }

    private String getRemarks() {
        // Unlike the other fields, remarks are sent untrimmed; empty text becomes "".
        return TextUtils.isEmpty(zhu_et.getText().toString()) ? "" : zhu_et.getText().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // values is static, so it is emptied here to keep ids from carrying over to another
        // screen.
        values.clear();
    }
}
