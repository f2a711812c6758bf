package com.pd.hisw.pudongapplication.activity;

/**
 * The notice list's detail screen: the same screen as NoticeDetailActivity.
 */
public class MeetingDetailActivity extends NoticeDetailActivity {
}
