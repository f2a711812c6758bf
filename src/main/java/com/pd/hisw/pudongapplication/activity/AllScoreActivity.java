/*
 * Shows a user's score totals in two tabs, the current year and the previous year. Each tab is
 * backed by an AllScoreFragemnt built in init from the UserInfo passed in the "user" extra. The
 * header total is set from two places: the selected fragment's allScore/allScore1 fields when a
 * tab is chosen, and a "score" broadcast that carries both totals. Unless the "type" extra equals
 * a fixed member-type string, an adjust button opens EditeScoreActivity. A successful edit
 * refreshes the visible fragment, bumps a stored unread counter and notifies other components.
 * Leaving by the back arrow or the back key returns the displayed total and the caller's "pos" as
 * the result.
 */
package com.pd.hisw.pudongapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.application.MyApplication;
import com.pd.hisw.pudongapplication.base.BaseActivity;
import com.pd.hisw.pudongapplication.entity.UserInfo;
import com.pd.hisw.pudongapplication.fragment.AllScoreFragemnt;
import com.pd.hisw.pudongapplication.utils.HandlerController;

import java.util.ArrayList;
import java.util.List;

public class AllScoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvback, tvCenter;
    private View back;
    private TextView tvBottom;
    private TextView btnAdd;
    private TextView tvTotalScore;
    private TextView tvYear;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Holds only the last fragment made in the init loop; the pager and the tab listener use
     * fragmentList.
     */
    private AllScoreFragemnt fragemnt;
    private List<AllScoreFragemnt> fragmentList;
    private MyViewPagerAdapter adapter;
    private List<String> titles;
    private UserInfo userInfo;
    private Bundle extras;
    private MyBroad myBroad;

    /**
     * Request code for EditeScoreActivity, matched in onActivityResult.
     */
    private final static int TYPE_EDIT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_score);
        findView();
        setListener();
        init();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        myBroad = new MyBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("score");
        registerReceiver(myBroad, filter);
    }

    @Override
    public void findView() {
        tvback = (TextView) findViewById(R.id.beforeTitle);
        tvCenter = (TextView) findViewById(R.id.title);
        back = findViewById(R.id.back);
        tvBottom = (TextView) findViewById(R.id.time);
        btnAdd = (TextView) findViewById(R.id.btn_add);
        tvTotalScore = (TextView) findViewById(R.id.tv_total_score);
        tvYear = (TextView) findViewById(R.id.tv_year);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The header label is the tab's title plus a fixed suffix.
                tvYear.setText(tab.getText() + "度积分");
                // The guard is needed because this listener is attached in setListener, before
                // init fills fragmentList.
                if (fragmentList != null && fragmentList.size() > 0) {
                    // Tab 0 reads allScore of the first fragment, and tab 1 reads allScore1 of the
                    // second, whatever years their titles show.
                    if (tab.getPosition() == 0) {
                        tvTotalScore.setText(fragmentList.get(0).allScore);
                    } else if (tab.getPosition() == 1) {
                        tvTotalScore.setText(fragmentList.get(1).allScore1);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void init() {
        extras = getIntent().getExtras();
        tvback.setVisibility(View.VISIBLE);
        tvBottom.setVisibility(View.VISIBLE);
        btnAdd.setVisibility(View.VISIBLE);
        tvback.setText("返回");
        // Requires a Serializable UserInfo under "user". Its name and number fill the header, and
        // its id goes to each fragment and to the edit screen.
        userInfo = (UserInfo) extras.getSerializable("user");
        tvCenter.setText(userInfo.getName());
        tvBottom.setText("第" + userInfo.getNo() + "号");
        if ("政协委员".equals(extras.getString("type"))) {
            btnAdd.setVisibility(View.GONE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setText("调整积分");
        }
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        // Titles come from MyApplication.curYear and MyApplication.before. List order sets tab
        // order, so tab 0 is the current year.
        titles.add(MyApplication.curYear + "年");
        titles.add(MyApplication.before + "年");
        for (int i = 0; i < titles.size(); i++) {
            // Each fragment gets the user id and its own index as a string, "0" or "1", matching
            // its tab position.
            fragemnt = AllScoreFragemnt.newInstance(userInfo.getId(), "" + i);
            fragmentList.add(fragemnt);
        }
        adapter = new MyViewPagerAdapter(getSupportFragmentManager());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter, taking their labels from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent i = new Intent();
                i.putExtra("score", tvTotalScore.getText().toString());
                // The value is -1 when the caller passed no "pos".
                i.putExtra("pos", getIntent().getIntExtra("pos", -1));
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(this, EditeScoreActivity.class);
                intent.putExtra("id", userInfo.getId());
                startActivityForResult(intent, TYPE_EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TYPE_EDIT:
                    // Only the fragment of the currently selected tab is reloaded after an edit.
                    fragmentList.get(tabLayout.getSelectedTabPosition()).autoRefresh();
                    int count = AppHelper.getWorkWeiDu(context, "official");
                    Log.e("AllScoreActivity", "count-->" + count);
                    // Pre-increments the stored count and saves 0 for any result of zero or below.
                    // For example, a stored -3 becomes -2 and is saved as 0, while a stored 4 is
                    // saved as 5.
                    if (0 >= ++count)
                        AppHelper.setWorkWeiDu(context, 0, "official");
                    else
                        AppHelper.setWorkWeiDu(context, count, "official");

                    // Then sends message 0 to the handler registered as "updateread" and
                    // broadcasts "update1".
                    HandlerController.sendEmptyMessage("updateread", 0);
                    Intent intent1 = new Intent();
                    intent1.setAction("update1");
                    sendBroadcast(intent1);
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myBroad != null) {
            unregisterReceiver(myBroad);
        }
    }

    /**
     * Serves the fragments prebuilt in init by position, with titles taken from the titles list at
     * the same index.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Reports zero pages while fragmentList is null.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Receives "score" broadcasts and shows the total that matches the selected tab.
     */
    class MyBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("score")) {
                int pos = tabLayout.getSelectedTabPosition();
                // Stays "0" when no tab is selected, which is position -1. A missing extra for the
                // selected tab yields null.
                String score = "0";
                if (pos == 0) {
                    score = intent.getStringExtra("allscore");
                } else if (pos == 1) {
                    score = intent.getStringExtra("allscore1");
                }
                tvTotalScore.setText(score);
            }
        }
    }


    /**
     * The back key sets the same result as the back arrow before the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            i.putExtra("score", tvTotalScore.getText().toString());
            i.putExtra("pos", getIntent().getIntExtra("pos", -1));
            setResult(RESULT_OK, i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
