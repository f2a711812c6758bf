/*
 * Shows a list of people fetched from user/list, either for browsing or for ticking several and
 * handing them back to the caller. init reads the launch extras into type and isshow, and these
 * pick the row layout, the choice mode, the request fields and what a tap does. The fetched people
 * land in users, which is the same list the adapter draws, so filling it and calling
 * notifyDataSetChanged refreshes the rows. In browse mode with isshow, a tap opens the person's
 * score screen, and its result writes the new score back into users at the returned position.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.UserInfo;
import com.pd.hisw.pudongapplication.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The people of a group ("contactId", everyone without it). Types 0 and 101 pick people and return
 * them; type 100 browses.
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Any type other than this value, such as 0 or 101, selects the picking mode.
     */
    static final int TYPE_BROWSE = 100;
    /**
     * Request code for the score screen; it shares the value 100 with TYPE_BROWSE, but the two are
     * compared in unrelated places.
     */
    private static final int CODE_SCORE = 100;
    private View back;
    private TextView beforeTitle, title;
    private Button submitBtn;
    private ListView listview;
    private List<UserInfo> users = new ArrayList<>();
    private ArrayAdapter<UserInfo> adapter;
    private Bundle extras;
    private int type;
    /**
     * Taken from the extras; when true, rows show each person's score, the request carries the
     * year, and browse taps go to the score screen.
     */
    private boolean isshow;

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
        submitBtn = (Button) findViewById(R.id.submitTitle);
        listview = (ListView) findViewById(R.id.list);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        extras = getIntent().getExtras();
        type = extras.getInt("type");
        isshow = extras.getBoolean("isshow");
        beforeTitle.setText(extras.getString("beforeTitle"));
        title.setText(extras.getString("title"));
        int row = android.R.layout.simple_list_item_1;
        // Picking mode needs the multiple-choice row, whose check mark follows the ListView's
        // checked positions; browse mode with isshow uses the two-line row so that text2 can hold
        // the score.
        if (type != TYPE_BROWSE) {
            submitBtn.setText("确定");
            submitBtn.setVisibility(View.VISIBLE);
            listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            row = android.R.layout.simple_list_item_multiple_choice;
        } else if (isshow) {
            row = android.R.layout.simple_list_item_2;
        }
        // text1 is passed as the field id so the base adapter finds the label inside any of the
        // three row layouts; the override then replaces the default toString text with the name.
        adapter = new ArrayAdapter<UserInfo>(context, row, android.R.id.text1, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
                // Example: a score of 12 shows as "12分" under the name.
                if (isshow) {
                    ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getScore() + "分");
                }
                return view;
            }
        };
        listview.setAdapter(adapter);
        RequestParams params = new RequestParams();
        // TextUtils.isEmpty treats both a missing and an empty contactId as absent.
        if (!TextUtils.isEmpty(extras.getString("contactId"))) {
            params.addFormDataPart("groupid", extras.getString("contactId"));
        }
        if (isshow) {
            params.addFormDataPart("year", extras.getString("year"));
        }
        HttpHelper.post("user/list?", params, new BaseHttpRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject bean) {
                // A non-zero code leaves the list empty without any message.
                if (bean.get("code").getAsInt() == 0) {
                    List<UserInfo> data = new Gson().fromJson(bean.get("data"), new TypeToken<List<UserInfo>>() {
                    }.getType());
                    users.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast("获取人员失败");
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
                // The ticked people: their names, names joined with "/", ids joined with ",".
                ArrayList<String> select = new ArrayList<>();
                ArrayList<UserInfo> selectUsers = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                // The array is keyed by position, so walking 0 to users.size()-1 keeps the result
                // in list order; unticked positions read false.
                SparseBooleanArray checked = listview.getCheckedItemPositions();
                for (int i = 0; i < users.size(); i++) {
                    if (checked.get(i)) {
                        selectUsers.add(users.get(i));
                        select.add(users.get(i).getName());
                        ids.add(users.get(i).getId());
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("select", select);
                // Example: ticking people named A and B with ids 7 and 9 gives names "A/B" and ids
                // "7,9"; ticking nobody still returns RESULT_OK with empty strings.
                intent.putExtra("names", TextUtils.join("/", select));
                intent.putExtra("ids", TextUtils.join(",", ids));
                intent.putExtra("users", selectUsers);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps in picking mode only toggle the check mark, which the ListView handles itself.
        if (type != TYPE_BROWSE) {
            return;
        }
        if (isshow) {
            Intent intent = new Intent(context, AllScoreActivity.class);
            intent.putExtra("user", users.get(position));
            // The position travels to the score screen and comes back in its result, so
            // onActivityResult can update the right row.
            intent.putExtra("pos", position);
            intent.putExtra("type", "工作人员");
            startActivityForResult(intent, CODE_SCORE);
        } else {
            startActivity(new Intent(context, UserInfo2Activity.class).putExtra("id", users.get(position).getId()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CODE_SCORE) {
            // Only the local entry in users changes; the list is not fetched again.
            users.get(data.getIntExtra("pos", -1)).setScore(data.getStringExtra("score"));
            adapter.notifyDataSetChanged();
        }
    }
}
