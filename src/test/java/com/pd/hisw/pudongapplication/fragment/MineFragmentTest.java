/*
 * Drives the main activity under Robolectric and checks the personal page held by its second
 * fragment: the profile header, the four score rows, the screens the rows and header buttons open,
 * logout, and failure handling. Each test first calls openMine, which waits for the rows because
 * they load asynchronously. HttpHelper.baseUrl is a static field shared by every request, so tests
 * point it at an unreachable port and back to simulate outages.
 */
package com.pd.hisw.pudongapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.ServerTestBase;
import com.pd.hisw.pudongapplication.activity.AbsenceReasonActivity;
import com.pd.hisw.pudongapplication.activity.AllScoreActivity;
import com.pd.hisw.pudongapplication.activity.LoginActivity;
import com.pd.hisw.pudongapplication.activity.MainActivity;
import com.pd.hisw.pudongapplication.activity.MeetingDetailActivity;
import com.pd.hisw.pudongapplication.activity.QuRenDaiMeetingActivity;
import com.pd.hisw.pudongapplication.activity.SettingActivity;
import com.pd.hisw.pudongapplication.activity.UserInfo2Activity;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.entity.ScoreModel;
import com.pd.hisw.pudongapplication.http.HttpHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MineFragmentTest extends ServerTestBase {
    private MainActivity main;
    private View mine;
    private ListView rows;

    /**
     * Index 1 of the support fragment manager is the personal-page fragment; index 0 holds the
     * notice list. Waiting for exactly four rows blocks until the score request has filled the
     * adapter, so later reads of rows see loaded data.
     */
    private void openMine() throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        mine = main.getSupportFragmentManager().getFragments().get(1).getView();
        rows = mine.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter().getCount() == 4);
    }

    /**
     * Gives a row's count as the string its ScoreModel holds, so checks compare text such as "3"
     * rather than numbers.
     */
    private String score(int row) {
        return ((ScoreModel) rows.getAdapter().getItem(row)).getCount();
    }

    /**
     * Checks that the header and the stored user match the signed-in profile. It then attends the
     * first notice on the notice tab and waits for row 0's count to go from 3 to 4. The test never
     * refreshes this fragment itself, so attending must reach the score rows on its own.
     */
    @Test
    public void profileAndScoresLoadAndFollowAttendance() throws Exception {
        openMine();
        assertEquals("张委员", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("第12号", ((TextView) mine.findViewById(R.id.tv_no)).getText().toString());
        assertEquals("张委员", AppHelper.getUserInfo(main).getName());
        assertEquals("全部积分", ((ScoreModel) rows.getAdapter().getItem(0)).getKey());
        assertEquals("3", score(0));

        // Adapter position 0 of the notice list is not a notice. Waiting for more than one item
        // therefore means at least one notice has loaded, and position 1 is the first notice,
        // whose attend button is clicked.
        ListView notices = main.findViewById(R.id.listview);
        waitFor(() -> notices.getAdapter().getCount() > 1);
        notices.getAdapter().getView(1, null, notices).findViewById(R.id.item_attend).performClick();
        waitFor(() -> score(0).equals("4"));
    }

    /**
     * Row 0 opens the all-scores screen with its add button hidden. Row 2 opens the meeting list,
     * which holds seven meetings, and its first entry opens a meeting detail with id 20.
     */
    @Test
    public void rowsOpenScoresAndMeetings() throws Exception {
        openMine();
        rows.performItemClick(null, 0, 0);
        AllScoreActivity scores = started(main, AllScoreActivity.class);
        assertEquals(View.GONE, scores.findViewById(R.id.btn_add).getVisibility());

        rows.performItemClick(null, 2, 2);
        QuRenDaiMeetingActivity meetings = started(main, QuRenDaiMeetingActivity.class);
        assertEquals("专题调研", text(meetings, R.id.title));
        tapRow(meetings, 0);
        assertEquals(7, ((ListView) meetings.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("20", started(meetings, MeetingDetailActivity.class).getIntent().getStringExtra("id"));
    }

    /**
     * The header opens the profile screen for user id 1, and both the tv_setting text and the
     * setting_bt button open SettingActivity. Feedback reuses AbsenceReasonActivity with its own
     * titles.
     */
    @Test
    public void headerAndSettings() throws Exception {
        openMine();
        mine.findViewById(R.id.info_layout).performClick();
        assertEquals("1", started(main, UserInfo2Activity.class).getIntent().getStringExtra("id"));
        mine.findViewById(R.id.tv_setting).performClick();
        started(main, SettingActivity.class);
        mine.findViewById(R.id.setting_bt).performClick();
        SettingActivity setting = started(main, SettingActivity.class);
        assertEquals("个人履职", text(setting, R.id.beforeTitle));

        AbsenceReasonActivity feedback = open(setting, R.id.tv_feedback, AbsenceReasonActivity.class);
        assertEquals("意见反馈", text(feedback, R.id.title));
        assertEquals("设置", text(feedback, R.id.beforeTitle));

        // Logout must start LoginActivity and clear the stored user. A fresh LoginActivity then
        // starts no further activity.
        setting.findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppHelper.getUserInfo(setting));
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * First checks that a failed profile request at startup raises a toast. Then, with the rows
     * loaded, it breaks the URL again and calls onRefresh directly, checking that the failure
     * shows the error view and switches the spinner off.
     */
    @Test
    public void unreachableServerSaysSo() throws Exception {
        // Nothing listens on port 1 of localhost, so requests fail with a connection error.
        // Because the field is static, this redirects every HttpHelper call until it is set back.
        HttpHelper.baseUrl = "http://localhost:1/";
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));

        // Restored before openMine because openMine waits for four rows, which only a reachable
        // server can deliver.
        HttpHelper.baseUrl = baseUrl;
        openMine();
        HttpHelper.baseUrl = "http://localhost:1/";
        SwipeRefreshLayout refresh = mine.findViewById(R.id.swipeRefreshLayout);
        // Calling onRefresh directly does not start the spinner, so it is switched on here to
        // observe the failure path turning it off.
        refresh.setRefreshing(true);
        ((MineFragment) main.getSupportFragmentManager().getFragments().get(1)).onRefresh();
        waitFor(() -> mine.findViewById(R.id.empty_error).getVisibility() == View.VISIBLE && !refresh.isRefreshing());
    }
}
