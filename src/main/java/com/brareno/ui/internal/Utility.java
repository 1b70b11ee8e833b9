package com.brareno.ui.internal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.brareno.base.PPBase;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.LogLevel;
import com.brareno.core.PPCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.PlatformCode;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.device.util.PPDeviceUtil;
import com.brareno.push.R;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.PPProperties;
import com.brareno.ui.activity.PPPurchaseGoogleLocalPrice;
import com.brareno.ui.billing.googleplay.IabException;
import com.brareno.ui.billing.googleplay.IabHelper;
import com.brareno.ui.billing.googleplay.IabResult;
import com.brareno.ui.billing.googleplay.Inventory;
import com.brareno.ui.billing.googleplay.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK-wide helpers: the user's stored choices (push, advertising and terms consent, login
 * provider), setProperties value conversion, and small WebView and device helpers.
 */
public final class Utility {

    /** All stored choices live in this one SharedPreferences file of the app. */
    private static final String PREF_NAME = "pp_preference";

    /**
     * These names are the keys in the stored file, so renaming one drops what users already chose
     * on their devices.
     */
    private static final String KEY_PUSH_ALLOW = "push_allow";
    private static final String KEY_LOCAL_PUSH_ALLOW = "local_push_allow";
    private static final String KEY_ADVERTISE_TERM = "advertise_term";
    private static final String KEY_ADVERTISE_NIGHT_TERM = "advertise_night_term";
    private static final String KEY_ADVERTISE_TIMESTAMP = "advertise_timestamp";
    private static final String KEY_AGREE_MOBILE_SERVICE_EULA = "agree_mobile_service_eula";
    private static final String KEY_AGREE_PRIVACY_EULA = "agree_privacy_eula";
    private static final String KEY_DEVICE_USED = "device_used";

    private Utility() {
    }

