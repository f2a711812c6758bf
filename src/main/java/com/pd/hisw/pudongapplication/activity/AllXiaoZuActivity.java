/*
 * Lists the contact groups received in the "data" extra and lets the user drill into them. Tapping
 * a group that has subgroups opens ZhuanActivity with those subgroups copied into a reused list.
 * Tapping a group with no subgroups opens a contact screen: ContactActivity1 with a bundle of
 * details when the "isshow" extra is true, otherwise the browse screen through ActivityUtils. The
 * "year" extra is read in init and forwarded on each navigation.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.adapter.LianXiRenFenZuAdapter;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.ContactBean;
import com.pd.hisw.pudongapplication.entity.ContactFenZu;
import com.pd.hisw.pudongapplication.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class AllXiaoZuActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AllXiaoZuActivity";
    private View back;
    private TextView beforeTitle, title;
    private ListView listview;
    /**
     * Replaced in init by the list from the "data" extra; the adapter and the click handler share
     * that same list.
     */
    List<ContactFenZu> contacts = new ArrayList<>();    //小组信息   -  - 从上一级传递过来
    private LianXiRenFenZuAdapter adapter;
    private Boolean isVisibilty;
    private String curYear;
    private String backTag = null;
    /**
     * Sent to ZhuanActivity as its "type" extra, not used here as a request code.
     */
    private int TYPE_SELECT_PEOPLE = 109;
    /**
     * Created in init and reused for every drill-down.
     */
    private ArrayList<ContactFenZu> childContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_xiao_zu_layout);
        backTag = getIntent().getStringExtra("activity");
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        listview = (ListView) findViewById(R.id.list);
        title = (TextView) findViewById(R.id.title);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing contacts by position works because the adapter was built on this same
                // list.
                ContactFenZu contactFenZu = contacts.get(position);
                ContactBean contactBean = contacts.get(position).getContacts();

                if (contactFenZu.getList().size() > 0) {
                    Intent i = new Intent(context, ZhuanActivity.class);
                    // Cleared before refilling, so the intent carries only this group's children.
                    // Copying into an ArrayList also lets the list go through putExtra as a
                    // Serializable.
                    childContacts.clear();
                    childContacts.addAll(contactFenZu.getList());
                    i.putExtra("name", contactBean.getName());
                    i.putExtra("data", childContacts);
                    i.putExtra("id", contactBean.getId());
                    i.putExtra("activity", "AllXiaoZuActivity");
                    i.putExtra("year", curYear);
                    i.putExtra("type", TYPE_SELECT_PEOPLE);
                    i.putExtra("beforeTitle", "返回");
                    i.putExtra("title", contactBean.getName());
                    // Forwards the caller's "isshow" flag, so deeper levels open contacts the same
                    // way.
                    i.putExtra("isshow", getIntent().getBooleanExtra("isshow", false));
                    startActivity(i);
                } else {
                    String name = contactBean.getName();
                    String contactId = contactBean.getId();
                    String workflag = contactBean.getWorkflag();
                    boolean isshow = getIntent().getBooleanExtra("isshow", false);
                    if (isshow) {
                        Bundle bd = new Bundle();
                        bd.putInt("type", ContactActivity.TYPE_BROWSE);
                        bd.putString("beforeTitle", "返回");
                        bd.putString("title", name);
                        bd.putString("contactId", contactId);
                        bd.putString("workflag", workflag);
                        // "index" and "groupId" are both given the contact's id.
                        bd.putString("index", contactBean.getId());
                        bd.putString("year", curYear);
                        bd.putString("groupId", contactBean.getId());
                        bd.putBoolean("isshow", isshow);
                        Intent i = new Intent(context, ContactActivity1.class);
                        i.putExtras(bd);
                        startActivity(i);
                    } else {
                        // Without "isshow", the browse screen opens with the address-book back
                        // label and a fixed "0" argument.
                        ActivityUtils.toContactActivity(context, ContactActivity.TYPE_BROWSE, "通讯录", name, contactId, "0", workflag);
                    }
                }
            }
        });
    }


    @Override
    public void init() {
        curYear = getIntent().getStringExtra("year");
        beforeTitle.setText("");
        title.setText(getIntent().getStringExtra("name"));
        // Unchecked cast: the "data" extra must hold a List of ContactFenZu.
        contacts = (List<ContactFenZu>) getIntent().getSerializableExtra("data");
        adapter = new LianXiRenFenZuAdapter(contacts, context);
        isVisibilty = getIntent().getBooleanExtra("isVisibilty", false);
        listview.setAdapter(adapter);
        childContacts = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Returns RESULT_OK with no data.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
