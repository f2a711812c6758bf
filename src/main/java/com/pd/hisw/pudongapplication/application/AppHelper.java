/*
 * Keeps the signed-in user and unread counts in the private "pudong" preferences file. The user is
 * stored as Gson JSON under "user", and each count as an int under a key the caller chooses.
 */
package com.pd.hisw.pudongapplication.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pd.hisw.pudongapplication.entity.UserInfo;

/**
 * The signed-in user (as JSON) and the unread counts, kept in SharedPreferences.
 */
public class AppHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pudong", Context.MODE_PRIVATE);
    }

    public static UserInfo getUserInfo(Context context) {
        // With no "user" entry the string is null and Gson returns null, so callers get null when
        // signed out.
        return new Gson().fromJson(prefs(context).getString("user", null), UserInfo.class);
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // A null user is written as "null", which getUserInfo reads back as null.
        prefs(context).edit().putString("user", new Gson().toJson(userInfo)).apply();
    }

    public static int getWorkWeiDu(Context context, String key) {
        // A key that was never set reads as 0.
        return prefs(context).getInt(key, 0);
    }

    public static void setWorkWeiDu(Context context, int count, String key) {
        prefs(context).edit().putInt(key, count).apply();
    }
}
