package com.appsflyer;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the attribution service's library (not rebuilt here): what AppsFlyerLib$1 calls.
 * It keeps values for the app in its preferences and hands attribution data to the app's
 * listener. It holds no anonymous class, since AppsFlyerLib$1 is the first commit's own.
 */
public class AppsFlyerLib {

    /**
     * The app's receiver of attribution results.
     */
    public interface Listener {
        void onAppOpenAttribution(Map<String, String> attributionData);

        void onAttributionFailure(String reason);
    }

    static final String PREF_NAME = "appsflyer-data";

    public static Listener listener;

    /**
     * Hands the attribution data to the listener, if there is one.
     */
    static void access$3800(Map<String, String> attributionData) {
        if (listener != null) {
            listener.onAppOpenAttribution(attributionData);
        }
    }

    /**
     * Stores the value under its key in the app's attribution preferences.
     */
    static void access$2200(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
