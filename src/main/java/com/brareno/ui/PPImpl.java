/*
 * Implements the UI-side PP facade as one shared instance that sits over PPCore. initialize builds
 * it and installs a default PPConfig. setProperties then parses a JSON string into a map and
 * rebuilds the config from it. Most other methods either start a screen with Intent extras or call
 * an asynchronous PPCore API and send the outcome back to a PPCallback as a JSON string through
 * JSONManager. Login, logout and policy flows park their callback in a CallbackManager slot, so a
 * second call made while one is pending is dropped. initialize must run first, because
 * getInstanceIfValid and PPCore.getInstance are used throughout.
 */
package com.brareno.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.LogLevel;
import com.brareno.core.PPCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.PPConfig.ApiServer;
import com.brareno.core.PPConfig.OptionalConfig;
import com.brareno.core.PPConfig.ScreenOrientation;
import com.brareno.core.PlatformCode;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.ReferrerReceiver;
import com.brareno.core.internal.model.ImageCallbackAdapter;
import com.brareno.core.internal.model.RegisterTokenResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Inspection;
import com.brareno.core.model.Member;
import com.brareno.core.model.SnsService;
import com.brareno.device.PPDevice;
import com.brareno.google.android.gcm.GCMRegistrar;
import com.brareno.ui.activity.PPCustomerCenter;
import com.brareno.ui.activity.PPPurchaseActivity;
import com.brareno.ui.activity.PPPurchaseGoogleLocalPrice;
import com.brareno.ui.activity.PPTermsAndPolicy;
import com.brareno.ui.activity.login.GamePlayLogin;
import com.brareno.ui.activity.login.GamePlayLogin_DMQ;
import com.brareno.ui.activity.login.LoginControllerDataStore;
import com.brareno.ui.activity.login.PPPublisherPolicy;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.ExtendedToastInfo;
import com.brareno.ui.internal.GoogleplayUtil;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.LoginAsyncTask;
import com.brareno.ui.internal.ResourceUtil;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final, with a private constructor, so the only instances are the ones initialize creates and
 * stores in the static instance field.
 */
public final class PPImpl implements PP {

    public static final int RESULT_CODE_DISCONNECTED_PURCHASE_TRANSACTION = 1123900;
    public static final int RESULT_CODE_ERR_MOBILE_GAMEAUTH = 1123901;
    public static final int RESULT_OK_ALREADY_PURCHASED = 1123899;

    /**
     * Static cache that the constructor resets to null each time an instance is built.
     */
    private static Inspection inspectionCache;
    /**
     * Filled by the first successful listCrackApps response and reused for the rest of the
     * process, so later setProperties calls skip the server request; null means not fetched yet or
     * the fetch failed.
     */
    private static List<String> crackAppListCache;

    /**
     * Returns the instance stored by initialize, or null before initialize has run. Both methods
     * are synchronized on the class, so a reader sees the latest assignment.
     */
    public static synchronized PP getInstanceIfValid() {
        return instance;
    }

    public static boolean loginAPICalled = false;
    public static boolean dashboardAPIalled = false;
    /**
     * Overwritten from the enable_camera_gallery_profile property in setPropertiesToCore and stays
     * true when that key is never sent.
     */
    public static boolean enableCameraGalleryProfile = true;

    /**
     * Joins the nanoTime digits and a random 0 to 999 with no padding. For example, 5123456789 and
     * 42 give "512345678942" and 5123456789 and 7 give "51234567897", so the length varies and
     * uniqueness rests on nanoTime moving between calls.
     */
    public String generateTransactionID() {
        return "" + System.nanoTime() + (int) (Math.random() * 1000);
    }

    public boolean isLogin() {
        return PPCore.getInstance().isLoggedIn();
    }
    /**
     * Stored by setMainDelegate and read through getDelegate.
     */
    private PPDelegate delegate;
    public PPDelegate getDelegate(){
    	return delegate;
    }
    /**
     * Reached only through initialize. It posts the Unity AsyncTask step first, then builds a
     * default config with app id 1, the QA server, no adult auth and empty optional settings, and
     * passes it to PPCore.init with the delegate field as it stands. setPropertiesToCore later
     * copies from this config and replaces any field whose key it receives.
     */
    private PPImpl(Context ctx, Handler handler) {
        Log.i("pplus_ui", String.format("PP-Ui initialize, Version : %s", "1.8 180521"));
        errorHandlingForUnity();

        final PPConfig.OptionalConfig opConfig = new PPConfig.OptionalConfig();

        PPConfig defaultConfig = new PPConfig(1, "test_app_key", "test_app_secret", ApiServer.QA, false, opConfig);
        PPCore.init(ctx, defaultConfig, handler, delegate);
        ResourceUtil.init(ctx);
        inspectionCache = null;

        getAdvertisingID();
    }

    /**
     * Holds store-specific purchase settings. setPropertiesToCore adds the tstore and onestore
     * application ids into whatever map is current.
     */
    private Map<String, Object> purchaseInitMap = new HashMap<String, Object>();

    /**
     * Replaces the whole map rather than merging into it, so ids put there by an earlier
     * setProperties call are lost unless the new map carries them; call this before setProperties
     * to keep both.
     */
    public void initializePurchase(Map<String, Object> map) {
        this.purchaseInitMap = map;
    }

    public Map<String, Object> getPurchaseInitMap() {
        return purchaseInitMap;
    }

    @Override
    public boolean purchase(Activity act, String storeInAppId) {
        return purchase(act, storeInAppId, false);
    }

    /**
     * Login gate: when not logged in, it logs, starts nothing and returns false. Otherwise it
     * returns true right after startActivity, so true only means PPPurchaseActivity was launched;
     * the purchase result comes later through that activity.
     */
    @Override
    public boolean purchase(Activity act, String storeInAppId, boolean isFirstPay) {
        if (!PPCore.getInstance().isLoggedIn()) {
            PPLog.e("pplus", "you should log in brareno first, to call PP api");
            return false;
        }

        Intent i = new Intent(act, PPPurchaseActivity.class);
        i.putExtra("INAPP_ID", storeInAppId);
        i.putExtra("FIRST_PAY_YN", isFirstPay);
        act.startActivity(i);
        return true;
    }

    /**
     * This overload always sends FIRST_PAY_YN as false and adds USER_PAYLOAD. It has the same
     * login gate and return meaning as the other overloads.
     */
    @Override
    public boolean purchase(Activity act, String storeInAppId, String userPayload) {
    	
    	if (!PPCore.getInstance().isLoggedIn()) {
        	PPLog.e("pplus", "you should log in brareno first, to call PP api");
            return false;
        }

    	Intent i = new Intent(act, PPPurchaseActivity.class);
        i.putExtra("INAPP_ID", storeInAppId);
       
        i.putExtra("FIRST_PAY_YN", false);
        i.putExtra("USER_PAYLOAD", userPayload);
        act.startActivity(i);
        return true;
    }

