package com.appsflyer;

import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the attribution service's library (not rebuilt here): what
 * DeepLinkAttributionCallback calls, and its part for an app opened by a link (appOpenedByLink). It
 * keeps values for the app in its preferences and hands attribution data to the app's listener. The
 * deep-link lookup's callback is the first commit's own DeepLinkAttributionCallback.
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
     * The app was opened by the link: the link is the attribution data, and the deep-link lookup
     * answers DeepLinkAttributionCallback with the link's query parameters, or fails when the link
     * has none.
     */
    public static void appOpenedByLink(Context context, Uri link) {
        Map<String, String> attributionData = new HashMap<String, String>();
        attributionData.put("link", link.toString());
        Map<String, String> deepLinkData = new HashMap<String, String>();
        for (String name : link.getQueryParameterNames())
            deepLinkData.put(name, link.getQueryParameter(name));
        DeepLinkLookup.Callback lookup = new DeepLinkAttributionCallback(new AppsFlyerLib(), attributionData, new WeakReference<Context>(context));
        if (deepLinkData.isEmpty())
            lookup.onFailure("no deep link data in " + link);
        else
            lookup.onSuccess(deepLinkData);
    }

    /**
     * Hands the attribution data to the listener, if there is one.
     */
    static void notifyAttribution(Map<String, String> attributionData) {
        if (listener != null) {
            listener.onAppOpenAttribution(attributionData);
        }
    }

    /**
     * Stores the value under its key in the app's attribution preferences.
     */
    static void saveToPreferences(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
