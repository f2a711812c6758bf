/*
 * Starts screens from a context: the toForResult pair starts any activity class for a result, and
 * toContactActivity packs six values into a Bundle under fixed keys for ContactActivity.
 */
package com.pd.hisw.pudongapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pd.hisw.pudongapplication.activity.ContactActivity;

public class ActivityUtils {
    public static void toForResult(Context context, Class<?> cls, int requestCode) {
        toForResult(context, cls, new Bundle(), requestCode);
    }

    /**
     * The context is cast to Activity, so a context that isn't an Activity throws
     * ClassCastException; the bundle's extras are copied onto a new explicit Intent.
     */
    public static void toForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, cls).putExtras(bundle), requestCode);
    }

    public static void toContactActivity(Context context, int type, String beforeTitle, String title, String contactId,
                                         String index, String workflag) {
        Bundle bd = new Bundle();
        bd.putInt("type", type);
        bd.putString("beforeTitle", beforeTitle);
        bd.putString("title", title);
        bd.putString("contactId", contactId);
        bd.putString("index", index);
        bd.putString("workflag", workflag);
        context.startActivity(new Intent(context, ContactActivity.class).putExtras(bd));
    }
}
