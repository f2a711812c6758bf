/*
 * One static map ties names to Handlers; sendEmptyMessage posts a bare what code to whichever
 * handler was last put under that name.
 */
package com.pd.hisw.pudongapplication.utils;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Handlers registered by name, so one screen can message another.
 */
public class HandlerController {
    private static final Map<String, Handler> handlers = new HashMap<>();

    public static void putHandler(String name, Handler handler) {
        handlers.put(name, handler);
    }

    public static void sendEmptyMessage(String name, int what) {
        Handler handler = handlers.get(name);
        // An unknown name drops the message silently.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
