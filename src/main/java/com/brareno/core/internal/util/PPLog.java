package com.brareno.core.internal.util;

import android.util.Log;

import com.brareno.core.LogLevel;
import com.brareno.core.internal.PPCore;

/**
 * The SDK's log. d, i and w are written only while the configured log level is DEBUG; e always
 * is. The one-argument forms use the tag "pplus".
 */
public class PPLog {
    private static final String TAG = "pplus";

    /**
     * Read on every call, so a change of log level applies from the next message.
     */
    private static boolean isDebug() {
        return PPCore.isLoggable(LogLevel.DEBUG);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf logs a null msg as "null" instead of passing null to Log.
        if (isDebug())
            Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug())
            Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug())
            Log.w(tag, String.valueOf(msg));
    }

    public static void w(String msg, Throwable e) {
        if (isDebug())
            Log.w(TAG, msg, e);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Not gated by the log level: errors are written whatever it is set to.
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
