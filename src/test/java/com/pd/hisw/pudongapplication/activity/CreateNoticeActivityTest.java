/*
 * Covers the notice form: publishing a new notice through its pickers and the preview, the order
 * in which submit checks the fields, and editing an existing notice. Pickers are opened by tapping
 * their buttons, answered by tapping rows, and their results handed back with back; the preview
 * screen must be confirmed before the form returns its notice.
 */
package com.pd.hisw.pudongapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.ServerTestBase;
import com.pd.hisw.pudongapplication.entity.NoticeDetailBean;
import com.pd.hisw.pudongapplication.entity.Tag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreateNoticeActivityTest extends ServerTestBase {

    /**
     * Accepts the date dialog with the pickers' initial dates, then idles the main looper so the
     * form handles the choice before the next step.
     */
    private void pickDates(Activity create) {
        create.findViewById(R.id.timeBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newNoticeIsPublishedToTheGroups() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        CreateNoticeActivity create = open(main, R.id.btn_create, CreateNoticeActivity.class);
        type(create, R.id.notice_title, "春季调研");
        type(create, R.id.notice_subTitle, "第一批");
        type(create, R.id.notice_content, "请准时参加");
        type(create, R.id.chuXiDuiXiang, "全体委员");
        type(create, R.id.notice_address, "三楼会议室");
        NoticeTagActivity tags = open(create, R.id.tagBtn, NoticeTagActivity.class);
        tapRow(tags, 1);
        back(create, tags);
        assertEquals("专题调研", text(create, R.id.tag));
        pickDates(create);
        // Groups are picked one per visit to the group picker; rows 0 and 2 add up to three
        // members.
        for (int group : new int[]{0, 2}) {
            SelectFenZuActivity groups = open(create, R.id.fenZuBtn, SelectFenZuActivity.class);
            tapRow(groups, group);
            back(create, groups);
        }
        assertEquals("合计3人", text(create, R.id.fenZuNames));
        ContactActivity workers = open(create, R.id.workFenZuBtn, ContactActivity.class);
        tapRow(workers, 0);
        workers.findViewById(R.id.submitTitle).performClick();
        back(create, workers);
        assertEquals("李工作,", text(create, R.id.workNames));
        ContactActivity1 contacts = open(create, R.id.lianXiRenBtn, ContactActivity1.class);
        tapRow(contacts, 1);
        // Two contacts are picked in one visit; the form joins their names with a slash.
        tapRow(contacts, 2);
        contacts.findViewById(R.id.submitTitle).performClick();
        back(create, contacts);
        assertEquals("李工作/王主任", text(create, R.id.lianxiren));

        NoticeDetailActivity preview = open(create, R.id.submitTitle, NoticeDetailActivity.class);
        // The preview starts with the title and then the tag line.
        assertTrue(text(preview, R.id.detail_text).startsWith("春季调研\n标签：专题调研"));
        preview.findViewById(R.id.submitTitle).performClick();
        back(create, preview);
        // Confirming the preview returns to the form, which then finishes back to the main screen
        // with the saved notice as its result.
        back(main, create);
        NoticeDetailBean saved = (NoticeDetailBean) shadowOf(create).getResultIntent().getSerializableExtra("NoticeDetailBean");
        assertEquals("23", saved.getId());
        // The stub server numbers the new notice 23 and it carries two worker users.
        assertEquals(2, saved.getWorkerUser().size());

        // Signed in as user 3, row 1 of the main list is the new notice, still unread.
        signIn("3");
        ListView list = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 1);
        NoticeDetailBean row = (NoticeDetailBean) list.getAdapter().getItem(1);
        assertEquals("春季调研", row.getTitle());
        assertEquals("0", row.getIsread());
    }

    @Test
    public void submitChecksEachFieldInOrder() throws Exception {
        CreateNoticeActivity create = Robolectric.setupActivity(CreateNoticeActivity.class);
        Runnable submit = () -> create.findViewById(R.id.submitTitle).performClick();
        // Each pair is the toast expected while that field is still empty and the field filled
        // next; submit stops at the first empty field and starts no screen.
        String[][] steps = {{"主标题不能为空", "notice_title"}, {"副标题不能为空", "notice_subTitle"}, {"尚未选择通知标签", "tag"},
                {"尚未选择时间", "time"}, {"尚未选择联系人", "lianxiren"}, {"通知内容不能为空", "notice_content"},
                {"出席对象不能为空", "chuXiDuiXiang"}, {"会议地点不能为空", "notice_address"}};
        for (String[] step : steps) {
            submit.run();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(create).getNextStartedActivity());
            if (step[1].equals("tag")) {
                Tag tag = new Tag();
                tag.setId("1");
                tag.setName("全体会议");
                create.findViewById(R.id.tagBtn).performClick();
                // Tapping the tag button records a started intent, and answering that very intent
                // gives the result to the request the form made.
                shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("tags", tag));
            } else if (step[1].equals("time")) {
                pickDates(create);
            } else {
                // Plain fields are found by their resource name and given "x".
                type(create, create.getResources().getIdentifier(step[1], "id", create.getPackageName()), "x");
            }
        }
        submit.run();
        assertEquals(NoticeDetailActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        create.findViewById(R.id.back).performClick();
        // Back on a form with input asks before dropping the edit.
        assertEquals("要放弃本地编辑?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void editChangesOnlyWhatIsSent() throws Exception {
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        // Meeting 2's text loads asynchronously; it is kept to compare with the edited text.
        waitFor(() -> text(detail, R.id.detail_text).length() > 0);
        String before = text(detail, R.id.detail_text);
        CreateNoticeActivity edit = open(detail, R.id.detail_edit, CreateNoticeActivity.class);
        assertEquals("编辑通知", text(edit, R.id.title));
        type(edit, R.id.notice_title, "改期通知");
        type(edit, R.id.notice_subTitle, "改期");
        NoticeDetailActivity preview = open(edit, R.id.submitTitle, NoticeDetailActivity.class);
        preview.findViewById(R.id.submitTitle).performClick();
        back(edit, preview);
        back(detail, edit);
        waitFor(() -> text(detail, R.id.detail_text).startsWith("改期通知"));
        // Everything from the old text's first line break on must equal what follows 改期通知 in the
        // new text, so only the title line changed.
        assertEquals(before.substring(before.indexOf('\n')), text(detail, R.id.detail_text).substring("改期通知".length()));
    }
}