    /**
     * Looks up the file on each call through PPBase's app context, so every helper here needs that
     * context to be set first.
     */
    private static SharedPreferences prefs() {
        return PPBase.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ------------------------------------------------------------------ push

    public static boolean isPushAllow() {
        // Push is allowed until the user saves a choice, so a fresh install reads true.
        return prefs().getBoolean(KEY_PUSH_ALLOW, true);
    }

    public static void savePushAllow(boolean allow) {
        prefs().edit().putBoolean(KEY_PUSH_ALLOW, allow).apply();
    }

    public static boolean isLocalPushAllow() {
        // Local push is allowed by default as well, and is stored apart from server push.
        return prefs().getBoolean(KEY_LOCAL_PUSH_ALLOW, true);
    }

    public static void saveLocalPushAllow(boolean allow) {
        prefs().edit().putBoolean(KEY_LOCAL_PUSH_ALLOW, allow).apply();
    }

    // ------------------------------------------------------------------ advertising consent

    public static boolean isAdvertiseTerm() {
        // Advertising and night consent both read false until a consent is saved.
        return prefs().getBoolean(KEY_ADVERTISE_TERM, false);
    }

    public static boolean isAdvertiseNightTerm() {
        return prefs().getBoolean(KEY_ADVERTISE_NIGHT_TERM, false);
    }

    /**
     * Stores the advertising consent the server has accepted, with the time of the choice in
     * seconds. Night consent is stored as given; the callers clear it when the terms are refused.
     */
    public static void setAgreeAdvertise(boolean term, boolean night, long timestampSeconds) {
        saveAdvertise(term, night, timestampSeconds);
    }

    /**
     * Stores a consent made without the server (PP.setAdvertisePolicyLocal). It is kept in the
     * same place as a server-accepted one, so isAdvertiseTerm reads whichever came last.
     */
    public static void setAgreeAdvertiseLocal(boolean term, boolean night, long timestampSeconds) {
        saveAdvertise(term, night, timestampSeconds);
    }

    /**
     * One edit writes all three values, so the terms, the night flag and the timestamp always come
     * from the same choice. The timestamp is in seconds, not milliseconds.
     */
    private static void saveAdvertise(boolean term, boolean night, long timestampSeconds) {
        prefs().edit()
                .putBoolean(KEY_ADVERTISE_TERM, term)
                .putBoolean(KEY_ADVERTISE_NIGHT_TERM, night)
                .putLong(KEY_ADVERTISE_TIMESTAMP, timestampSeconds)
                .apply();
    }

    // ------------------------------------------------------------------ terms consent

    /**
     * True when the terms of service, the privacy policy and the minors' terms (3 kinds) are
     * agreed. The publisher policy screen takes all three with one agreement, which
     * setAgreePolicyMobilePrivacy stores as the service and privacy flags.
     */
    public static boolean isAgreeAllEula() {
        // The minors' terms have no key of their own. Both stored flags must be true, and a flag
        // never saved reads false.
        return isAgreeMobileServiceEula() && isAgreePrivacyEula();
    }

    public static boolean isAgreeMobileServiceEula() {
        return prefs().getBoolean(KEY_AGREE_MOBILE_SERVICE_EULA, false);
    }

    public static boolean isAgreePrivacyEula() {
        return prefs().getBoolean(KEY_AGREE_PRIVACY_EULA, false);
    }

    /** Stores the publisher policy agreement (or its withdrawal) for service and privacy alike. */
    public static void setAgreePolicyMobilePrivacy(boolean agree) {
        // Both flags change together in one edit, and nothing else here writes them, so one cannot
        // be agreed while the other is withdrawn.
        prefs().edit()
                .putBoolean(KEY_AGREE_MOBILE_SERVICE_EULA, agree)
                .putBoolean(KEY_AGREE_PRIVACY_EULA, agree)
                .apply();
    }

    // ------------------------------------------------------------------ login state

    /** Marks that a login has been made on this device. */
    public static void setDeviceUsed(boolean used) {
        prefs().edit().putBoolean(KEY_DEVICE_USED, used).apply();
    }

    /** Stores a login provider value, e.g. "snsOAuthProvider" -> "guest". */
    public static void setSnsOAuthProvider(String key, String value) {
        // The key is the caller's and shares the file with the keys above, so it must not reuse
        // one of their names.
        prefs().edit().putString(key, value).apply();
    }

    public static void removeSnsOAuthProvider(String key) {
        prefs().edit().remove(key).apply();
    }

    // ------------------------------------------------------------------ alarms

    /**
     * Sets local alarm alarmId to fire afterSeconds from now; LocalPushReceiver then shows the
     * message. A new alarm with the same id replaces the old one.
     */
    public static void registerAlarm(Context ctx, int alarmId, long afterSeconds, String jsonMessage) {
        Intent intent = new Intent(ctx, LocalPushReceiver.class).putExtra("alarm_id", alarmId).putExtra("message", jsonMessage);
        // Request code alarmId gives each id its own PendingIntent. FLAG_UPDATE_CURRENT puts the
        // new message into an existing one, so registering the same id again replaces the earlier
        // alarm.
        PendingIntent operation = PendingIntent.getBroadcast(ctx, alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Seconds become wall-clock milliseconds, so afterSeconds 90 fires at now + 90000 ms.
        // RTC_WAKEUP wakes the device, and set() lets the system deliver somewhat late.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + afterSeconds * 1000, operation);
    }

    public static void cancelAlarm(int alarmId) {
        Context ctx = PPBase.getAppContext();
        // This must match the PendingIntent that registerAlarm made: the same receiver and request
        // code, with extras not compared. FLAG_NO_CREATE returns null instead of making one, so an
        // id never set is left alone.
        PendingIntent operation = PendingIntent.getBroadcast(ctx, alarmId, new Intent(ctx, LocalPushReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (operation != null)
            ((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
    }

    /**
     * Shows a push or local message as a notification, with the push icons and sound; without a
     * title, the app's name is the title.
     */
    @SuppressWarnings("deprecation")
    public static void showNotification(Context ctx, int id, String title, String message) {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sound is a raw resource of this package, addressed by its resource id.
        Uri sound = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.gcm_notification_sound);
        Notification.Builder builder;
        // From Android 8 the sound belongs to the channel. Creating a channel that already exists
        // keeps its first settings, so a later sound change here does not reach devices that have
        // the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("pp_push", "Push", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(ctx, "pp_push");
        } else {
            builder = new Notification.Builder(ctx).setSound(sound);
        }
        builder.setSmallIcon(R.drawable.gcm_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gcm_notification_large_icon))
                .setContentTitle(title != null ? title : ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()))
                .setContentText(message)
                .setAutoCancel(true);
        // Notifying with an id already on screen replaces that notification.
        manager.notify(id, builder.build());
    }

    /**
     * Retries the purchases the store holds as owned and not consumed: each is verified with the
     * platform again and consumed. The delegate is told: onRetryUnfinishedPurchaseStart,
     * onUnfinishedPurchaseItemCount, onRetryPurchase for each, onRetryUnfinishedPurchaseEnd.
     */
    public static void checkUnfinishedTransaction() {
        retryUnfinished(null);
    }

    /**
     * As checkUnfinishedTransaction(), the retried purchases going to the callback as one list.
     */
    public static void checkUnfinishedTransaction(PPCallback callback) {
        retryUnfinished(callback);
    }

    private static PPDelegate delegate() {
        // Fetched again at each use, so events go to whatever delegate is set at that moment.
        return ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
    }

    private static void retryUnfinished(final PPCallback callback) {
        // A new helper is made for each run. Every ending disposes it: a setup failure, a query
        // failure, or the end of the list.
        final IabHelper helper = new IabHelper(PPCore.getInstance().getCtx());
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    retryFailed(helper, result, callback);
                    return;
                }
                helper.queryInventoryAsync(false, null, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        if (!result.isSuccess()) {
                            retryFailed(helper, result, callback);
                            return;
                        }
                        // With a callback the delegate hears nothing, and the callback gets one
                        // list at the end. The count covers all owned purchases, including ones
                        // that later fail verification.
                        if (callback == null && delegate() != null) {
                            delegate().onRetryUnfinishedPurchaseStart();
                            delegate().onUnfinishedPurchaseItemCount(inv.getAllPurchases().size());
                        }
                        // Purchases are handled one at a time from index 0, and items collects the
                        // callback's list.
                        retryNext(helper, inv.getAllPurchases(), 0, new ArrayList<Map<String, Object>>(), callback);
                    }
                });
            }
        });
    }

    /**
     * Setup or query failed, so the callback gets the market error. The delegate gets no message
     * on this path.
     */
    private static void retryFailed(IabHelper helper, IabResult result, PPCallback callback) {
        PPLog.e("pplus_iap", "retry of unfinished purchases failed: " + result);
        helper.dispose();
        if (callback != null)
            callback.onError(JSONManager.composeDelegateMsg(PPPurchaseGoogleLocalPrice.createMarketException(result.getResponse()), null));
    }

    /**
     * Verifies and consumes the purchase at index, then goes on with the next; a purchase the
     * platform refuses is left for a later retry.
     */
    private static void retryNext(final IabHelper helper, final List<Purchase> purchases, final int index,
                                  final List<Map<String, Object>> items, final PPCallback callback) {
        // The end of the list, including an empty inventory at index 0. In that case the callback
        // gets an empty list, or the delegate's End follows its Start at once.
        if (index == purchases.size()) {
            helper.dispose();
            if (callback != null)
                JSONManager.invokeOnRetryPurchase(items, callback);
            else if (delegate() != null)
                delegate().onRetryUnfinishedPurchaseEnd();
            return;
        }
        final Purchase p = purchases.get(index);
        PPCore.getInstance().verifyPurchase(new ApiCallbackAdapter<String>() {
            @Override
            public void onSuccess(String transactionId) {
                try {
                    // The purchase is consumed before it is reported. When consume throws, it is
                    // not reported, stays owned, and comes back at the next retry.
                    helper.consume(p);
                    if (callback != null)
                        items.add(JSONManager.makePurchaseItem(p.getSku(), transactionId, p.getItemType(),
                                p.getDeveloperPayload(), p.getDeveloperPayload(), null, p.getToken(), p.getPurchaseTime(), true));
                    else
                        JSONManager.invokeOnRetryPurchase(p.getSku(), transactionId, p.getItemType(),
                                p.getDeveloperPayload(), p.getDeveloperPayload(), null, p.getToken(), p.getPurchaseTime(), true);
                } catch (IabException e) {
                    PPLog.e("pplus_iap", "consume failed: " + p + " " + e);
                }
                // The next purchase starts only after this one is answered, so verifications run
                // one after another.
                retryNext(helper, purchases, index + 1, items, callback);
            }

            @Override
            public void onError(Throwable e) {
                PPLog.e("pplus_iap", "verify failed: " + p + " " + e);
                // A refused purchase is neither consumed nor reported, and stays owned for a later
                // run.
                retryNext(helper, purchases, index + 1, items, callback);
            }
        }, p.getDeveloperPayload(), p.getOriginalJson(), p.getSignature());
    }

    // ------------------------------------------------------------------ device

    public static void vibrate(long ms) {
        PPDeviceUtil.vibrate(PPCore.getInstance().getCtx(), ms);
    }

    // ------------------------------------------------------------------ properties

    /**
     * The top-level entries of a JSON object, values as JSONObject gives them. A null, empty or
     * invalid string gives an empty map.
     */
    public static Map<String, Object> convertJSONString(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject jobj = new JSONObject(json);
            Iterator<String> keys = jobj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are as JSONObject holds them: nested objects and arrays stay JSONObject
                // and JSONArray, and a JSON null is JSONObject.NULL, not null.
                map.put(key, jobj.get(key));
            }
        } catch (JSONException e) {
            PPLog.e("pplus", "convertJSONString: not a JSON object: " + json);
            // Whatever was read is dropped, keeping the rule that bad input gives an empty map.
            map.clear();
        }
        return map;
    }

    /**
     * Turns the numbers that PPProperties documents into the enums setPropertiesToCore expects,
     * for target_server, log_level, android_screen_orientation, android_csboard_orientation,
     * android_target_market and external_platform_code. Any other key, or a number PPProperties
     * does not document, returns the value unchanged.
     */
    public static Object checkEnumProperties(String key, Object value) {
        // For these keys the value must be a Number, and intValue drops any fraction. For example,
        // target_server 1 becomes ApiServer.QA and 2 becomes ApiServer.REAL.
        if ("target_server".equals(key)) {
            switch (((Number) value).intValue()) {
                case PPProperties.PPTargetServer.DEV: return PPConfig.ApiServer.DEV;
                case PPProperties.PPTargetServer.QA: return PPConfig.ApiServer.QA;
                case PPProperties.PPTargetServer.REAL: return PPConfig.ApiServer.REAL;
                case PPProperties.PPTargetServer.NEON_QA: return PPConfig.ApiServer.NEON_QA;
                case PPProperties.PPTargetServer.NEON_REAL: return PPConfig.ApiServer.NEON_REAL;
                default: return value;
            }
        }
        if ("log_level".equals(key)) {
            switch (((Number) value).intValue()) {
                case PPProperties.PPLogLevel.DEBUG: return LogLevel.DEBUG;
                case PPProperties.PPLogLevel.ERROR: return LogLevel.ERROR;
                default: return value;
            }
        }
        // Screen and board orientation share one numbering.
        if ("android_screen_orientation".equals(key) || "android_csboard_orientation".equals(key)) {
            switch (((Number) value).intValue()) {
                case PPProperties.PPAndroidScreenOrientation.LANDSCAPE: return PPConfig.ScreenOrientation.LANDSCAPE;
                case PPProperties.PPAndroidScreenOrientation.PORTRAIT: return PPConfig.ScreenOrientation.PORTRAIT;
                case PPProperties.PPAndroidScreenOrientation.SENSOR_LANDSCAPE: return PPConfig.ScreenOrientation.SENSOR_LANDSCAPE;
                default: return value;
            }
        }
        if ("android_target_market".equals(key)) {
            switch (((Number) value).intValue()) {
                case PPProperties.PPAndroidTargetMarket.GOOGLEPLAY: return PPConfig.PG.GOOGLEPLAY;
                case PPProperties.PPAndroidTargetMarket.TSTORE: return PPConfig.PG.TSTORE;
                case PPProperties.PPAndroidTargetMarket.NSTORE: return PPConfig.PG.NSTORE;
                case PPProperties.PPAndroidTargetMarket.ONESTORE: return PPConfig.PG.ONESTORE;
                default: return value;
            }
        }
        if ("external_platform_code".equals(key)) {
            switch (((Number) value).intValue()) {
                case PPProperties.PPPlatformCode.KAKAO: return PlatformCode.KAKAO;
                case PPProperties.PPPlatformCode.T_GAME_CENTER: return PlatformCode.T_GAME_CENTER;
                case PPProperties.PPPlatformCode.DAUM: return PlatformCode.DAUM;
                case PPProperties.PPPlatformCode.NAVER: return PlatformCode.NAVER;
                case PPProperties.PPPlatformCode.BAND: return PlatformCode.BAND;
                default: return value;
            }
        }
        return value;
    }

    // ------------------------------------------------------------------ screens

    /**
     * True when the SDK has been initialized (PPImpl and PPCore with a context). With
     * requireLogin, a member must also be logged in, as purchases need.
     */
    public static boolean checkValidInstance(boolean requireLogin) {
        // Any exception while looking up the instances counts as not initialized.
        try {
            if (PPImpl.getInstanceIfValid() == null) {
                return false;
            }
            PPCore core = PPCore.getInstance();
            if (core == null || core.getCtx() == null) {
                return false;
            }
            // Without requireLogin, the login state is not read.
            return !requireLogin || core.isLoggedIn();
        } catch (Exception e) {
            PPLog.w("pplus", "checkValidInstance: " + e);
            return false;
        }
    }

    /**
     * Tells of the page's certificate error. Continue (BUTTON_POSITIVE) and cancel
     * (BUTTON_NEGATIVE) both call the listener, which proceeds or cancels the load. Back does not
     * close the dialog, so the listener always gets an answer.
     */
    public static void showSSLErrorPopup(Activity activity, SslError error, DialogInterface.OnClickListener listener) {
        String reason;
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                reason = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                reason = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                reason = "The certificate does not match the site's host name.";
                break;
            case SslError.SSL_NOTYETVALID:
                reason = "The certificate is not yet valid.";
                break;
            case SslError.SSL_DATE_INVALID:
                reason = "The certificate's date is invalid.";
                break;
            default:
                reason = "The certificate is invalid.";
                break;
        }
        // Not cancelable: Back and taps outside do not dismiss it, so the dialog ends only through
        // its button, which calls the listener.
        new AlertDialog.Builder(activity)
                .setTitle("Security certificate error")
                .setMessage(reason + "\nThe page will not be loaded.")
                .setPositiveButton(android.R.string.ok, listener)
                .setCancelable(false)
                .show();
    }

    /** Stops the WebView, clears its history and cache, removes it from its parent and destroys it. */
    public static void clearWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Loading stops before the teardown. The view leaves its parent before destroy(), which a
        // WebView must not receive while attached.
        webView.stopLoading();
        webView.clearHistory();
        // true also deletes the disk cache, which the app's WebViews share.
        webView.clearCache(true);
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.destroy();
    }
}
