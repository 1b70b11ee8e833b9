package com.brareno.core.internal.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.brareno.device.PPDevice;
import com.brareno.device.model.LocalCd;
import com.brareno.device.util.PPDeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class Util {

    /**
     * Builds a map from alternating keys and values, e.g. newMap("a", 1, "b", 2). A trailing key
     * without a value is ignored.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> newMap(Object... keyValues) {
        Map<K, V> map = new HashMap<K, V>();
        // i + 1 < length stops before a lone trailing key, so an odd count drops it instead of
        // throwing. The casts are unchecked: a wrong type fails only where it is used.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((K) keyValues[i], (V) keyValues[i + 1]);
        }
        return map;
    }

    public static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        // A shallow copy: the values are shared with the given map. A null map throws.
        return new HashMap<K, V>(map);
    }

    public static LocalCd getLocaleCode() {
        return PPDeviceUtil.getLocaleCode();
    }

    public static String getEmail(Context context) {
        return PPDeviceUtil.getEmail(context);
    }

    /**
     * The app's versionName, or "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName is null when the manifest declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device's udid salted once more with the android id, so the raw id is not sent.
     */
    public static String getSaltSecureId(Context context) {
        return PPDeviceUtil.getUdid(PPDevice.getUdid(), PPDevice.getAndroidId());
    }
}
