package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the attribution service's deep-link lookup (not rebuilt here): Callback receives
 * the deep link's data, or why there is none.
 */
interface DeepLinkLookup {
    interface Callback {
        void onSuccess(Map<String, String> deepLinkData);

        void onFailure(String reason);
    }
}
