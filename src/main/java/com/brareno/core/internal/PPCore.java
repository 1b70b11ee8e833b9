package com.brareno.core.internal;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.brareno.base.PPBase;
import com.brareno.base.util.PPStreamUtil;
import com.brareno.core.ApiCallback;
import com.brareno.core.LogLevel;
import com.brareno.core.PPConfig;
import com.brareno.core.PPStatusListener;
import com.brareno.core.PlatformCode;
import com.brareno.core.internal.model.RegisterTokenResult;
import com.brareno.core.internal.request.ApiRequest;
import com.brareno.core.internal.request.CustomUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.UrlRequest;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.task.ServerRequestThread;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.core.model.YN;
import com.brareno.device.PPDevice;
import com.brareno.device.util.PPDeviceUtil;
import com.brareno.ui.internal.GoogleAdidTask;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's single core: the config, the context and main handler, the login state and the
 * external platform session, and the calls to the platform server.
 */
public class PPCore {
    private static PPCore instance;
    private static int requestTimeout = 15000;

    private final Context ctx;
    private final Handler handler;
    private PPConfig config;
    private PPStatusListener statusListener;
    private RequestProcessor processor;

    private Member loginMember;
    private String accessToken;
    private String jsonLoginResult;
    private boolean intentionalLogout;
    // Guest (anonymous) sign-up is offered by this SDK's login.
    private boolean allowAnonymous = true;

    private String externalSessionId;
    private PlatformCode externalPlatformCode;
    private String externalAccessToken;
    private String externalNickName;
    private String externalProfileImgUrl;
    private String sessionExtraString;

    private PPCore(Context ctx, PPConfig config, Handler handler, PPStatusListener statusListener) {
        this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.handler = handler;
        this.statusListener = statusListener;
        PPBase.setAppContext(this.ctx);
        setConfig(config);
    }

    /**
     * Every call replaces the instance, so the login state starts empty again.
     */
    public static synchronized void init(Context ctx, PPConfig config, Handler handler, PPStatusListener statusListener) {
        instance = new PPCore(ctx, config, handler, statusListener);
    }

    public static synchronized PPCore getInstance() {
        return instance;
    }

    public static void setRequestTimeout(int timeout) {
        requestTimeout = timeout;
    }

    public static int getRequestTimeout() {
        return requestTimeout;
    }

    /**
     * Before init every level is written. With LogLevel.ERROR configured, only errors are.
     */
    public static boolean isLoggable(LogLevel level) {
        PPCore core = instance;
        if (core == null || core.config == null)
            return true;
        return level.ordinal() >= core.config.optionalConfig.logLevel.ordinal();
    }

    public PPConfig getConfig() {
        return config;
    }

    /**
     * The requests go to the config's target server; for DEV with a develop_env_server_host, to
     * that host, port and url prefix.
     */
    public void setConfig(PPConfig config) {
        this.config = config;
        PPConfig.OptionalConfig op = config.optionalConfig;
        if (config.targetServer == PPConfig.ApiServer.DEV && !TextUtils.isEmpty(op.developEnvServerHost))
            processor = new RequestProcessor(op.developEnvServerHost, op.developEnvUrlPrefix, op.developEnvServerPort);
        else
            processor = new RequestProcessor(config.targetServer);
        PPDevice.setShareUdid(config.optionalConfig.shareUdid);
    }

