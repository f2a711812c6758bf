/*
 * Formats epoch milliseconds with a fresh SimpleDateFormat per call, in the default locale and
 * time zone.
 */
package com.pd.hisw.pudongapplication.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static String getDateFormatStr(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
