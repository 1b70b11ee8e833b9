package com.brareno.base.util;

import com.brareno.core.internal.util.PPLog;

/**
 * A tagged logger over PPLog, so the configured log level applies. d(String, Object...) takes a
 * String.format pattern.
 */
public class PPLogger {
    private final String tag;

    public PPLogger(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        PPLog.d(tag, msg);
    }

    public void d(String format, Object... args) {
        // The pattern is formatted even when the log level drops the line. d(String) formats
        // nothing, so a % in it is kept.
        PPLog.d(tag, String.format(format, args));
    }

    public void w(String msg) {
        PPLog.w(tag, msg);
    }

    public void w(Throwable e) {
        PPLog.w(tag, e);
    }

    public void w(String msg, Throwable e) {
        // Only the throwable's toString is appended, after a space.
        PPLog.w(tag, msg + " " + e);
    }

    public void e(String msg) {
        PPLog.e(tag, msg);
    }

    public void e(Throwable e) {
        PPLog.e(tag, e);
    }

    public void e(String msg, Throwable e) {
        PPLog.e(tag, msg + " " + e);
    }
}