    /**
     * The ci and ci_issue_date extras use lower-case keys, unlike INAPP_ID and the others, so the
     * purchase activity must read them under exactly these names.
     */
    @Override
    public boolean purchase(Activity act, String storeInAppId,
			boolean isFirstPay, String userPayload, String ci, String ciIssueDate) {
    	 if (!PPCore.getInstance().isLoggedIn()) {
             PPLog.e("pplus", "you should log in brareno first, to call PP api");
             return false;
         }

         Intent i = new Intent(act, PPPurchaseActivity.class);
         i.putExtra("INAPP_ID", storeInAppId);
         i.putExtra("FIRST_PAY_YN", isFirstPay);
         i.putExtra("USER_PAYLOAD", userPayload);
         i.putExtra("ci", ci);
         i.putExtra("ci_issue_date", ciIssueDate);
         act.startActivity(i);
         return true;
	}

    @Override
    @Deprecated
    public void finishPurchase(String purchaseId) {
        // Passes a null payId, so finishPurchase(String, String) throws IllegalArgumentException
        // when purchaseId is also null or empty.
        finishPurchase(purchaseId, null);
    }

    @Override
    public void retryUnfinishedPurchase(PPCallback callback) {
        // A null callback selects the no-callback overload of checkUnfinishedTransaction.
        // loginProcess and loginPostProcessWithGlobal take this path after a login.
        if(callback == null) {
            Utility.checkUnfinishedTransaction();
        }
        else {
            Utility.checkUnfinishedTransaction(callback);
        }
    }

