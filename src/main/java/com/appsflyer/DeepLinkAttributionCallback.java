package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * Deep link data overrides the attribution data, and the result is saved before anyone is told.
 */
final class DeepLinkAttributionCallback implements DeepLinkLookup.Callback {

    private Map<String, String> attributionData;
    private WeakReference<Context> contextReference;
    private AppsFlyerLib appsFlyerLib;

    DeepLinkAttributionCallback(AppsFlyerLib appsFlyerLib, Map<String, String> attributionData, WeakReference<Context> contextReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionData = attributionData;
        this.contextReference = contextReference;
    }

    @Override
    public final void onSuccess(Map<String, String> deepLinkData) {
        // deeplink data will override attribution data
        for (String key : deepLinkData.keySet()) {
            attributionData.put(key, deepLinkData.get(key));
        }

        saveDeepLinkAttribution(attributionData);

        AppsFlyerLib.notifyAttribution(attributionData);
    }

    @Override
    public final void onFailure(String reason) {
        if (AppsFlyerLib.listener != null) {
            // Nothing is saved when no listener is set.
            saveDeepLinkAttribution(attributionData);
            AppsFlyerLib.listener.onAttributionFailure(reason);
        }
    }

    /**
     * Store attribution data whenever you got it
     */
    private void saveDeepLinkAttribution(Map<String, String> attributionData) {
        // The context is held weakly. Once it is gone, nothing is saved.
        if (contextReference.get() != null) {
            JSONObject root = new JSONObject(attributionData);
            String conversionDataString = root.toString();
            // Saved as JSON text under deeplinkAttribution.
            AppsFlyerLib.saveToPreferences(contextReference.get(), "deeplinkAttribution", conversionDataString);
        }
    }
}
