package com.pd.hisw.pudongapplication.activity;

/**
 * A group's sub-groups: the same screen as AllXiaoZuActivity.
 */
public class ZhuanActivity extends AllXiaoZuActivity {
}