    @Override
    public boolean openCustomerCenter(Activity act) {
        Intent intent = new Intent(act, PPCustomerCenter.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, a PPCustomerCenter already at the top of the task gets
        // the intent through onNewIntent instead of a second instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        act.startActivity(intent);
        return true;
    }

    @Override
    public boolean openCustomerCenter(Activity act, String nation_cd) {
        Intent intent = new Intent(act, PPCustomerCenter.class);
        // On that reused path nation_cd reaches the activity only through onNewIntent, so the
        // activity must read it there as well as at creation.
        intent.putExtra("nation_cd", nation_cd);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        act.startActivity(intent);
        return true;
    }

    public void registerDeviceTokenToPushServer(String regiId, ApiCallback<RegisterTokenResult> callback) {
        // When no callback is given, the default one ignores errors and on success only stores the
        // server's push notification flag locally.
        if (callback == null) {
            callback = new ApiCallbackAdapter<RegisterTokenResult>() {
                @Override
                public void onError(Throwable e) { }

                @Override
                public void onSuccess(RegisterTokenResult result) {
                    Utility.savePushAllow(result.isC2dmNotificationYn());
                }
            };
        }

        PPCore.getInstance().registerGCM(regiId, true, callback);
    }

    public void startGCMService(Context context) {
        // A null or empty sender id means push is not configured, so the method logs and does
        // nothing. doGCMService checks again, so it can also be called directly.
        if (TextUtils.isEmpty(PPCore.getInstance().getConfig().optionalConfig.gcmSenderId)) {
            Log.v("pplus", "GCM: senderID is null");
        } else {
            doGCMService(context);
        }
    }

    public void doGCMService(Context context) {
        if (TextUtils.isEmpty(PPCore.getInstance().getConfig().optionalConfig.gcmSenderId)) {
            Log.v("pplus", "GCM: if you want use GCM, set Sender ID");
        } else {
            try {
                GCMRegistrar.checkDevice(context);
                String regId = GCMRegistrar.getRegistrationId(context);
                PPLog.d("pplus", "reg ID." + regId);

                // GCMRegistrar returns an empty string when no id is stored. In that case register
                // is called with the configured sender id; its result arrives asynchronously and
                // is not returned here.
                if (regId.equals("")) {
                    String senderId = PPCore.getInstance().getConfig().optionalConfig.gcmSenderId;
                    GCMRegistrar.register(context, senderId);
                } else {
                    Log.v("pplus", "GCM: Already registered : " + regId);
                    // When an id is already stored, it is sent to the server again on every call.
                    // This keeps the server copy current and refreshes the local push-allow flag
                    // from the response.
                    registerDeviceTokenToPushServer(GCMRegistrar.getRegistrationId(context), new ApiCallbackAdapter<RegisterTokenResult>() {
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onSuccess(RegisterTokenResult result) {
                            PPLog.d("register token : " + result.toString());
                            Utility.savePushAllow(result.isC2dmNotificationYn());
                        }
                    });
                }
            } catch (UnsupportedOperationException e) {
                Log.v("pplus", "GCM: Check Device");
            } catch (IllegalStateException e) {
                Log.v("pplus", "GCM: Check Manifest");
            } catch (Exception e) {
                Log.v("pplus", "GCM: do you include GCM jar to the project classpath?");
            }
        }
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    @Override
    public long exportContacts(final PPCallback callback) {
        // Returns PPCore's long at once. The export outcome reaches the caller's callback later
        // through the JSONManager success or failure path.
        return PPCore.getInstance().exportContacts(new ApiCallbackAdapter<Long>() {
            @Override
            public void onError(Throwable e) {
                JSONManager.invokeOnExportContactsFail(e, callback);
            }

            @Override
            public void onSuccess(Long result) {
                JSONManager.invokeOnExportContacts(result, callback);
            }
        });
    }

    @Override
    public void request(final String path, final String jsonParam, final String method, boolean requireAccessToken, final String extraInfo, final PPCallback callback) {
        // The JSON parameter string is turned into a map before the core call. path and extraInfo
        // are passed to both JSONManager paths so the caller can match each response to its
        // request.
        Map<String, Object> param = Utility.convertJSONString(jsonParam);
        PPCore.getInstance().request(path, param, method, requireAccessToken, extraInfo, new ApiCallbackAdapter<String>() {
            @Override
            public void onError(Throwable e) {
                JSONManager.invokeOnRequestFail(path, extraInfo, e, callback);
            }

            @Override
            public void onSuccess(String result) {
                JSONManager.invokeOnRequest(path, extraInfo, result, callback);
            }
        });
    }

    @Override
    public Bitmap getContactsProfileImage(String profileImageId) {
        return PPCore.getInstance().getContactsProfileImage(profileImageId);
    }

    /**
     * Static, so it can be set before initialize; it is also reached through the request_timeout
     * property in setPropertiesToCore.
     */
    public static void setRequestTimeout(int timeout) {
        PPCore.setRequestTimeout(timeout);
    }

    @Override
    public void checkPublisherPolicy(Activity activity, final PPCallback callback) {
        // agreeAllEula는 이용약관, 개인정보, 미성년 총 3종에 동의했는지 저장한 값.
        if (Utility.isAgreeAllEula()) {
            if (callback != null)
                callback.onSuccess(JSONManager.composeDelegateMsgWithValue(0, "true"));
        } else {
            if (callback != null) {
                // If the CHECK_TERM_AND_POLICY slot is already taken, the call returns silently,
                // so this callback is never invoked and no second policy screen starts. With a
                // null callback the screen still opens but nothing is registered.
                if (CallbackManager.inUse(CallbackManager.CHECK_TERM_AND_POLICY))
                    return;
                CallbackManager.put(CallbackManager.CHECK_TERM_AND_POLICY, callback);
            }
            // PPPublisherPolicy is expected to take the parked callback from CallbackManager when
            // the user finishes.
            Intent i = new Intent(activity, PPPublisherPolicy.class);
            activity.startActivity(i);
        }
    }

    @Override
    public void checkPublisherPolicy(Activity activity, final PPCallback callback, String nation_cd) {
        // agreeAllEula는 이용약관, 개인정보, 미성년 총 3종에 동의했는지 저장한 값.
        if (Utility.isAgreeAllEula()) {
            if (callback != null)
                callback.onSuccess(JSONManager.composeDelegateMsgWithValue(0, "true"));
        } else {
            if (callback != null) {
                if (CallbackManager.inUse(CallbackManager.CHECK_TERM_AND_POLICY))
                    return;
                CallbackManager.put(CallbackManager.CHECK_TERM_AND_POLICY, callback);
            }
            Intent i = new Intent(activity, PPPublisherPolicy.class);
            // Same flow as the two-argument overload; nation_cd is added as an extra for the
            // policy screen.
            i.putExtra("nation_cd", nation_cd);
            activity.startActivity(i);
        }
    }

    @Override
    public void setPublisherPolicy(boolean agree) {
        // Stores the mobile privacy flag locally only; no server request is made.
        Utility.setAgreePolicyMobilePrivacy(agree);
    }

    public void callDelegateLoginSuccess() {
        // Post-login setup runs before the delegate is told about the login, so GCM registration
        // and the purchase retry are already started when invokeOnLogin fires.
        loginProcess();
        JSONManager.invokeOnLogin();
    }

    /**
     * Clears PPCore's intentional-logout flag for the new session and clears a cookie for the
     * member through UIHelper. It then starts GCM and, if configured, retries unfinished
     * purchases. The cast to PPImpl holds because initialize only ever stores a PPImpl.
     */
    private void loginProcess() {
        PPCore.getInstance().setIntentionalLogout(false);
        Member member = PPCore.getInstance().getLoginMember();
        UIHelper.clearFacebookCookie(PPCore.getInstance().getCtx(), member);
        ((PPImpl) getInstanceIfValid()).startGCMService(PPCore.getInstance().getCtx());
        if (PPCore.getInstance().getConfig().optionalConfig.useRetryUnfinishedPurchaseOnlogin)
            getInstanceIfValid().retryUnfinishedPurchase(null);
    }

    public void welcomeToast() {
        Member member = PPCore.getInstance().getLoginMember();
        // The welcome toast is skipped when an external platform session id is set. member must be
        // non-null, since getNickname and getProfileImgUrl are called on it.
        if(PPCore.getInstance().getExternalSessionId()==null)
            showToast(new ExtendedToastInfo(
                    R.drawable.pp_user_icon_small,
                    PPCore.getInstance().getCtx().getString(R.string.pp_login_success,member.getNickname()),
                    member.getProfileImgUrl(),
                    true));
    }

    public void callDelegateLoginFail(Throwable e) {
        JSONManager.invokeOnLoginFail(e);
    }

    @Override
    public void setMainDelegate(PPDelegate delegate) {
    	// The same object is stored here and also registered with PPCore as its status listener,
    	// so it receives both kinds of events.
    	this.delegate = delegate;
        PPCore.getInstance().setStatusListener(delegate);
    }


    @SuppressWarnings("unused")
    private void errorHandlingForUnity() {
        // Posting to the main looper makes the body run on the main thread even when the SDK is
        // initialised from another thread, such as a Unity thread.
        Handler m_Handler = new Handler(Looper.getMainLooper());
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Before Jelly Bean, AsyncTask bound its internal handler to the thread that first
                // loaded the class. Forcing the load on the main thread keeps AsyncTask callbacks
                // there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    try {
                        Class.forName("android.os.AsyncTask"); // loads AsyncTask on the main thread
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static PP instance;

    /**
     * Each call builds a new PPImpl, which runs PPCore.init again and replaces the stored
     * instance. References obtained earlier keep pointing at the old object.
     */
    public static synchronized PP initialize(final Context ctx, Handler handler) {
        UIHelper.resetScreenOrientation();
        instance = new PPImpl(ctx, handler);
        return instance;
    }

    private void checkCrackApps(final Context context, final Handler handler) {
        // Uses the cached list if there is one; otherwise it fetches the list once and runs the
        // same check from the success callback.
        if (crackAppListCache != null) {
            checkCrackApps(context, handler, crackAppListCache);
        } else {
            PPCore.getInstance().listCrackApps(new ApiCallbackAdapter<List<String>>() {
                @Override
                public void onError(Throwable e) {
                    // On error nothing is checked and the cache stays null, so the next
                    // setProperties call asks the server again.
                    super.onError(e);
                }

                @Override
                public void onSuccess(List<String> crackApps) {
                    super.onSuccess(crackApps);
                    PPLog.d("pplus", "App : " + crackApps);
                    crackAppListCache = crackApps;
                    checkCrackApps(context, handler, crackAppListCache);
                }
            });
        }
    }

    private void checkCrackApps(final Context context, final Handler handler, List<String> crackApps) {
        PackageManager pkgMgr = context.getPackageManager();

        for (final String crackApp : crackApps) {
            // A non-null launch intent means the package is installed and has a launcher entry.
            // Packages installed without a launcher activity are not matched.
            Intent intent = pkgMgr.getLaunchIntentForPackage(crackApp);
            if (intent != null) {
                Toast.makeText(context, crackApp + " " + context.getString(R.string.pp_error_crackapp), Toast.LENGTH_LONG).show();
                // The kill is delayed by 5000 ms so the long toast can be seen first. The break
                // stops at the first match, so only one toast and one kill are scheduled.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Process.killProcess(Process.myPid());
                    }
                }, 5000);

                break;
            }
        }
    }

    @Override
    public void setProperties(String jsonString) {
        PPLog.d("pplus", "setProperties called");
        // Builds a key-to-value map in which checkEnumProperties may replace raw JSON values for
        // known keys before setPropertiesToCore casts them.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jobj = new JSONObject(jsonString);

            Iterator<String> iterKey = jobj.keys();
            while (iterKey.hasNext()) {
                String key = iterKey.next();

                Object value = jobj.get(key);
                value = Utility.checkEnumProperties(key, value);
                map.put(key, value);
            }
        } catch (JSONException e) {
            PPLog.e("setProperties exception : ", e);
        }

        // The referrer check runs before the config is applied. A RuntimeException thrown by it
        // stops setPropertiesToCore and the later steps.
        checkReferrerReceiver(map);
        setPropertiesToCore(map);
        UIHelper.resetScreenOrientation();