    public Handler getHandler() {
        return handler;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setStatusListener(PPStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public boolean isLoggedIn() {
        return loginMember != null && accessToken != null;
    }

    public String getJsonLoginResult() {
        return jsonLoginResult;
    }

    public Member getLoginMember() {
        return loginMember;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The logged-in member's id, 0 when logged out.
     */
    public long getMemberId() {
        return loginMember == null ? 0 : loginMember.getMemberId();
    }

    public String getUdid() {
        return PPDevice.getUdid();
    }

    public YN isRootedDevice() {
        return PPDeviceUtil.isRootedDevice() ? YN.Y : YN.N;
    }

    public String getAdid() throws Exception {
        return GoogleAdidTask.getADIDSync(ctx);
    }

    public boolean isRequireAdultAuth() {
        return config.adultAuthRequired;
    }

    public boolean isAllowAnonymous() {
        return allowAnonymous;
    }

    public void setIntentionalLogout(boolean intentionalLogout) {
        this.intentionalLogout = intentionalLogout;
    }

    public void setExternalSessionId(String externalSessionId) {
        this.externalSessionId = externalSessionId;
    }

    public String getExternalSessionId() {
        return externalSessionId;
    }

    public void setExternalPlatformCode(PlatformCode externalPlatformCode) {
        this.externalPlatformCode = externalPlatformCode;
    }

    /**
     * The external platform's code as the server knows it, null when none is set.
     */
    public String getExternalPlatformCode() {
        return externalPlatformCode == null ? null : externalPlatformCode.platformCode;
    }

    public void setExternalAccessToken(String externalAccessToken) {
        this.externalAccessToken = externalAccessToken;
    }

    public void setExternalNickName(String externalNickName) {
        this.externalNickName = externalNickName;
    }

    public void setExternalProfileImgUrl(String externalProfileImgUrl) {
        this.externalProfileImgUrl = externalProfileImgUrl;
    }

    public void setSessionExtraString(String sessionExtraString) {
        this.sessionExtraString = sessionExtraString;
    }

    // ---- platform server calls ----

    /**
     * Runs the request on its own thread and hands the result, or the failure, to the callback on
     * the main handler.
     */
    public <T> void execute(final UrlRequest<T, ?> req, final Map<String, Object> params, final ApiCallback<T> callback) {
        final RequestProcessor processor = this.processor;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = processor.execV2(req, params);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Throwable e) {
                    PPLog.w("pplus_network", "request failed: " + req + " " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static Map<String, Object> agreements(String sdkVersion, boolean agreeService, boolean agreePrivacy,
                                                  boolean agreeAd, boolean agreeAdNight) {
        return Util.<String, Object>newMap("sdk_version", sdkVersion, "agree_service", agreeService,
                "agree_privacy", agreePrivacy, "agree_ad", agreeAd, "agree_ad_night", agreeAdNight);
    }

    /**
     * A login keeps the member, its access token and the login answer's value, which holds
     * access_token and is what onLogin carries.
     */
    private void login(String path, Map<String, Object> params, ApiCallback<Member> callback) {
        execute(new ApiRequest<Member>(path, HttpMethod.POST, ApiAuthType.APP_AUTH) {
            @Override
            public Member handleResponse(JSONObject answer) throws JSONException {
                JSONObject value = answer.getJSONObject("value");
                jsonLoginResult = value.toString();
                accessToken = value.getString("access_token");
                loginMember = new Member(value);
                return loginMember;
            }
        }, params, callback);
    }

    public void loginByGuest_share(ApiCallback<Member> callback, String sdkVersion, boolean agreeService,
                                   boolean agreePrivacy, boolean agreeAd, boolean agreeAdNight) {
        Map<String, Object> params = agreements(sdkVersion, agreeService, agreePrivacy, agreeAd, agreeAdNight);
        params.put("udid", PPDevice.getUdid_share());
        login("/members/login/guest", params, callback);
    }

    /**
     * The DMQ variant also sends the udid the old DMQ SDK used, so its member is found again.
     */
    public void loginByGuest_share_tq(ApiCallback<Member> callback, String sdkVersion, boolean agreeService,
                                      boolean agreePrivacy, boolean agreeAd, boolean agreeAdNight) {
        Map<String, Object> params = agreements(sdkVersion, agreeService, agreePrivacy, agreeAd, agreeAdNight);
        params.put("udid", PPDevice.getUdid_share());
        params.put("old_udid", PPDevice.getUdid_forDmq());
        login("/members/login/guest", params, callback);
    }

    public void loginByProviderSns(ApiCallback<Member> callback, String sdkVersion, String provider, String accessToken,
                                   String snsUserSrl, String accessTokenSecret, boolean agreeService,
                                   boolean agreePrivacy, boolean agreeAd, boolean agreeAdNight) {
        Map<String, Object> params = agreements(sdkVersion, agreeService, agreePrivacy, agreeAd, agreeAdNight);
        params.put("udid", PPDevice.getUdid_providerSNSlogin());
        params.put("provider", provider);
        params.put("provider_access_token", accessToken);
        params.put("sns_user_srl", snsUserSrl);
        params.put("access_token_secret", accessTokenSecret);
        login("/members/login/sns", params, callback);
    }

    /**
     * The login of the game-play screens: the signed-in player's id; oldUdid is the DMQ udid, or
     * null.
     */
    public void loginByGamePlayId(ApiCallback<Member> callback, String sdkVersion, String gamePlayId, String oldUdid,
                                  boolean agreeService, boolean agreePrivacy, boolean agreeAd, boolean agreeAdNight) {
        Map<String, Object> params = agreements(sdkVersion, agreeService, agreePrivacy, agreeAd, agreeAdNight);
        params.put("udid", PPDevice.getUdid_share());
        params.put("game_play_id", gamePlayId);
        if (oldUdid != null)
            params.put("old_udid", oldUdid);
        login("/members/login/gameplay", params, callback);
    }

    /**
     * The login state is dropped when the server answers, whatever it answers.
     */
    public void logoutWithGooglePlay(final ApiCallback<Boolean> callback) {
        execute(new ApiRequest<Boolean>("/members/logout", HttpMethod.POST, ApiAuthType.TOKEN_AUTH) {
            @Override
            public Boolean handleResponse(JSONObject answer) {
                return true;
            }
        }, null, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                dropLogin();
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                dropLogin();
                callback.onError(e);
            }
        });
    }

    private void dropLogin() {
        loginMember = null;
        accessToken = null;
        jsonLoginResult = null;
    }

    /**
     * The answer's value, as JSON text.
     */
    private void callForValue(String path, HttpMethod method, ApiAuthType authType, Map<String, Object> params,
                              ApiCallback<String> callback) {
        execute(new ApiRequest<String>(path, method, authType) {
            @Override
            public String handleResponse(JSONObject answer) {
                return String.valueOf(answer.opt("value"));
            }
        }, params, callback);
    }

    public void checkOldMember(ApiCallback<String> callback, String memberId, String memberPw) {
        callForValue("/members/old/check", HttpMethod.POST, ApiAuthType.APP_AUTH,
                Util.<String, Object>newMap("member_id", memberId, "member_pw", memberPw), callback);
    }

    /**
     * The pass-through call of PP.request: any path, with the app's credentials or, when asked,
     * the member's access token. The caller gets the whole answer.
     */
    public void request(String path, Map<String, Object> params, String method, boolean requireAccessToken,
                        String extraInfo, ApiCallback<String> callback) {
        execute(new CustomUrlRequest(path, HttpMethod.valueOf(method.toUpperCase()),
                requireAccessToken ? ApiAuthType.TOKEN_AUTH : ApiAuthType.APP_AUTH), params, callback);
    }

    public void setPushAllow(ApiCallback<String> callback, boolean allow) {
        callForValue("/members/push", HttpMethod.PUT, ApiAuthType.TOKEN_AUTH, Util.<String, Object>newMap("allow", allow),
                callback);
    }

    /**
     * Registers the device's push token for the member; the answer tells whether the member
     * allows push.
     */
    public void registerGCM(String regId, boolean allow, ApiCallback<RegisterTokenResult> callback) {
        execute(new ApiRequest<RegisterTokenResult>("/members/push/token", HttpMethod.POST, ApiAuthType.TOKEN_AUTH) {
            @Override
            public RegisterTokenResult handleResponse(JSONObject answer) throws JSONException {
                return new RegisterTokenResult("Y".equals(answer.getJSONObject("value").getString("c2dm_notification_yn")));
            }
        }, Util.<String, Object>newMap("token", regId, "allow", allow), callback);
    }

    public void setpushgroup(ApiCallback<String> callback, String accessToken, String locale, String group) {
        callForValue("/members/push/group", HttpMethod.POST, ApiAuthType.TOKEN_AUTH,
                Util.<String, Object>newMap("locale", locale, "group", group), callback);
    }

    public void getpushgroup(ApiCallback<JSONObject> callback, String accessToken) {
        execute(new ApiRequest<JSONObject>("/members/push/group", HttpMethod.GET, ApiAuthType.TOKEN_AUTH) {
            @Override
            public JSONObject handleResponse(JSONObject answer) throws JSONException {
                return answer.getJSONObject("value");
            }
        }, null, callback);
    }

    public void setAdvertisePolicy(boolean adTerm, boolean adNight, ApiCallback<Boolean> callback) {
        execute(new ApiRequest<Boolean>("/members/advertise", HttpMethod.PUT, ApiAuthType.TOKEN_AUTH) {
            @Override
            public Boolean handleResponse(JSONObject answer) {
                return true;
            }
        }, Util.<String, Object>newMap("ad_term", adTerm, "ad_night", adNight), callback);
    }

    /**
     * The packages of the tools that crack apps, as the platform lists them.
     */
    public void listCrackApps(ApiCallback<List<String>> callback) {
        execute(new ApiRequest<List<String>>("/apps/crack", HttpMethod.GET, ApiAuthType.APP_AUTH) {
            @Override
            public List<String> handleResponse(JSONObject answer) throws JSONException {
                JSONArray array = answer.getJSONArray("value");
                List<String> apps = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++)
                    apps.add(array.getString(i));
                return apps;
            }
        }, null, callback);
    }

    public void sendReferrer(String referrer, String timestamp, ApiCallback<String> callback) {
        callForValue("/members/analytics/install-referrer", HttpMethod.POST, ApiAuthType.APP_AUTH,
                Util.<String, Object>newMap("referrer", referrer, "timestamp", timestamp, "udid", getUdid()), callback);
    }

    /**
     * Sends the device's contacts, name and number each, for the member; returns how many were
     * read, and the callback gets how many the server took.
     */
    public long exportContacts(ApiCallback<Long> callback) {
        JSONArray contacts = new JSONArray();
        Cursor cursor = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    JSONArray contact = new JSONArray();
                    contact.put(cursor.getString(0));
                    contact.put(cursor.getString(1));
                    contacts.put(contact);
                }
            } finally {
                cursor.close();
            }
        }
        execute(new ApiRequest<Long>("/members/contacts", HttpMethod.POST, ApiAuthType.TOKEN_AUTH) {
            @Override
            public Long handleResponse(JSONObject answer) {
                return answer.optLong("value");
            }
        }, Util.<String, Object>newMap("contacts", contacts.toString()), callback);
        return contacts.length();
    }

    /**
     * The image at the uri that the content resolver opens (content:, file:, android.resource:),
     * or null when nothing can be opened there.
     */
    public Bitmap getContactsProfileImage(String uri) {
        InputStream in = null;
        try {
            in = ctx.getContentResolver().openInputStream(Uri.parse(uri));
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            PPStreamUtil.closeQuietly(in);
        }
    }

    /**
     * A pay id for buying the product, from the platform: the value {pay_id, product_type}. Over
     * the member's pay limit, an ApiFailException whose resultValue holds pay_limit and
     * pay_remaining_amount.
     */
    public void requestPayId(ApiCallback<JSONObject> callback, String inAppId, boolean firstPay, String userPayload) {
        execute(new ApiRequest<JSONObject>("/payments/pay-id", HttpMethod.POST, ApiAuthType.TOKEN_AUTH) {
            @Override
            public JSONObject handleResponse(JSONObject answer) throws JSONException {
                return answer.getJSONObject("value");
            }
        }, Util.<String, Object>newMap("inapp_id", inAppId, "store", config.optionalConfig.pg.name(), "first_pay",
                firstPay, "user_payload", userPayload), callback);
    }

    /**
     * Has the platform verify the store's purchase of the pay id; the callback gets the
     * transaction id.
     */
    public void verifyPurchase(ApiCallback<String> callback, String payId, String purchaseData, String signature) {
        execute(new ApiRequest<String>("/payments/verify", HttpMethod.POST, ApiAuthType.TOKEN_AUTH) {
            @Override
            public String handleResponse(JSONObject answer) throws JSONException {
                return answer.getJSONObject("value").getString("transaction_id");
            }
        }, Util.<String, Object>newMap("pay_id", payId, "purchase_data", purchaseData, "signature", signature), callback);
    }

    /**
     * Tells the platform that the game gave the item of the purchase.
     */
    public void finishPurchase(ApiCallback<String> callback, String transactionId, String payId) {
        callForValue("/payments/finish", HttpMethod.POST, ApiAuthType.TOKEN_AUTH,
                Util.<String, Object>newMap("transaction_id", transactionId, "pay_id", payId), callback);
    }

    /**
     * Posts one log event as JSON to the platform's log collector, on its own thread.
     */
    public void executeGraylog(int level, String tag, String message, Map<String, Object> extra) {
        RequestProcessor.ApiHost host = RequestProcessor.ApiHost.getHostByApiServer(config.targetServer);
        Map<String, Object> event = Util.<String, Object>newMap("level", level, "tag", tag, "message", message,
                "app_id", config.appId, "member_id", getMemberId());
        if (extra != null)
            event.putAll(extra);
        String url = "http://" + host.host + ":" + host.port + host.urlPrefix + "/logs/graylog";
        new ServerRequestThread(url, new JSONObject(event).toString()).start();
    }
}
