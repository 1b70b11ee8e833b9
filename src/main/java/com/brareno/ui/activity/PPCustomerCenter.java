/*
 * Shows the customer help web page in a WebView and closes when the page asks it to. onCreate
 * checks that the SDK singletons exist, applies the board orientation, records login state and,
 * for the GOOGLEPLAY gateway, the device account. It then builds the view in setWidgets before
 * loadCustomerCenterUrl, which needs webView to be set. The help URL carries a query string built
 * from config, the login member or external session, and device details, and its host depends on
 * the target server. finish reports the customer-center view kind to the delegate, whether it is
 * reached from a close link, a back press with no history left, or a failed instance check.
 */
package com.brareno.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brareno.core.PPConfig;
import com.brareno.core.PlatformCode;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.ui.PP;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;

import java.net.URLEncoder;
import java.util.Locale;

public class PPCustomerCenter extends PPBaseActivity {

    /**
     * Sent as user_type when no external session id is set.
     */
    private static final String BRARENO = "BRARENO";
    /**
     * Policy page paths; a link whose URL contains any of these is passed to UIHelper.openUrl
     * rather than loaded in this WebView.
     */
    private static final String EULA_TOS_INT = "/mobile/policies/tosINT";
    private static final String EULA_PRIVACY_INT = "/mobile/policies/privacyINT";
    private static final String EULA_TOS_GAMES = "/mobile/policies/tos";
    private static final String EULA_PRIVACY_GAMES = "/mobile/policies/privacy";
    private static final String EULA_OPERATION = "/mobile/policies/operation";
    /**
     * Created in setWidgets; onBackPressed and loadCustomerCenterUrl both rely on setWidgets
     * having run first.
     */
    private WebView webView;
    /**
     * Account used to prefill the payment inquiry form; stays null unless the gateway is
     * GOOGLEPLAY and Util.getEmail returns a non-empty value.
     */
    private String mMarketId;
    /**
     * Login state read once in onCreate; it decides member_id, login_yn and whether member details
     * are sent as user_name.
     */
    private boolean isLogin;

    private PPCore mCore = null;
    private PPImpl mPP = null;

    /**
     * Loads both SDK singletons into fields; any exception from either lookup, including a failed
     * cast, yields false, and onCreate then finishes.
     */
    private boolean checkValidInstance() {
        boolean isInit = false;
        try {
            mPP = (PPImpl) PPImpl.getInstanceIfValid();
            mCore = PPCore.getInstance();
            isInit = true;
        } catch (Exception e) {
            isInit = false;
        }
        return isInit;
    }

    /**
     * Optional country code from the nation_cd intent extra; when non-null it is added as
     * nation_cd to the help URL.
     */
    private String nation_cd = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getExtras can be null when the intent has no extras, so the lookup is guarded and
        // nation_cd stays null.
        if (intent.getExtras() != null) {
            this.nation_cd = intent.getExtras().getString("nation_cd");
        }

        if (!checkValidInstance()) {
            finish();
            return;
        }

        PPLog.d("pplus", "PPCustomerCenter onCreate! orientaion:"
                + mCore.getConfig().optionalConfig.csboardOrientation.configOrientation);
        // Orientation is applied before setContentView, using the customer board orientation from
        // the optional config.
        UIHelper.doRotateScreen(this, mCore.getConfig().optionalConfig.csboardOrientation.configOrientation);

        isLogin = mPP.isLogin();

        setContentView(R.layout.pp_customer_center);

        PPConfig.PG pg = mCore.getConfig().optionalConfig.pg;
        if (pg == PPConfig.PG.GOOGLEPLAY) {
            String googleAccounts = Util.getEmail(getApplicationContext());
            if ((googleAccounts != null) && (googleAccounts.length() > 0)) {
                mMarketId = googleAccounts;
            }
        }

