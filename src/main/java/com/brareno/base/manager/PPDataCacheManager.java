package com.brareno.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.brareno.base.PPBase;

/**
 * Key-value cache of the SDK (udids, device id, cached login), kept in the app's preferences so
 * it outlives the process.
 */
public class PPDataCacheManager {
    private static final String PREF_NAME = "pp_data_cache";

    /**
     * PPBase.setAppContext must have run first. Before that, getAppContext returns null and this
     * call fails.
     */
    private static SharedPreferences getPref() {
        return PPBase.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return getPref().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // commit writes at once, so the value is stored when the method returns.
        getPref().edit().putString(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        getPref().edit().putBoolean(key, value).commit();
    }

    public static void remove(String key) {
        getPref().edit().remove(key).commit();
    }

    /**
     * Removes every key in pp_data_cache, including the cached login.
     */
    public static void clear() {
        getPref().edit().clear().commit();
    }
}