        // The crack check is delayed 300 ms and reads checkCrackTools when it runs, so it sees the
        // value just applied by setPropertiesToCore.
        PPCore.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PPCore.getInstance().getConfig().optionalConfig.checkCrackTools == true)
                    checkCrackApps(PPCore.getInstance().getCtx(), PPCore.getInstance().getHandler());
            }
        }, 300);
    }

    @SuppressWarnings("deprecation")
    private void checkReferrerReceiver(Map<String, Object> map) {

        // Opt-out key. The value is cast and unboxed as a Boolean, so it must be present as a
        // non-null Boolean; true skips the manifest check.
        if (map.containsKey("android_disable_referrer_receiver_check")) {
            Boolean value = (Boolean) map.get("android_disable_referrer_receiver_check");
            if (value) {
                return;
            }
        }

        Class<ReferrerReceiver> clazz = ReferrerReceiver.class;
        Context context = PPCore.getInstance().getCtx();
        ComponentName receiverName = new ComponentName(context, clazz);

        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo receiverInfo = pm.getReceiverInfo(receiverName, 0);
            // A receiver that is declared but not exported makes setup fail fast with a
            // RuntimeException naming the class. A receiver that is not declared at all only
            // raises NameNotFoundException, which is logged below.
            if (!receiverInfo.exported) {
                throw new RuntimeException(clazz.getName() + " doesn't have android:exported attribute or android:exported = false");
            }

        } catch (NameNotFoundException e) {
            PPLog.e("Install Referrer Receiver check : " + e.getMessage());
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public void setPropertiesToCore(Map<String, Object> map) {
        // Required fields start from the current config and are replaced only for keys present in
        // the map, so an absent key keeps its old value. Each cast requires the matching type; for
        // example app_id must be an Integer and target_server an ApiServer, or a
        // ClassCastException stops the method.
        PPConfig oldConfig = PPCore.getInstance().getConfig();
        long appId = oldConfig.appId;
        String appKey = oldConfig.appKey;
        String appSecret = oldConfig.appSecret;
        ApiServer targetServer = oldConfig.targetServer;
        boolean adultAuthRequired = oldConfig.adultAuthRequired;

        final ApiServer targetServerTemp;

        if (map.containsKey("app_id")) {
            // The Integer is widened to the long appId.
            appId = (Integer) map.get("app_id");
        }
        if (map.containsKey("app_key")) {
            appKey = (String) map.get("app_key");
        }
        if (map.containsKey("app_secret")) {
            appSecret = (String) map.get("app_secret");
        }
        if (map.containsKey("target_server")) {
            targetServer = (ApiServer) map.get("target_server");
        }
        if (map.containsKey("require_age_verification")) {
            adultAuthRequired = (Boolean) map.get("require_age_verification");
        }

        // This is the current config's own OptionalConfig object, changed in place. Its new values
        // are therefore visible through getConfig even before setConfig installs the rebuilt
        // PPConfig.
        OptionalConfig opConfig = oldConfig.optionalConfig;
        if (map.containsKey("log_level")) {
            opConfig.logLevel = (LogLevel) map.get("log_level");
        }
        if (map.containsKey("android_screen_orientation")) {
            opConfig.screenOrientation = (ScreenOrientation) map.get("android_screen_orientation");
            // SENSOR_LANDSCAPE is lowered to plain LANDSCAPE below Gingerbread, because the
            // platform's sensor-landscape orientation was added in that release.
            if (opConfig.screenOrientation == ScreenOrientation.SENSOR_LANDSCAPE && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                opConfig.screenOrientation = ScreenOrientation.LANDSCAPE;
            }
        }
        if (map.containsKey("allow_vm")) {
            opConfig.allowVm = (Boolean) map.get("allow_vm");
        }
        if (map.containsKey("share_udid")) {
            opConfig.shareUdid = (Boolean) map.get("share_udid");
        }
        if (map.containsKey("use_analytics")) {
            opConfig.useAnalytics = (Boolean) map.get("use_analytics");
        }

        if (map.containsKey("use_imei")) {
            opConfig.useImei = (Boolean) map.get("use_imei");
        }

        // The cs board orientation uses its own key when given, otherwise it copies the screen
        // orientation only if that key was sent, and otherwise keeps its old value. For example,
        // sending only PORTRAIT for the screen makes both portrait, while also sending LANDSCAPE
        // for the cs board turns only the board landscape.
        if (map.containsKey("android_csboard_orientation")) {
            opConfig.csboardOrientation = (ScreenOrientation) map.get("android_csboard_orientation");

            if (opConfig.csboardOrientation == ScreenOrientation.SENSOR_LANDSCAPE && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                opConfig.csboardOrientation = ScreenOrientation.LANDSCAPE;
            }
        } else {
            if (map.containsKey("android_screen_orientation")) {
                opConfig.csboardOrientation = opConfig.screenOrientation;
            }
        }
        if (map.containsKey("android_gcm_sender_id")) {
            opConfig.gcmSenderId = (String) map.get("android_gcm_sender_id");
        }
        if (map.containsKey("android_target_market")) {
            opConfig.pg = (PPConfig.PG) map.get("android_target_market");
        }
        if (map.containsKey("android_tstore_application_id")) {
            // Store application ids go into purchaseInitMap, not into the config; a later
            // initializePurchase call would replace that map.
            purchaseInitMap.put("android_tstore_application_id", map.get("android_tstore_application_id"));
        }
        if (map.containsKey("android_onestore_application_id")) {
            purchaseInitMap.put("android_onestore_application_id", map.get("android_onestore_application_id"));
        }
        if (map.containsKey("external_platform_session_id")) {
            // External-platform login fields go straight to PPCore setters rather than into
            // PPConfig, so rebuilding the config does not reset them.
            PPCore.getInstance().setExternalSessionId((String)map.get("external_platform_session_id"));
        }
        if (map.containsKey("external_platform_code")) {
            PPCore.getInstance().setExternalPlatformCode((PlatformCode)map.get("external_platform_code"));
        }
        if (map.containsKey("external_access_token")) {
            PPCore.getInstance().setExternalAccessToken((String)map.get("external_access_token"));
        }
        if (map.containsKey("external_nickname")) {
            PPCore.getInstance().setExternalNickName((String)map.get("external_nickname"));
        }
        if (map.containsKey("external_profile_img_url")) {
            PPCore.getInstance().setExternalProfileImgUrl((String)map.get("external_profile_img_url"));
        }
        if (map.containsKey("request_timeout")) {
            PPImpl.setRequestTimeout((Integer) map.get("request_timeout"));
        }
        if (map.containsKey("display_sdk_version")) {
            UIHelper.displaySDKVersion((Boolean) map.get("display_sdk_version"));
        }
        if (map.containsKey("extra_session_info")) {
            PPCore.getInstance().setSessionExtraString((String) map.get("extra_session_info"));
        }

        if (map.containsKey("android_check_crack_tools")) {
            opConfig.checkCrackTools = (Boolean) map.get("android_check_crack_tools");
        }
        if (map.containsKey("use_retry_unfinished_purchase_onlogin")) {
            opConfig.useRetryUnfinishedPurchaseOnlogin = (Boolean) map.get("use_retry_unfinished_purchase_onlogin");
        }
        if (map.containsKey("enable_camera_gallery_profile")) { 	
        	enableCameraGalleryProfile = (Boolean) map.get("enable_camera_gallery_profile");
        }

        if (map.containsKey("develop_env_server_host")) {
            opConfig.developEnvServerHost = (String) map.get("develop_env_server_host");
        }
        if (map.containsKey("develop_env_server_port")) {
            opConfig.developEnvServerPort = (Integer) map.get("develop_env_server_port");
        }
        if (map.containsKey("develop_env_server_urlprefix")) {
            opConfig.developEnvUrlPrefix = (String) map.get("develop_env_server_urlprefix");
        }

        // The rebuilt config carries the merged required fields plus the modified OptionalConfig.
        PPConfig newConfig = new PPConfig(appId, appKey, appSecret, targetServer, adultAuthRequired, opConfig);
        PPCore.getInstance().setConfig(newConfig);

        // A final copy is needed so the delayed Runnable can read the chosen server.
        targetServerTemp = targetServer ;

        PPCore.getInstance().getHandler().postDelayed(new Runnable() {
            public void run() {
                // For any server other than REAL, REAL_GLOBAL and NEON_REAL, a long toast shows
                // the server name in 40-size text. This assumes the default toast view is a
                // ViewGroup whose first child is a TextView.
                if (targetServerTemp != ApiServer.REAL && targetServerTemp != ApiServer.REAL_GLOBAL && targetServerTemp != ApiServer.NEON_REAL) {
                    Toast toast = Toast.makeText(PPCore.getInstance().getCtx(), "\n" + targetServerTemp + " environment\n", Toast.LENGTH_LONG);
                    ((TextView)((ViewGroup)toast.getView()).getChildAt(0)).setTextSize(40);
                    toast.show();
                }
            }
        }, 300);



        // Logs one compact tag made of the SDK version with spaces and dots removed, the server
        // name and the log level between fixed markers.
        Log.d("pplus", "135A" + UIHelper.getSDKVersion().replace(" ", "").replace(".", "") + targetServer.name() + opConfig.logLevel + "ED");

        // Referrer sending starts 5 seconds after the config is applied, as attempt 1.
        PPCore.getInstance().getHandler().postDelayed(new Runnable() {
            public void run() {
                sendReferrer(1);
            }
        }, 5000);
    }

    private void sendReferrer(final int tryCount) {
        SharedPreferences pref = PPCore.getInstance().getCtx().getSharedPreferences("referrer_shared_preference", Context.MODE_PRIVATE);
        String timestamp = pref.getString("timestamp", "");

        // A non-empty timestamp in the referrer preferences means an install referrer has been
        // stored and can be sent.
        if (timestamp.length() > 0) {
            PPLog.d("got install referrer");

            final String referrer = pref.getString("referrer", "");
            PPLog.d("referrer: " + referrer + ", timestamp: " + timestamp);

            PPCore.getInstance().sendReferrer(referrer, timestamp, new ApiCallbackAdapter<String>() {

                @Override
                public void onError(Throwable e) {
                    PPLog.e("saving install referrer failed", e);
                }

                @Override
                public void onSuccess(String result) {
                    PPLog.d("saving install referrer success: " + result);

                    SharedPreferences pref = PPCore.getInstance().getCtx().getSharedPreferences("referrer_shared_preference", Context.MODE_PRIVATE);
                    Editor editor = pref.edit();
                    // Clearing the whole preference file after a successful send stops the same
                    // referrer from being sent again. On error the data stays, so the next
                    // setPropertiesToCore call tries again.
                    editor.clear();
                    editor.commit();
                }
            });
        } else {
            PPLog.d("no install referrer");

            // Retries every 5 seconds while tryCount is below 5. That gives at most five checks,
            // at about 5, 10, 15, 20 and 25 seconds after setPropertiesToCore, before it gives up
            // until the next call.
            if (tryCount < 5) {
                PPCore.getInstance().getHandler().postDelayed(new Runnable() {
                    public void run() {
                        sendReferrer(tryCount + 1);
                    }
                }, 5000);
            }
        }
    }

    public void showToast(ExtendedToastInfo info) {

        Context ctx = PPCore.getInstance().getCtx();

        View welcomeView = LayoutInflater.from(ctx).inflate(R.layout.pp_noti_welcome, null);

        TextView txtView = (TextView) welcomeView.findViewById(R.id.pp_noti_welcome_text);

        ApiServer targetServer = PPCore.getInstance().getConfig().targetServer;
        // On non-real servers the text is prefixed with the server name and app id; for example,
        // on QA with app id 1 a message becomes "[QA, 1] " followed by the message.
        if (targetServer == ApiServer.REAL || targetServer == ApiServer.REAL_GLOBAL || targetServer == ApiServer.NEON_REAL)
            txtView.setText(info.msg);
        else
            txtView.setText("[" + targetServer.name() + ", " + PPCore.getInstance().getConfig().appId + "] " + info.msg);

        final ImageView profile = (ImageView) welcomeView.findViewById(R.id.pp_noti_welcome_img);
        // The local drawable is set first so the toast has an icon even when no image URL is
        // given.
        profile.setImageDrawable(ctx.getResources().getDrawable(info.imgRes));

        final Toast toast = new Toast(ctx);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        LinearLayout ll = new LinearLayout(ctx);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(welcomeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        int sidePadding = PPCore.getInstance().getCtx().getResources().getDimensionPixelSize(R.dimen.pp_noti_side_padding);
        int upperPadding = PPCore.getInstance().getCtx().getResources().getDimensionPixelSize(R.dimen.pp_noti_top_padding);
        // Side and top padding come from dimension resources; the bottom is 0 so the toast hangs
        // from the top edge set by Gravity.TOP.
        ll.setPadding(sidePadding, upperPadding, sidePadding, 0);

        toast.setView(ll);

        // With an image URL the toast is shown from onLoad, after the bitmap replaces the icon, so
        // it does not appear until the image arrives. Without a URL it is shown at once.
        if (info.imgUrl != null) {
            ImageGetter.getImage(new ImageCallbackAdapter() {
                @Override
                public void onLoad(Bitmap content) {
                    profile.setImageBitmap(content);
                    toast.show();
                }
            }, info.imgUrl, true);
        } else {
            toast.show();
        }

    }

    @Override
    public String getGcmRegistrationId() {
        // GCMRegistrar returns an empty string when the app has no registration id.
        return GCMRegistrar.getRegistrationId(PPCore.getInstance().getCtx());
    }

    public void changeOrientation(ScreenOrientation newOrientation) {
        // Changes the shared OptionalConfig in place without rebuilding PPConfig, so only code
        // that reads screenOrientation later sees the new value.
        PPCore.getInstance().getConfig().optionalConfig.screenOrientation = newOrientation;
    }

    @Override
    public void registerAlarm(int alarmId, long intervalTime, String jsonMessage) {
        PPCore core = PPCore.getInstance();
        // The alarm is skipped, with nothing logged, when PPCore.getInstance returns null.
        if (core != null)
            Utility.registerAlarm(core.getCtx(), alarmId, intervalTime, jsonMessage);
    }

    @Override
    public void cancelAlarm(int alarmId) {
        Utility.cancelAlarm(alarmId);
    }

    @Override
    public void vibrate(long vTime) {
        Utility.vibrate(vTime);
    }

    @Override
    public void setPushAllow(boolean allow) {

        PPLog.d("setPushAllow " + Boolean.toString(allow));

        // The local flag is saved before the server call and is kept even if that call fails;
        // failures are only logged, so the local and server values can differ.
        Utility.savePushAllow(allow);

        PPCore.getInstance().setPushAllow(new ApiCallbackAdapter<String>() {

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable e) {
                PPLog.e("setAllow request failed"+e.toString());
            }
        }, allow);
    }

    @Override
    public boolean isPushAllow() {
        return Utility.isPushAllow();
    }

    @Override
    public void setLocalPushAllow(boolean allow) {
        PPLog.d("setLocalPushAllow " + Boolean.toString(allow));

        // Stored locally only; no server request is made for local push.
        Utility.saveLocalPushAllow(allow);
    }

    @Override
    public boolean isLocalPushAllow() {
        return Utility.isLocalPushAllow();
    }

    @Override
    public void openTermsAndPolicy(Activity activity) {
        // The screen orientation is reset before the terms screen opens, like the other
        // screen-opening paths.
        UIHelper.resetScreenOrientation();

        Intent i = new Intent(activity, PPTermsAndPolicy.class);
        activity.startActivity(i);
    }


    @Override
    public String getTimeZoneOffset() {
        TimeZone timezone = TimeZone.getDefault();
        PPLog.d("pplus", "[getTimeZoneOffset] timezone:" + timezone.getDisplayName() + ",offset(in seconds):" + timezone.getRawOffset() / 1000 + ",offset(in hours):" + timezone.getRawOffset() / 1000 / 3600);

        // Uses the raw offset in seconds, without daylight saving. For example, UTC+9 has a raw
        // offset of 32400000 ms, which gives "32400", and UTC-5 gives "-18000".
        return Long.toString(timezone.getRawOffset() / 1000);
    }

    @Override
    public void finishPurchase(String transactionId, String payId) {
        PPLog.w("pplus", "called finishPurchase transaction_id: " + transactionId + ", pay_id:" + payId);

        // At least one of the two ids is required; if both are null or empty, it throws before
        // touching PPCore.
        if(TextUtils.isEmpty(transactionId) && TextUtils.isEmpty(payId)) {
            throw new IllegalArgumentException("Transaction id or payId must required.");
        }

        PPCore core = PPCore.getInstance();
        if (core == null) {
            PPLog.w("pplus", "PPCore is null");
            return;
        }
        // Only the GOOGLEPLAY payment gateway has a finish step. Every other gateway value returns
        // with nothing done beyond the earlier log line.
        switch (core.getConfig().optionalConfig.pg) {
            case GOOGLEPLAY:
                GoogleplayUtil.finishPurchase(transactionId, payId);
                break;

            default:
                break;
        }
    }

    @Override
    public void getPriceLocalization(Activity activity, String[] list) {
        // The ids are copied into an ArrayList, which is Serializable, and the cast selects the
        // Serializable putExtra overload. Here INAPP_ID carries a list, whereas the purchase
        // methods put a single string under the same key.
        List<String> stringList = new ArrayList<String>(Arrays.asList(list));

        Intent intent = new Intent(activity, PPPurchaseGoogleLocalPrice.class);
        intent.putExtra("INAPP_ID", (java.io.Serializable) stringList);
        activity.startActivity(intent);
    }

    @Override
    public void setAdvertisePolicy(boolean adTermsAgree, boolean adNightAgree) {
        // judge is true here, so a confirmation toast follows a successful save.
        setAdvertisePolicy(adTermsAgree, adNightAgree, true);
    }

    @Override
    public void setAdvertisePolicy(boolean adTermsAgree, boolean adNightAgree, boolean judge) {

        // Night-time ad consent is cleared whenever the ad terms are not agreed; for example, a
        // call with false and true is sent as false and false.
        if(!adTermsAgree) {
            adNightAgree=false;
        }
        // final copy for use inside the callback
        final boolean _adNightAgree = adNightAgree;

        // The local copy, with a timestamp in whole seconds, is written only when the server call
        // succeeds. On failure the adapter's default handler runs and local state stays unchanged.
        PPCore.getInstance().setAdvertisePolicy(adTermsAgree, adNightAgree, new ApiCallbackAdapter<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                Utility.setAgreeAdvertise(adTermsAgree, _adNightAgree, System.currentTimeMillis() / 1000);
                if (judge) {
                    UIHelper.makeEulaConfirmToast(PPCore.getInstance().getCtx(), adTermsAgree, _adNightAgree);
                }
            }
        });

    }

    @Override
    public void setAdvertisePolicyLocal(boolean adTermsAgree, boolean adNightAgree) {
        // night consent only applies when the terms are agreed
        boolean _adNightAgree = adNightAgree;
        if(!adTermsAgree) {
            _adNightAgree=false;
        }

        // Same rule for night consent as setAdvertisePolicy, but stored locally only, with a
        // timestamp in seconds and no server call.
        Utility.setAgreeAdvertiseLocal(adTermsAgree, _adNightAgree, System.currentTimeMillis() / 1000);


    }

    @Override
    public boolean isAdvertiseTerm() {
        return Utility.isAdvertiseTerm();
    }

    @Override
    public boolean isAdvertiseNightTerm() {
        return Utility.isAdvertiseNightTerm();
    }


    private Class<?> loadClass(String name){
        Class c = null;
        try {
            // Returns null when the class is not found, after printing the stack trace.
            c = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return c;
    }

    @Override
    public void loginByGuest_share(Activity activity, final PPCallback callback) {
        // The four consent flags are read from local storage and sent with the SDK version so the
        // server records what the user agreed to.
        boolean agreeMobileService = Utility.isAgreeMobileServiceEula();
        boolean agreePrivacy = Utility.isAgreePrivacyEula();
        boolean agreeAD = Utility.isAdvertiseTerm();
        boolean agreeADNight = Utility.isAdvertiseNightTerm();

        PPCore.getInstance().loginByGuest_share(new ApiCallbackAdapter<Member>() {

            @Override
            public void onSuccess(Member result) {

                PPLog.d("pplus_login", "registerWithSNS api call success! [loginByGuest_share] ");

                // On success the guest provider is recorded, and the stored login JSON is passed
                // back wrapped with code 0 before post-login setup runs. callback is used without
                // a null check, so it must not be null.
                Utility.setSnsOAuthProvider("snsOAuthProvider", SnsService.guest.name());
                String value = PPCore.getInstance().getJsonLoginResult();
                String jsonString = JSONManager.composeDelegateMsgWithValue(0, value);
                callback.onSuccess(jsonString);
                loginPostProcessWithGlobal();
            }

            @Override
            public void onError(Throwable e) {
                PPLog.d("pplus_login", "registerWithSNS api call fail! [loginByGuest_share]");

                String jsonString = JSONManager.composeDelegateMsg(e, null);
                callback.onError(jsonString);
            }
        }, UIHelper.getSDKVersion(), agreeMobileService, agreePrivacy, agreeAD, agreeADNight);
    }
    
    @Override
    public void loginByGuest_share_tq(Activity activity, final PPCallback callback) {
        boolean agreeMobileService = Utility.isAgreeMobileServiceEula();
        boolean agreePrivacy = Utility.isAgreePrivacyEula();
        boolean agreeAD = Utility.isAdvertiseTerm();
        boolean agreeADNight = Utility.isAdvertiseNightTerm();
        
        // Same flow as loginByGuest_share but through PPCore's loginByGuest_share_tq; this is the
        // fallback used by loginByGamePlayIdGuest_DMQ.
        PPCore.getInstance().loginByGuest_share_tq(new ApiCallbackAdapter<Member>() {

            @Override
            public void onSuccess(Member result) {

                PPLog.d("pplus_login", "registerWithSNS api call success! [loginByGuest_share_tq]");
               
                Utility.setSnsOAuthProvider("snsOAuthProvider", SnsService.guest.name());
                String value = PPCore.getInstance().getJsonLoginResult();
                String jsonString = JSONManager.composeDelegateMsgWithValue(0, value);
                callback.onSuccess(jsonString);
                loginPostProcessWithGlobal();
            }

			@Override
			public void onError(Throwable e) {

                PPLog.d("pplus_login", "registerWithSNS api call fail! [loginByGuest_share_tq]");
                String jsonString = JSONManager.composeDelegateMsg(e, null);
                callback.onError(jsonString);
			}
		}, UIHelper.getSDKVersion(), agreeMobileService, agreePrivacy, agreeAD, agreeADNight);
	}

    @Override
    public void logoutWithGooglePlay(final Activity activity, final PPCallback callback) {
        // Push flags are reset and the stored token is removed before the LOGOUT slot check, so a
        // call dropped because a logout is pending still resets them.
        Utility.savePushAllow(true);
        Utility.saveLocalPushAllow(true);
        Utility.removeSnsOAuthProvider("snsOAuthProviderAccessToken");

        if (CallbackManager.inUse(CallbackManager.LOGOUT))
            return;

        CallbackManager.put(CallbackManager.LOGOUT, callback);

        // Both outcomes notify through JSONManager, which uses the callback parked under LOGOUT,
        // and then reopen GamePlayLogin in logout mode.
        PPCore.getInstance().logoutWithGooglePlay(new ApiCallbackAdapter<Boolean>() {

            @Override
            public void onError(Throwable exception) {
                JSONManager.invokeOnLogoutFail(exception);

                Intent intent = new Intent(activity, GamePlayLogin.class);
                intent.putExtra("loginout", "logout");
                activity.startActivity(intent);
            }

            @Override
            public void onSuccess(Boolean result) {
                JSONManager.invokeOnLogout();

                Intent intent = new Intent(activity, GamePlayLogin.class);
                intent.putExtra("loginout", "logout");
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void checkOldMember(String memberid, String memberpw, final PPCallback callback) {

        PPCore.getInstance().checkOldMember(new ApiCallbackAdapter<String>() {

            @Override
            public void onError(Throwable e) {
                PPLog.d("pplus_login", "checkOldMember api call fail!");
                if (callback != null) {
                    String jsonString = JSONManager.composeDelegateMsg(e, null);
                    callback.onError(jsonString);
                }
            }

            @Override
            public void onSuccess(String result) {
                PPLog.d("pplus_login", "checkOldMember api call success!");
                // On success the raw server string is passed on unchanged, while errors are
                // wrapped by composeDelegateMsg; a null callback is allowed.
                if (callback != null)
                    callback.onSuccess(result);

            }
        },memberid,memberpw);

    }
    
    @Override
    public void loginByGamePlayIdGuest_DMQ(final Activity activity, final PPCallback callback) {
        // Marks the device as used, then tries the DMQ login screen. On its error it falls back to
        // the shared guest login with the caller's callback, so the caller hears from only one of
        // the two attempts. callback must not be null.
        Utility.setDeviceUsed(true);
        loginByGamePlayId_DMQ(activity, new PPCallback() {
            @Override
            public void onSuccess(String jsonString) {
            	Log.d(this.getClass().getSimpleName(), "Login success check. :"+jsonString);
                callback.onSuccess(jsonString);
            }
            
            @Override
            public void onError(final String jsonString) {
            	Log.d(this.getClass().getSimpleName(), "Login failed. :"+jsonString);
                loginByGuest_share_tq(activity, callback);
            }
        });
    }

    @Override
    public void loginByGamePlayIdGuest(final Activity activity, final PPCallback callback) {
        // Same pattern as the DMQ variant, using GamePlayLogin and loginByGuest_share as the
        // fallback.
        Utility.setDeviceUsed(true);
        loginByGamePlayId(activity, new PPCallback() {
            @Override
            public void onSuccess(String jsonString) {
            	Log.d(this.getClass().getSimpleName(), "Login success check. :"+jsonString);
                callback.onSuccess(jsonString);
            }
            
            @Override
            public void onError(final String jsonString) {
            	Log.d(this.getClass().getSimpleName(), "Login failed. :"+jsonString);
                loginByGuest_share(activity, callback);
            }
        });
    }

    @Override
    public String loginByGamePlayIdGuestCache(final Activity activity, final PPCallback callback) {
        // returns the cached login info and starts the login in the background
        String jsonString = PPDataCacheManager.getString("KEY_SHARED_LOGIN_INFO", null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
            // lets this login run alongside other tasks.
            new LoginAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Util.newMap("activity", activity, "callback", callback));
        } else {
            new LoginAsyncTask().execute(Util.newMap("activity", activity, "callback", callback));
        }

        return jsonString;
    }

    @Override
    public void loginByGamePlayId_DMQ(Activity activity, PPCallback callback) {
        // If a login callback is already parked, the call returns silently and this callback is
        // never invoked. Otherwise the caller activity is stored for the login screen to use.
        if (CallbackManager.inUse(CallbackManager.LOGIN)) return;
        CallbackManager.put(CallbackManager.LOGIN, callback);
        LoginControllerDataStore.setLoginCallerActivity(activity);

        Intent intent = new Intent(activity, GamePlayLogin_DMQ.class);
        intent.putExtra("loginout", "login");
        activity.startActivity(intent);
    }

    @Override
    public void loginByGamePlayId(Activity activity, PPCallback callback) {
        // Same guard as the DMQ variant; only the screen started differs.
        if (CallbackManager.inUse(CallbackManager.LOGIN)) return;
        CallbackManager.put(CallbackManager.LOGIN, callback);
        LoginControllerDataStore.setLoginCallerActivity(activity);

        Intent intent = new Intent(activity, GamePlayLogin.class);
        intent.putExtra("loginout", "login");
        activity.startActivity(intent);
    }
    
    @Override
	public void loginByProviderSns(final Activity act, final PPCallback callback, String provider, String access_token, String sns_user_srl,String access_token_secret) {
        boolean agreeMobileService = Utility.isAgreeMobileServiceEula();
        boolean agreePrivacy = Utility.isAgreePrivacyEula();
        boolean agreeAD = Utility.isAdvertiseTerm();
        boolean agreeADNight = Utility.isAdvertiseNightTerm();
        
        // When PPDevice.getShareUdid is true, this per-app provider login is refused with a short
        // toast and no callback call.
        if(PPDevice.getShareUdid())
        {
        	Toast.makeText(act, "통합멤버쉽을 사용하는 앱에서는 개별멤버쉽 메소드를 사용하실 수 없습니다.", Toast.LENGTH_SHORT).show();
        	return;
        }
        else{
        	PPCore.getInstance().loginByProviderSns( new ApiCallbackAdapter<Member>() {
        		@Override public void onSuccess(Member result) {
        			PPLog.d("pplus_login", "registerWithSNS api call success!");
                    if (callback != null){
            			String value = PPCore.getInstance().getJsonLoginResult();
            			String jsonString = JSONManager.composeDelegateMsgWithValue(0, value);
                        callback.onSuccess(jsonString);
                    }
        			// Post-login setup runs on success even when callback is null.
        			loginPostProcessWithGlobal(); 
        		}

        		@Override public void onError(Throwable e) {
        			PPLog.d("pplus_login", "registerWithSNS api call fail!");
                    if (callback != null){
            			String jsonString = JSONManager.composeDelegateMsg(e, null);
            			callback.onError(jsonString);
                    }
        		}
        	}, UIHelper.getSDKVersion(), provider, access_token, sns_user_srl, access_token_secret,agreeMobileService, agreePrivacy, agreeAD, agreeADNight);
        }
	}
    
    @Override
    public void logoutByProviderSns() {
    	// Removing the key first does not change the result, because clear then empties the whole
    	// cache.
    	PPDataCacheManager.remove("KEY_SHARED_LOGIN_INFO");
    	PPDataCacheManager.clear();
    }

    /**
     * Runs the GCM start and optional purchase retry from loginProcess, but not the
     * intentional-logout reset or cookie clearing. It needs initialize to have run, since it casts
     * getInstanceIfValid.
     */
    @Override
    public void loginPostProcessWithGlobal() {
        PPLog.d("pplus_login", "loginPostProcessWithGlobal called!");

        ((PPImpl) getInstanceIfValid()).startGCMService(PPCore.getInstance().getCtx());
        if (PPCore.getInstance().getConfig().optionalConfig.useRetryUnfinishedPurchaseOnlogin)
            getInstanceIfValid().retryUnfinishedPurchase(null);
    }

    @Override
    public void setpushgroup(final PPCallback callback, String locale, String group) {
        PPCore.getInstance().setpushgroup(new ApiCallbackAdapter<String>() {
            @Override
            public void onError(Throwable e) {
                PPLog.d("pplus_login", "Set_push_group api call fail!");
                if (callback != null) {
                    String jsonString = JSONManager.composeDelegateMsg(e, null);
                    callback.onError(jsonString);
                }
            }

            @Override
            public void onSuccess(String result) {
                PPLog.d("pplus_login", "Set_push_group api call success");
                if (callback != null) {
                    callback.onSuccess(result);
                    // The cached login info is dropped on success only when a callback was given.
                    PPDataCacheManager.remove("KEY_SHARED_LOGIN_INFO");
                }
            }
        }, PPCore.getInstance().getAccessToken(), locale, group);
    }

    @Override
    public void getpushgroup(final PPCallback callback) {
        PPCore.getInstance().getpushgroup(new ApiCallbackAdapter<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                PPLog.d("pplus_login", "Get_push_group api call fail!");
                if (callback != null) {
                    String jsonString = JSONManager.composeDelegateMsg(e, null);
                    callback.onError(jsonString);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                PPLog.d("pplus_login", "Get_push_group api call success");
                if (callback != null) {
                    // The JSON response is handed back as its string form.
                    callback.onSuccess(result.toString());
                }
            }
        }, PPCore.getInstance().getAccessToken());
    }

    /**
     * check permission
     */
    private boolean hasPermission(Activity activity, String permission) {
        // Before Android M, permissions are granted at install time, so the check returns true.
        // From M on, checkCallingOrSelfPermission is also true when the calling process holds the
        // permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void logTrackingEvent(final String category, final String action) {
        // An empty or null category logs and returns without starting a thread.
        if(TextUtils.isEmpty(category)){
            PPLog.d("pplus", "logTrackingEvent no category");
            return;
        }
        // The request runs on a new thread, and every exception there is only logged.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    PPCore core = PPCore.getInstance();
                    JSONObject params = new JSONObject();
                    String adid = core.getAdid();
                    // Nothing is sent when the ad id is empty. The request asks for an access
                    // token only while a member is logged in.
                    if( !TextUtils.isEmpty(adid)) {
                        params.put("tracking_id", adid);
                        params.put("app_id", core.getConfig().appId);
                        params.put("category", category);
                        params.put("action", action);

                        PPImpl.getInstanceIfValid().request("/members/analytics/referrer/ANDROID", params.toString(), "POST", core.isLoggedIn(), null, new PPCallback() {
                            public void onSuccess(String result) {
                                PPLog.d("pplus", "logTrackingEvent success:" + result);
                            }

                            public void onError(String e) {
                                PPLog.d("pplus", "logTrackingEvent fail:" + e);
                            }
                        });
                    }
                } catch(Exception e) {
                    PPLog.e("pplus", "logTrackingEvent exception:" + e.getMessage());
                }
            }
        });
        t.start();
    }

    @Override
    public String getAdvertisingID() {

        // Returns an empty string if PPCore throws; otherwise it returns whatever getAdid gives,
        // which may be null.
        String adid = "";

        try {
            PPCore core = PPCore.getInstance();
             adid = core.getAdid();
        } catch (Exception e) {
            PPLog.d("pplus", "getAdvertisingID exception:" + e.getMessage());
        }

        return adid;
    }
}