        // setWidgets must come first because loadCustomerCenterUrl loads into webView.
        setWidgets();
        loadCustomerCenterUrl();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; only when none is left does the activity close
        // through finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void setWidgets() {
        webView = (WebView) findViewById(R.id.pp_customer_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL itself; only URLs that
                // match none of the cases below fall through to normal loading.
                boolean isConsumed = true;

                // A URL containing close=true ends the activity without loading anything.
                if (url.contains("close=true")) {
                    finish();

                } else if (url.contains(EULA_TOS_INT) || url.contains(EULA_PRIVACY_INT)
                        || url.contains(EULA_TOS_GAMES) || url.contains(EULA_PRIVACY_GAMES)
                        || url.contains(EULA_OPERATION) || url.contains("popup=y")) {

                    UIHelper.openUrl(PPCustomerCenter.this, url);

                } else {
                    isConsumed = false;
                }

                return isConsumed;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // prefill the market account on the payment inquiry page
                if (url.contains("/help/inquiry/pay")) {
                    // Backslashes are doubled before single quotes are escaped, so the account
                    // stays inside the single-quoted script literal; for example a'b becomes a\'b.
                    // The other order would double the backslash added for the quote.
                    if (!TextUtils.isEmpty(mMarketId)) {
                        String escapedMarketId = mMarketId.replace("\\", "\\\\").replace("'", "\\'");
                        String javascriptFunc = "javascript:$('#market_user_name').val('" + escapedMarketId + "')";
                        webView.loadUrl(javascriptFunc);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                PPLog.d("pplus_login", "errorCode:" + error.getPrimaryError() + ", description:onReceivedSslError");
                // Any SSL error cancels the load, so the page is not shown.
                handler.cancel();
            }
        });
        WebSettings websetting = webView.getSettings();
        // Scripts are needed for the help pages and for the account prefill in onPageFinished.
        websetting.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version check.
            websetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                try {
                    // If the dialog cannot be shown, the alert is cancelled so the page goes on.
                    new AlertDialog.Builder(PPCustomerCenter.this).setTitle(R.string.pp_alert).setMessage(message)
                            .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming on OK releases the page script that is blocked on
                                    // the alert.
                                    result.confirm();
                                }
                            }).setCancelable(false).create().show();
                } catch (Exception e) {
                    result.cancel();
                }
                // Returning true tells the WebView the alert is handled here, so it shows no
                // dialog of its own.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    private void loadCustomerCenterUrl() {
        // A non-null external session id makes user_type the external platform code and user_name
        // the session id.
        boolean isExtern = mCore.getExternalSessionId() != null;

        String user_type = "";
        if (isExtern) {
            user_type = mCore.getExternalPlatformCode();

        } else {
            user_type = BRARENO;
        }

        String user_name = "";
        if (isExtern) {
            user_name = mCore.getExternalSessionId();

        } else {
            // Without an external session, a logged-in member sends the email, or else the member
            // id plus _regPath; for example, id 123 with reg path abc gives 123_abc. With no
            // login, user_name stays empty.
            if (isLogin) {
                Member loginMember = mCore.getLoginMember();

                if (!TextUtils.isEmpty(loginMember.getEmail())) {
                    user_name = loginMember.getEmail();

                    // A matching registration path, compared ignoring case, replaces BRARENO with
                    // the matching PlatformCode constant's code.
                    if ("kakao".equalsIgnoreCase(loginMember.getRegPath())) {
                        user_type = PlatformCode.KAKAO.platformCode;
                    }
                } else {
                    user_name = Long.toString(loginMember.getMemberId());

                    if (!TextUtils.isEmpty(loginMember.getRegPath())) {
                        user_name += "_" + loginMember.getRegPath();
                    }
                }
            }
        }

        PPConfig.PG pg = mCore.getConfig().optionalConfig.pg;

        String locale = null;
        try {
            // The user name and the locale are URL-encoded; for example, "ko_KR" stays "ko_KR". If
            // encoding throws, locale stays null and is sent as the text "null".
            user_name = URLEncoder.encode(user_name, "UTF-8");
            locale = URLEncoder.encode(Locale.getDefault().toString(), "UTF-8");
            PPLog.w(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String postData = "";
        // The two query strings differ only by nation_cd placed before sdk_cd; when not logged in,
        // member_id is empty and login_yn=N is appended.
        if (this.nation_cd == null) {
            postData = "app_id=" + mCore.getConfig().appId + "&member_id=" + (isLogin ? mCore.getMemberId() : "") + "&user_type="
                    + user_type + "&user_name=" + user_name + "&store_cd=" + pg.name() + "&os_ver="
                    + Build.VERSION.RELEASE + "&app_ver=" + Util.getAppVersion(this) + "&locale=" + locale
                    + "&jailbreak_yn=" + mCore.isRootedDevice().name() + "&device_name=" + Build.MODEL
                    + "&sdk_cd=ppg_neon" + (isLogin ? "" : "&login_yn=N");
        } else {
            postData = "app_id=" + mCore.getConfig().appId + "&member_id=" + (isLogin ? mCore.getMemberId() : "") + "&user_type="
                    + user_type + "&user_name=" + user_name + "&store_cd=" + pg.name() + "&os_ver="
                    + Build.VERSION.RELEASE + "&app_ver=" + Util.getAppVersion(this) + "&locale=" + locale
                    + "&jailbreak_yn=" + mCore.isRootedDevice().name() + "&device_name=" + Build.MODEL + "&nation_cd="
                    + this.nation_cd + "&sdk_cd=ppg_neon" + (isLogin ? "" : "&login_yn=N");
        }

        String url = "";
        // The base host depends on the target server; any value not matched below, such as REAL,
        // uses the final branch.
        PPConfig.ApiServer targetServer = mCore.getConfig().targetServer;
        if (targetServer == PPConfig.ApiServer.QA) {
            url = "http://qa.www.portal.example";
        } else if (targetServer == PPConfig.ApiServer.DEV) {
            RequestProcessor.ApiHost apiHost = RequestProcessor.ApiHost.getHostByApiServer(PPConfig.ApiServer.DEV);
            // For DEV, the default dev host maps to a fixed web host; any other dev host is used
            // with its port and a /matrix/www prefix.
            if (apiHost.host.equals("dev.portal.example")) {
                url = "http://dev.www.portal.example";
            } else {
                url = "http://" + apiHost.host + ":" + apiHost.port + "/matrix/www";
            }

        } else if (targetServer == PPConfig.ApiServer.TQ) {
            url = "http://tq.www.portal.example";
        } else if (targetServer == PPConfig.ApiServer.NEON_QA) {
            url = "https://qa-www.gateway.example/www";
        } else if (targetServer == PPConfig.ApiServer.NEON_REAL) {
            url = "https://www.gateway.example/www";
        } else {
            url = "https://www.portal.example";
        }

        PPLog.d("pplus", "url :" + url + "/mobile/help?" + postData);
        // The page is requested by GET, with the built string appended after /mobile/help?.
        webView.loadUrl(url + "/mobile/help?" + postData);
    }

    @Override
    public void finish() {
        // notify the delegate that the customer center view is closed
        JSONManager.invokeOnViewClose(PP.PP_VIEW_KIND_CUSTOMER_CENTER);
        // super.finish runs after the notification, so every call to finish, including the failed
        // instance check in onCreate, reports the close.
        super.finish();
    }

}
