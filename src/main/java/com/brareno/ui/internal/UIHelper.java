package com.brareno.ui.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.Member;
import com.brareno.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen helpers shared by the SDK's activities: orientation, dialogs, toasts and links.
 */
public final class UIHelper {

    /**
     * Returned by getSDKVersion and shown by displaySDKVersion.
     */
    private static final String SDK_VERSION = "1.8 180521";

    /**
     * getCookie returns only cookies matching the url, so each host form is read on its own.
     */
    private static final String[] FACEBOOK_URLS = {
            "https://facebook.com", "https://www.facebook.com", "https://m.facebook.com"
    };

    /**
     * volatile: a write on one thread is seen by reads on others without locking.
     */
    private static volatile boolean displaySdkVersion = false;

    private UIHelper() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * The SDK screens take the configured orientation each time they open (doRotateScreen gets
     * it from the config), so no one-off orientation is kept here and nothing is left to clear.
     * PPImpl calls this where the config may change (initialize, setProperties) and before the
     * terms screen.
     */
    public static void resetScreenOrientation() {
    }

    /**
     * @param orientation an ActivityInfo.SCREEN_ORIENTATION_* value, as
     *                    PPConfig.ScreenOrientation.configOrientation gives it
     */
    public static void doRotateScreen(Activity activity, int orientation) {
        // If this changes the current orientation, the activity may be recreated unless it handles
        // the configuration change itself.
        activity.setRequestedOrientation(orientation);
    }

    /**
     * An alert with the message and a positive button labelled positiveTextRes. With hasCancel a
     * cancel button is added; both buttons call the listener, which tells them apart by which.
     * The dialog can always be dismissed with back, so callers may set a cancel listener.
     */
    public static AlertDialog makeConfirmDiag(Activity activity, String msg, boolean hasCancel,
                                              DialogInterface.OnClickListener listener, int positiveTextRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.pp_alert)
                .setMessage(msg)
                .setPositiveButton(positiveTextRes, listener);
        if (hasCancel) {
            builder.setNegativeButton(android.R.string.cancel, listener);
        }
        return builder.create();
    }

    /**
     * Tells the user which advertising consent was just stored, and on which date. Night consent
     * counts only with the advertising terms agreed.
     */
    public static void makeEulaConfirmToast(Context ctx, boolean adTerms, boolean adNight) {
        // SimpleDateFormat is not thread-safe, so a new one is made per call. The date uses the
        // default locale and time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String msg;
        // Night consent is stated only when the advertising terms are agreed; otherwise adNight is
        // ignored.
        if (adTerms) {
            msg = "You agreed to receive advertising information on " + date + ".\n"
                    + (adNight ? "Night-time (21:00-08:00) advertising: agreed."
                               : "Night-time (21:00-08:00) advertising: refused.");
        } else {
            msg = "You refused to receive advertising information on " + date + ".";
        }
        showToast(ctx, msg, Toast.LENGTH_LONG);
    }

    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // With no app to view the url, the error is only logged and nothing opens.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PPLog.e("pplus", "no activity to open url: " + url);
        }
    }

    /**
     * The SDK has no web screen of its own for outside links, so the url goes to the device's
     * browser, as with openUrl.
     */
    public static void openUrlWithInternalBrowser(Activity activity, String url) {
        openUrl(activity, url);
    }

    /**
     * Keeps the flag; when true the SDK version is logged and shown once in a toast.
     */
    public static void displaySDKVersion(boolean display) {
        displaySdkVersion = display;
        // Each call with true logs and toasts again. False only stores the flag.
        if (display) {
            PPLog.i("pplus", "SDK version : " + SDK_VERSION);
            // If the core context is null, showToast shows nothing.
            showToast(PPCore.getInstance().getCtx(), "SDK version : " + SDK_VERSION, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Expires every cookie that facebook.com set in the app's WebViews, so a later Facebook page
     * does not sign in the previous account. The member is not needed for that.
     */
    public static void clearFacebookCookie(Context ctx, Member member) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String url : FACEBOOK_URLS) {
                String cookies = cookieManager.getCookie(url);
                if (cookies == null) {
                    continue;
                }
                // getCookie gives "name=value; name2=value2". Only names are needed, and the limit
                // of 2 keeps values holding '='. For example, "a=1; b=x=y" gives the names a and
                // b.
                for (String cookie : cookies.split(";")) {
                    String name = cookie.split("=", 2)[0].trim();
                    if (name.length() == 0) {
                        continue;
                    }
                    // A cookie may be host-only or set for the whole domain: expire both forms.
                    String expired = name + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT; Path=/";
                    // A past expiry date makes the WebView drop the cookie.
                    cookieManager.setCookie(url, expired);
                    cookieManager.setCookie(url, expired + "; Domain=.facebook.com");
                }
            }
            // Writes the changes to storage now rather than at some later point.
            cookieManager.flush();
        } catch (Exception e) {
            // A device without a WebView has no cookies to clear.
            PPLog.w("pplus", "clearFacebookCookie failed: " + e.getMessage());
        }
    }

    /** Toasts need a looper thread, so one asked for on another thread is posted to the main one. */
    private static void showToast(final Context ctx, final String msg, final int duration) {
        if (ctx == null) {
            return;
        }
        // On the main thread the toast is shown at once; from any other thread it is posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, duration).show();
                }
            });
        }
    }
}
