/*
 * Walks the contact and score screens against the stub server using the ServerTestBase helpers:
 * groups down to one person, a member's scores per year tab plus an added entry, and the total
 * following the tab when the years move.
 */
package com.pd.hisw.pudongapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.ServerTestBase;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.application.MyApplication;
import com.pd.hisw.pudongapplication.entity.UserInfo;
import com.pd.hisw.pudongapplication.fragment.AllScoreFragemnt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AllScoreActivityTest extends ServerTestBase {

    /**
     * Builds a fresh row view from the adapter rather than reading a laid-out child, so it works
     * whether or not the list has drawn.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void contactsLeadFromGroupsToAPerson() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AllXiaoZuActivity groups = open(main, R.id.btn_contacts, AllXiaoZuActivity.class);
        assertEquals("通讯录", text(groups, R.id.title));
        // Contacts go groups, then sub-groups, then members, then one person; row 1 of the members
        // is the person checked.
        tapRow(groups, 0);
        ZhuanActivity subGroups = started(groups, ZhuanActivity.class);
        assertEquals("委员小组", text(subGroups, R.id.title));
        tapRow(subGroups, 0);
        ContactActivity people = started(subGroups, ContactActivity.class);
        assertEquals("第一组", text(people, R.id.title));
        tapRow(people, 1);
        UserInfo2Activity person = started(people, UserInfo2Activity.class);
        // Person details load asynchronously, so the name is awaited before the number is read.
        waitFor(() -> text(person, R.id.tv_name).equals("赵委员"));
        assertEquals("第25号", text(person, R.id.tv_no));
    }

    @Test
    public void scoresPerYearAndAnEdit() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AllXiaoZuActivity groups = open(main, R.id.btn_score, AllXiaoZuActivity.class);
        tapRow(groups, 2);
        ContactActivity1 people = started(groups, ContactActivity1.class);
        ListView peopleList = people.findViewById(R.id.list);
        tapRow(people, 0);
        assertEquals("3分", rowText(peopleList, 0, android.R.id.text2));
        AllScoreActivity scores = started(people, AllScoreActivity.class);
        assertEquals("张委员", text(scores, R.id.title));
        assertEquals("第12号", text(scores, R.id.time));
        TabLayout tabs = scores.findViewById(R.id.tablayout);
        // The first tab is the current year, 2016 by default, and its total is 3.
        assertEquals("2016年", tabs.getTabAt(0).getText().toString());
        waitFor(() -> text(scores, R.id.tv_total_score).equals("3"));
        ListView rows = (ListView) scores.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("全部积分", rowText(rows, 0, android.R.id.text1));
        assertEquals("2", rowText(rows, 2, android.R.id.text2));
        // Selecting the earlier year's tab shows its total, 1, and its heading.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> text(scores, R.id.tv_total_score).equals("1"));
        assertEquals("2015年度积分", text(scores, R.id.tv_year));
        tabs.getTabAt(0).select();
        // Back on the first tab the total is checked without waiting, so it comes from data
        // already loaded.
        assertEquals("3", text(scores, R.id.tv_total_score));

        EditeScoreActivity edit = open(scores, R.id.btn_add, EditeScoreActivity.class);
        tapRow(edit, 1);
        edit.findViewById(R.id.submitTitle).performClick();
        // With no score typed the edit is refused by toast; after typing 2 the result goes back
        // and the total becomes 3 + 2 = 5.
        assertEquals("积分不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.score_count, "2");
        edit.findViewById(R.id.submitTitle).performClick();
        back(scores, edit);
        waitFor(() -> text(scores, R.id.tv_total_score).equals("5"));
        assertEquals(1, AppHelper.getWorkWeiDu(scores, "official"));

        scores.findViewById(R.id.back).performClick();
        back(people, scores);
        // Leaving the score screen hands its result back, and the member row now reads 5分 as well.
        assertEquals("5分", rowText(peopleList, 0, android.R.id.text2));
    }

    @Test
    public void theTotalFollowsTheTabInAnyYear() throws Exception {
        // With the years moved to 2017 and 2016, tab 0 is 2017 with total 0 and tab 1 is 2016 with
        // total 3; the finally block restores 2016 and 2015, the values the other cases rely on.
        MyApplication.curYear = "2017";
        MyApplication.before = "2016";
        try {
            UserInfo user = new Gson().fromJson("{\"id\":\"1\"}", UserInfo.class);
            AllScoreActivity scores = Robolectric.buildActivity(AllScoreActivity.class, new Intent().putExtra("user", user)).setup().get();
            waitFor(() -> "0".equals(AllScoreFragemnt.allScore) && "3".equals(AllScoreFragemnt.allScore1));
            TabLayout tabs = scores.findViewById(R.id.tablayout);
            tabs.getTabAt(1).select();
            assertEquals("3", text(scores, R.id.tv_total_score));
            tabs.getTabAt(0).select();
            assertEquals("0", text(scores, R.id.tv_total_score));
        } finally {
            MyApplication.curYear = "2016";
            MyApplication.before = "2015";
        }
    }
}
