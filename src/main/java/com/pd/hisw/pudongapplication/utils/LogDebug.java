/*
 * Passes error-level messages straight to Android's Log.e under the given tag.
 */
package com.pd.hisw.pudongapplication.utils;

import android.util.Log;

public class LogDebug {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
