package com.appsflyer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DeepLinkAttributionCallback, the deep-link lookup's answer, as the attribution library hands it over for an
 * app opened by a link.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkAttributionTest {

    @Test
    public void deepLinkDataOverridesAttributionAndIsStoredAndTold() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Index 0 gets the attribution map and index 1 a failure reason. An array lets the
        // anonymous listener write them.
        final Object[] told = new Object[2];
        AppsFlyerLib.listener = new AppsFlyerLib.Listener() {
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                told[0] = attributionData;
            }

            public void onAttributionFailure(String reason) {
                told[1] = reason;
            }
        };

        // Each query parameter is both stored as JSON and told to the listener.
        AppsFlyerLib.appOpenedByLink(context, Uri.parse("toyfish://open?link=promo&c=summer"));
        JSONObject stored = new JSONObject(context.getSharedPreferences(AppsFlyerLib.PREF_NAME, 0).getString("deeplinkAttribution", null));
        assertEquals("promo", stored.getString("link"));
        assertEquals("summer", stored.getString("c"));
        assertEquals(Map.of("link", "promo", "c", "summer"), told[0]);

        // Without query parameters the failure is told, and the stored record becomes the bare
        // link.
        AppsFlyerLib.appOpenedByLink(context, Uri.parse("toyfish://open"));
        assertEquals("no deep link data in toyfish://open", told[1]);
        stored = new JSONObject(context.getSharedPreferences(AppsFlyerLib.PREF_NAME, 0).getString("deeplinkAttribution", null));
        assertEquals("toyfish://open", stored.getString("link"));
        // The listener is static, so it is cleared for later tests.
        AppsFlyerLib.listener = null;
    }
}
