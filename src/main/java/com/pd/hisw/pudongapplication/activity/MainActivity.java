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

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.fragment.MyNoticeFragment;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                Intent intent = new Intent(context, CreateNoticeActivity.class);
                intent.putExtra("noticeType", "2");
                startActivityForResult(intent, CODE_CREATE_NOTICE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CODE_CREATE_NOTICE) {
            noticeFragment.autoRefresh();
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_create).setOnClickListener(this);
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
        noticeFragment = MyNoticeFragment.newInstance("", "2");
        fragments.add(noticeFragment);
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
                    int count = AppHelper.getWorkWeiDu(context, "aboutme");
                    return count > 0 ? "通知(" + count + ")" : "通知";
                }
                return "我的";
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
