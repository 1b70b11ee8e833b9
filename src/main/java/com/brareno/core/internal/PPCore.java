package com.brareno.core.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.brareno.base.PPBase;
import com.brareno.core.ApiCallback;
import com.brareno.core.LogLevel;
import com.brareno.core.PPConfig;
import com.brareno.core.PPStatusListener;
import com.brareno.core.PlatformCode;
import com.brareno.core.internal.model.RegisterTokenResult;
import com.brareno.core.model.Member;
import com.brareno.core.model.YN;
import com.brareno.device.PPDevice;
import com.brareno.device.util.PPDeviceUtil;
import com.brareno.ui.internal.GoogleAdidTask;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's single core: the config, the context and main handler, the login state and the
 * external platform session, and the calls to the platform server.
 */
public class PPCore {
    private static final String SERVER_CALLS = "platform server calls: issue 3 (PPCore's server calls and the request layer)";

    private static PPCore instance;
    private static int requestTimeout = 15000;

    private final Context ctx;
    private final Handler handler;
    private PPConfig config;
    private PPStatusListener statusListener;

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

    public void setConfig(PPConfig config) {
        this.config = config;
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
    public long getMemerId() {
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

    public void request(String path, Map<String, Object> params, String method, boolean requireAccessToken,
                        String extraInfo, ApiCallback<String> callback) {
        throw new UnsupportedOperationException("request, " + SERVER_CALLS);
    }

    public void checkOldMember(ApiCallback<String> callback, String memberId, String memberPw) {
        throw new UnsupportedOperationException("checkOldMember, " + SERVER_CALLS);
    }

    public void loginByGuest_share(ApiCallback<Member> callback, String sdkVersion, boolean agreeService,
                                   boolean agreePrivacy, boolean agreeAd, boolean agreeAdNight) {
        throw new UnsupportedOperationException("loginByGuest_share, " + SERVER_CALLS);
    }

    public void loginByGuest_share_tq(ApiCallback<Member> callback, String sdkVersion, boolean agreeService,
                                      boolean agreePrivacy, boolean agreeAd, boolean agreeAdNight) {
        throw new UnsupportedOperationException("loginByGuest_share_tq, " + SERVER_CALLS);
    }

    public void loginByProviderSns(ApiCallback<Member> callback, String sdkVersion, String provider, String accessToken,
                                   String snsUserSrl, String accessTokenSecret, boolean agreeService,
                                   boolean agreePrivacy, boolean agreeAd, boolean agreeAdNight) {
        throw new UnsupportedOperationException("loginByProviderSns, " + SERVER_CALLS);
    }

    public void logoutWithGooglePlay(ApiCallback<Boolean> callback) {
        throw new UnsupportedOperationException("logoutWithGooglePlay, " + SERVER_CALLS);
    }

    public void setPushAllow(ApiCallback<String> callback, boolean allow) {
        throw new UnsupportedOperationException("setPushAllow, " + SERVER_CALLS);
    }

    public void registerGCM(String regId, boolean allow, ApiCallback<RegisterTokenResult> callback) {
        throw new UnsupportedOperationException("registerGCM, " + SERVER_CALLS);
    }

    public void setpushgroup(ApiCallback<String> callback, String accessToken, String locale, String group) {
        throw new UnsupportedOperationException("setpushgroup, " + SERVER_CALLS);
    }

    public void getpushgroup(ApiCallback<JSONObject> callback, String accessToken) {
        throw new UnsupportedOperationException("getpushgroup, " + SERVER_CALLS);
    }

    public void setAdvertisePolicy(boolean adTerm, boolean adNight, ApiCallback<Boolean> callback) {
        throw new UnsupportedOperationException("setAdvertisePolicy, " + SERVER_CALLS);
    }

    public void listCrackApps(ApiCallback<List<String>> callback) {
        throw new UnsupportedOperationException("listCrackApps, " + SERVER_CALLS);
    }

    public void sendReferrer(String referrer, String timestamp, ApiCallback<String> callback) {
        throw new UnsupportedOperationException("sendReferrer, " + SERVER_CALLS);
    }

    public long exportContacts(ApiCallback<Long> callback) {
        throw new UnsupportedOperationException("exportContacts, " + SERVER_CALLS);
    }

    public Bitmap getContactsProfileImage(String profileImageId) {
        throw new UnsupportedOperationException("getContactsProfileImage, " + SERVER_CALLS);
    }

    public void executeGraylog(int level, String tag, String message, Map<String, Object> extra) {
        throw new UnsupportedOperationException("executeGraylog, " + SERVER_CALLS);
    }
}
