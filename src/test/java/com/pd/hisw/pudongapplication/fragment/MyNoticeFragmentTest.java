/*
 * Tests the notice list that is the main activity's first fragment: paging with load-more and
 * refresh, attending and opening notices along with the unread counts AppHelper keeps, and the
 * empty and error states. The helpers hide the adapter's extra position 0, so row(i) and rows()
 * count in notices. Counts are seeded through AppHelper before the activity starts.
 * HttpHelper.baseUrl is switched to an unreachable port and back to make chosen requests fail.
 * signIn with another id yields a different notice set: 11 notices for "4" and none for "2".
 */
package com.pd.hisw.pudongapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.ServerTestBase;
import com.pd.hisw.pudongapplication.activity.AbsenceReasonActivity;
import com.pd.hisw.pudongapplication.activity.DialogActivity;
import com.pd.hisw.pudongapplication.activity.MainActivity;
import com.pd.hisw.pudongapplication.activity.MeetingDetailActivity;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.entity.NoticeDetailBean;
import com.pd.hisw.pudongapplication.http.HttpHelper;
import com.pd.hisw.pudongapplication.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyNoticeFragmentTest extends ServerTestBase {
    private MainActivity main;
    private MyNoticeFragment fragment;
    private ListView list;

    private void openMain() {
        main = Robolectric.setupActivity(MainActivity.class);
        fragment = (MyNoticeFragment) main.getSupportFragmentManager().getFragments().get(0);
        list = fragment.getView().findViewById(R.id.listview);
    }

    /**
     * Position 0 of the adapter is not a notice, so notice i sits at i + 1, and row(0) is the
     * newest.
     */
    private NoticeDetailBean row(int i) {
        return (NoticeDetailBean) list.getAdapter().getItem(i + 1);
    }

    /**
     * Excludes that extra position, so a value of 20 means one full first page.
     */
    private int rows() {
        return list.getAdapter().getCount() - 1;
    }

    /**
     * Reads the unread count AppHelper stores under key, the same store the tests seed with
     * setWorkWeiDu.
     */
    private static int count(String key) {
        return AppHelper.getWorkWeiDu(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * The first page holds 20 notices, newest (id 22) first. A failing load-more shows the error
     * view even though rows exist, and a retry reaches 22 rows ending at id 1. A further scroll
     * past the last page with the server down must keep the empty view hidden. Refreshing as user
     * 4 replaces the list with that user's 11 notices rather than appending to it.
     */
    @Test
    public void firstPageThenLoadMoreAndRefresh() throws Exception {
        openMain();
        waitFor(() -> rows() == 20);
        assertEquals("22", row(0).getId());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.emptyView).getVisibility());

        HttpHelper.baseUrl = "http://localhost:1/";
        // Selecting the last notice scrolls to the end, which sets off the load-more. With the URL
        // broken, that request fails.
        list.setSelection(rows());
        waitFor(() -> emptyViewShows(R.id.empty_error));
        HttpHelper.baseUrl = baseUrl;
        scrollToEndAgain();
        waitFor(() -> rows() == 22);
        assertEquals("1", row(21).getId());
        HttpHelper.baseUrl = "http://localhost:1/";
        scrollToEndAgain();
        // The sleep gives any request started by the scroll time to fail on its network thread and
        // post its callback. Idling the main looper then runs that callback before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.emptyView).getVisibility());
        HttpHelper.baseUrl = baseUrl;

        signIn("4");
        fragment.onRefresh();
        waitFor(() -> rows() == 11);
        assertEquals("22", row(0).getId());
    }

    /**
     * Unread counts start at 5. Attending the first notice marks it read, lowers both counts to 4,
     * broadcasts signIn and updates the first tab's label. The wait for 22 rows shows that the
     * list is reloaded with every notice after attending, not just the first page of 20.
     */
    @Test
    public void attendingARowMarksItReadAndLowersTheCounts() throws Exception {
        AppHelper.setWorkWeiDu(RuntimeEnvironment.getApplication(), 5, "aboutme");
        AppHelper.setWorkWeiDu(RuntimeEnvironment.getApplication(), 5, "official");
        openMain();
        waitFor(() -> rows() == 20);
        assertEquals("0", row(0).getIsread());
        // Adapter position 1 is the first notice. A view is built for it so its attend button can
        // be clicked.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_attend).performClick();
        waitFor(() -> rows() == 22);
        assertEquals("1", row(0).getIsread());
        assertEquals(4, count("aboutme"));
        assertEquals(4, count("official"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "signIn".equals(intent.getAction())));
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals("通知(4)", tabs.getTabAt(0).getText().toString());
    }

    /**
     * With both counts at 1, opening the unread first notice shows its detail, whose text begins
     * with the notice title. The others screen lists 2 entries, and an absence reason can be
     * submitted. After leaving the detail, both counts are 0 and the row is marked read.
     */
    @Test
    public void openingAnUnreadNoticeShowsItAndMarksItRead() throws Exception {
        AppHelper.setWorkWeiDu(RuntimeEnvironment.getApplication(), 1, "aboutme");
        AppHelper.setWorkWeiDu(RuntimeEnvironment.getApplication(), 1, "official");
        openMain();
        waitFor(() -> rows() == 20);
        list.performItemClick(list.getChildAt(1), 1, 1);
        MeetingDetailActivity detail = started(main, MeetingDetailActivity.class);
        waitFor(() -> text(detail, R.id.detail_text).length() > 0);
        assertTrue(text(detail, R.id.detail_text).startsWith(row(0).getTitle()));
        DialogActivity others = open(detail, R.id.detail_others, DialogActivity.class);
        assertEquals(2, ((ListView) others.findViewById(R.id.listview)).getAdapter().getCount());
        AbsenceReasonActivity absence = open(detail, R.id.detail_absence, AbsenceReasonActivity.class);
        assertEquals("通知详情", text(absence, R.id.beforeTitle));
        type(absence, R.id.absence_reason_et, "出差");
        absence.findViewById(R.id.submitTitle).performClick();
        back(detail, absence);
        assertEquals("原因提交成功", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.back).performClick();
        back(main, detail);
        assertEquals(0, count("aboutme"));
        assertEquals(0, count("official"));
        waitFor(() -> "1".equals(row(0).getIsread()));
    }

    /**
     * With the server down from the start, the error view shows, and a manual refresh must still
     * clear the spinner. Once the URL is restored, the retry button loads the first page. User 2
     * has no notices, so a fresh main activity shows the empty text instead of the error.
     */
    @Test
    public void emptyListAndUnreachableServer() throws Exception {
        HttpHelper.baseUrl = "http://localhost:1/";
        openMain();
        waitFor(() -> emptyViewShows(R.id.empty_error));
        RefreshLayout refresh = fragment.getView().findViewById(R.id.swipeRefreshLayout);
        refresh.setRefreshing(true);
        fragment.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        HttpHelper.baseUrl = baseUrl;
        fragment.getView().findViewById(R.id.empty_retry).performClick();
        waitFor(() -> rows() == 20);

        signIn("2");
        openMain();
        waitFor(() -> emptyViewShows(R.id.empty_text));
    }

    /**
     * Moving to the top first, with the looper idled after each move, turns the jump to the end
     * into a real position change. That makes the scroll to the end, which sets off load-more,
     * happen again. Selecting the end twice in a row would leave the list where it is.
     */
    private void scrollToEndAgain() {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(rows());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only when the empty-view container and the given child (empty_error or empty_text) are
     * both visible, which tells the error state apart from the empty-list state.
     */
    private boolean emptyViewShows(int id) {
        View root = fragment.getView();
        return root.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE && root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
