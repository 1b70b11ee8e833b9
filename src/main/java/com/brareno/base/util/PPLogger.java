package com.brareno.base.util;

import com.brareno.core.internal.util.PPLog;

/**
 * A tagged logger over PPLog, so the configured log level applies. The (String, Object...) forms
 * take String.format patterns.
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
        PPLog.d(tag, String.format(format, args));
    }

    public void d(Throwable e) {
        PPLog.d(tag, String.valueOf(e));
    }

    public void d(String msg, Throwable e) {
        PPLog.d(tag, msg + " " + e);
    }

    public void w(String msg) {
        PPLog.w(tag, msg);
    }

    public void w(String format, Object... args) {
        PPLog.w(tag, String.format(format, args));
    }

    public void w(Throwable e) {
        PPLog.w(tag, e);
    }

    public void w(String msg, Throwable e) {
        PPLog.w(tag, msg + " " + e);
    }

    public void e(String msg) {
        PPLog.e(tag, msg);
    }

    public void e(String format, Object... args) {
        PPLog.e(tag, String.format(format, args));
    }

    public void e(Throwable e) {
        PPLog.e(tag, e);
    }

    public void e(String msg, Throwable e) {
        PPLog.e(tag, msg + " " + e);
    }
}
