package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the attribution service's deep-link lookup (not rebuilt here): b receives the
 * deep link's data, or why there is none.
 */
interface s {
    interface b {
        void onSuccess(Map<String, String> deepLinkData);

        void onFailure(String reason);
    }
}
