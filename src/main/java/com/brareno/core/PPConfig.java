package com.brareno.core;

import android.content.pm.ActivityInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's identity on the platform and the SDK's options. setProperties builds a new one from
 * the old one for every call.
 */
public class PPConfig {

    public enum ApiServer {
        DEV, QA, REAL, REAL_GLOBAL, NEON_QA, NEON_REAL, TQ
    }

    public enum PG {
        GOOGLEPLAY, TSTORE, NSTORE, ONESTORE
    }

    /**
     * configOrientation is the ActivityInfo value the SDK's screens request.
     */
    public enum ScreenOrientation {
        LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
        PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
        /**
         * SENSOR_LANDSCAPE allows either landscape direction.
         */
        SENSOR_LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        public final int configOrientation;

        ScreenOrientation(int configOrientation) {
            this.configOrientation = configOrientation;
        }
    }

    /**
     * Defaults are debug logging, landscape screens, Google Play, allowVm and shareUdid on, and
     * analytics, IMEI and crack-tool checks off. gcmSenderId and developEnvServerHost start null.
     */
    public static class OptionalConfig {
        public LogLevel logLevel = LogLevel.DEBUG;
        public ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE;
        public ScreenOrientation csboardOrientation = ScreenOrientation.LANDSCAPE;
        public boolean allowVm = true;
        public boolean shareUdid = true;
        public boolean useAnalytics = false;
        public boolean useImei = false;
        public String gcmSenderId;
        public PG pg = PG.GOOGLEPLAY;
        public boolean checkCrackTools = false;
        public boolean useRetryUnfinishedPurchaseOnlogin = false;
        public String developEnvServerHost;
        /**
         * Used with developEnvServerHost when nothing else sets the port.
         */
        public int developEnvServerPort = 80;
        public String developEnvUrlPrefix = "";
    }

    public final long appId;
    public final String appKey;
    public final String appSecret;
    public final ApiServer targetServer;
    public final boolean adultAuthRequired;
    /**
     * The reference is stored, not copied, so the options stay changeable after construction.
     */
    public final OptionalConfig optionalConfig;

    public PPConfig(long appId, String appKey, String appSecret, ApiServer targetServer, boolean adultAuthRequired,
                    OptionalConfig optionalConfig) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.targetServer = targetServer;
        this.adultAuthRequired = adultAuthRequired;
        this.optionalConfig = optionalConfig;
    }

    /**
     * The app's credentials under their request parameter names.
     */
    public Map<String, String> toMap() {
        // Only the credentials are included, not the options. appId 1024 becomes "1024".
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", Long.toString(appId));
        map.put("app_key", appKey);
        map.put("app_secret", appSecret);
        return map;
    }
}
