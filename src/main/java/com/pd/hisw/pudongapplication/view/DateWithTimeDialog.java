/*
 * Stacks two DatePickers, start above end, in one scrolling AlertDialog built once in the
 * constructor; show only displays it. Cancel dismisses without a callback, while OK reads both
 * pickers at that moment and passes year, month and day of each to the listener.
 */
package com.pd.hisw.pudongapplication.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Picks a start and an end date; months are 0-based, as DatePicker gives them.
 */
public class DateWithTimeDialog {
    private AlertDialog dialog;

    public DateWithTimeDialog(Context context, final OnDateSetListener listener) {
        final DatePicker start = new DatePicker(context);
        final DatePicker end = new DatePicker(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(start);
        layout.addView(end);
        // The scroll view keeps the lower picker reachable when the two together are taller than
        // the dialog.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        dialog = new AlertDialog.Builder(context)
                .setTitle("选择开始和结束日期")
                .setView(scrollView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing here orders the dates, so the listener can get an end before the
                        // start.
                        listener.onDateSet(start.getYear(), start.getMonth(), start.getDayOfMonth(),
                                end.getYear(), end.getMonth(), end.getDayOfMonth());
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }

    public interface OnDateSetListener {
        void onDateSet(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay);
    }
}
