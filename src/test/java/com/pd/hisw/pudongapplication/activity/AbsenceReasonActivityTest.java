/*
 * Drives the reason screen directly: with type 0 and a notice id it submits an absence reason to
 * the stub server, with type 1 and no id it sends feedback. Successful submits finish the screen;
 * the cases check the toasts, the returned notice list, and the confirm dialog behind the back
 * button.
 */
package com.pd.hisw.pudongapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.ServerTestBase;
import com.pd.hisw.pudongapplication.entity.NoticeDetailBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AbsenceReasonActivityTest extends ServerTestBase {

    /**
     * Builds the screen from an intent carrying type, notice id and beforeTitle, as the caller
     * would.
     */
    private AbsenceReasonActivity open(int type, String id) {
        Intent intent = new Intent().putExtra("type", type).putExtra("id", id).putExtra("beforeTitle", "通知详情");
        return Robolectric.buildActivity(AbsenceReasonActivity.class, intent).setup().get();
    }

    private void submit(Activity activity, String reason) {
        // Typing then tapping the submit title mirrors a user; the helper doesn't wait, so callers
        // wait on the outcome.
        type(activity, R.id.absence_reason_et, reason);
        activity.findViewById(R.id.submitTitle).performClick();
    }

    @Test
    public void absenceReasonIsRecordedAndReturned() throws Exception {
        AbsenceReasonActivity activity = open(0, "22");
        assertEquals("无法出席原因", text(activity, R.id.title));
        submit(activity, "出差");
        waitFor(activity::isFinishing);
        assertEquals("原因提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the updated notice, now marked read with isread "1".
        List<NoticeDetailBean> list = (List<NoticeDetailBean>) shadowOf(activity).getResultIntent().getSerializableExtra("list");
        assertEquals("22", list.get(0).getId());
        assertEquals("1", list.get(0).getIsread());
    }

    @Test
    public void emptyReasonAndUnknownNoticeAreRefused() throws Exception {
        AbsenceReasonActivity activity = open(0, "999");
        // Whitespace only counts as empty and is refused at once, without waiting for the server.
        submit(activity, "   ");
        assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
        submit(activity, "出差");
        // Id 999 isn't known to the stub server; its error text is appended to the failure toast,
        // and the screen stays open.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("状态更新失败"));
        assertEquals("状态更新失败:通知不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.back).performClick();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Cancelling the back dialog keeps the screen; confirming it finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // Feedback has no notice, so the id is null.
        AbsenceReasonActivity activity = open(1, null);
        assertEquals("请输入反馈意见", ((EditText) activity.findViewById(R.id.absence_reason_et)).getHint().toString());
        submit(activity, "");
        assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
        submit(activity, "希望增加日程提醒");
        waitFor(activity::isFinishing);
        assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
    }
}
