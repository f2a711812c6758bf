package com.pd.hisw.pudongapplication.application;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    /**
     * The score years: the current one and the one before it.
     */
    public static String curYear = "2016";
    public static String before = "2015";
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
