package com.pd.hisw.pudongapplication.activity;

/**
 * The same screen as ContactActivity.
 */
public class ContactActivity1 extends ContactActivity {
}
