/*
 * Hosts two pages in a ViewPager tied to a TabLayout: a notice list fragment and MineFragment,
 * with the notice tab title carrying a stored unread count. Three buttons start flows. One creates
 * a notice, and its RESULT_OK refreshes the notice fragment; the other two open the group list,
 * either as contacts or with scores, after the groups have been fetched. A handler registered
 * under "updateread" lets other code ask for the tab titles to be recomputed.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.application.MyApplication;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.ContactFenZu;
import com.pd.hisw.pudongapplication.fragment.MineFragment;
import com.pd.hisw.pudongapplication.fragment.MyNoticeFragment;
import com.pd.hisw.pudongapplication.http.HttpHelper;
import com.pd.hisw.pudongapplication.utils.HandlerController;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: the notices (with the unread count in the tab) and 我的.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int CODE_CREATE_NOTICE = 100;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter adapter;
    private MyNoticeFragment noticeFragment;
    /**
     * Order matters: getPageTitle treats position 0 as the notice page, so the notice fragment
     * must be added first.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.btn_contacts).setOnClickListener(this);
        findViewById(R.id.btn_score).setOnClickListener(this);
        // "updateread" arrives when an unread count changed; the tab titles are rebuilt.
        HandlerController.putHandler("updateread", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void init() {
        // The fragment is kept in a field as well as in the list, so onActivityResult can call
        // autoRefresh on it.
        noticeFragment = MyNoticeFragment.newInstance("", "2");
        fragments.add(noticeFragment);
        fragments.add(new MineFragment());
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    // The count is re-read on every title request, so a changed count shows once
                    // the adapter is notified; for example, 3 gives "通知(3)" and 0 gives "通知".
                    int count = AppHelper.getWorkWeiDu(context, "aboutme");
                    return count > 0 ? "通知(" + count + ")" : "通知";
                }
                return "我的";
            }
        };
        viewPager.setAdapter(adapter);
        // The tabs are built from the adapter's page count and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                Intent intent = new Intent(context, CreateNoticeActivity.class);
                intent.putExtra("noticeType", "2");
                startActivityForResult(intent, CODE_CREATE_NOTICE);
                break;
            case R.id.btn_contacts:
                // The second argument becomes the "isshow" extra of the group screen.
                toGroups("通讯录", false);
                break;
            case R.id.btn_score:
                toGroups("履职积分", true);
                break;
        }
    }

    /**
     * Loads the groups and opens them; isshow shows each person's score.
     */
    private void toGroups(final String name, final boolean isshow) {
        // The group screen opens only after the groups arrive; a non-zero code opens nothing and
        // shows no message.
        HttpHelper.post("contacts/group?", new RequestParams(), new BaseHttpRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject bean) {
                if (bean.get("code").getAsInt() == 0) {
                    ArrayList<ContactFenZu> groups = new Gson().fromJson(bean.get("data"), new TypeToken<ArrayList<ContactFenZu>>() {
                    }.getType());
                    Intent intent = new Intent(context, AllXiaoZuActivity.class);
                    // The groups go in as a Serializable ArrayList, which is why the list is typed
                    // ArrayList rather than List.
                    intent.putExtra("data", groups);
                    intent.putExtra("name", name);
                    // The year is MyApplication.curYear as it stands when the response arrives.
                    intent.putExtra("year", MyApplication.curYear);
                    intent.putExtra("isshow", isshow);
                    startActivity(intent);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a created notice refreshes the list; cancelling the creation changes nothing.
        if (resultCode == RESULT_OK && requestCode == CODE_CREATE_NOTICE) {
            noticeFragment.autoRefresh();
        }
    }
}
