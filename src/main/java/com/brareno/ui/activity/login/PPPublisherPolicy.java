/*
 * Shows the game service policy page in a WebView that the activity builds itself, and turns the
 * page's agree link into stored consent plus a reply to a waiting callback. onCreate picks the
 * request by login state: a logged-in user's udid, access token and device country go in the POST
 * body to the bare policy URL, while otherwise the app id and fixed options ride in the query
 * string and only an optional nation code is posted. makeURL supplies host, port and path, and the
 * retry button reposts the same targetUrl and postData kept in fields. Load errors swap the web
 * layout for a failure layout, and SSL errors are answered through one popup.
 */
package com.brareno.ui.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brareno.core.PPCallback;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.RequestScheme;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.util.EncodingUtils;

public class PPPublisherPolicy extends PPWhiteBaseActivity {

    Button agreeBtn;
    WebView mWebView = null;
    private String targetUrl = "";
    /**
     * Body sent with each load of targetUrl, kept so a retry repeats the first request exactly; it
     * is built in onCreate.
     */
    private byte[] postData = null;
    /**
     * Cleared by onPageFinished on the first finished page, so that page alone removes the loading
     * dialog.
     */
    boolean isFirstLoading = true;
    Button btnWebRetry;
    View viewWeb = null;
    View viewUrlFail = null;
    /**
     * Holds the dialog for the latest page alert; each new alert replaces it.
     */
    Dialog jsAlert = null;

    private boolean useHttp = false;
    /**
     * SSL handlers waiting on the one open error popup: the first entry opens the popup, later
     * ones only queue, and the popup's answer empties the list.
     */
    private final List<SslErrorHandler> sslErrorHandlerList = new ArrayList<SslErrorHandler>();

    /**
     * Country code from the launching intent's extras; it is posted only in the logged-out flow,
     * and when it is null it is left out.
     */
    private String nation_cd = null;

    @Override
    protected int getContentId() {
        return R.layout.pp_diag_publisher_policy;
    }

    @Override
    protected void init() {
        setWebViewLayout();
    }

    @Override
    protected int getBottomId() {
        return 0;
    }

    @Override
    protected int getFooterId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent itt = getIntent();
        // With no extras at all nation_cd stays null.
        if (itt.getExtras() != null)
            nation_cd = itt.getExtras().getString("nation_cd");

        // When Utility.checkValidInstance(false) returns false the activity finishes at once and
        // no widget, listener or WebView is set up.
        if (!Utility.checkValidInstance(false)) {
            finish();
        } else {
            PPLog.d("pplus_login", " PublisherEula onCreate");
            setWidget();
            setListener();

            if (PPCore.getInstance().isLoggedIn()) {
                // Logged-in flow: credentials travel in the POST body, e.g.
                // udid=U&access_token=T&result_scheme_ver=2&platform_cd=ANDROID&nation_cd=KR, with
                // the country taken from the device locale rather than from the intent extra.
                targetUrl = makeURL();

                StringBuffer sb = new StringBuffer();
                sb.append("udid=" + PPCore.getInstance().getUdid());
                sb.append("&access_token=" + PPCore.getInstance().getAccessToken());
                sb.append("&result_scheme_ver=2");
                sb.append("&platform_cd=ANDROID");
                sb.append("&nation_cd=" + Locale.getDefault().getCountry());

                // EncodingUtils turns the form string into UTF-8 bytes, the type WebView.postUrl
                // takes.
                postData = EncodingUtils.getBytes(sb.toString(), "utf-8");

                PPLog.d("pplus_login", "publisher policy (game service policy) : " + targetUrl);
                mWebView.postUrl(targetUrl, postData);

                // post 방식으로 날릴때. loading 화면의 time lag를 처리하기 위해서 dialog를 강제로 보여주고,
                // 로딩 끝나면 dialog를 없앤다.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(DIALOG_LOADING);
                    }
                }, 100);

            } else {
                // Logged-out flow: the app id becomes the last path segment and the fixed options
                // go in the query, so with no nation_cd the posted body is an empty byte array.
                targetUrl = makeURL() + "/" + PPCore.getInstance().getConfig().appId + "?result_scheme_ver=2&platform_cd=ANDROID";

                StringBuffer sb = new StringBuffer();
                if (nation_cd != null)
                    sb.append("&nation_cd=" + nation_cd);

                postData = EncodingUtils.getBytes(sb.toString(), "utf-8");

                PPLog.d("pplus_login", "publisher policy (game service policy) : " + targetUrl + ", post data : " + sb);
                mWebView.postUrl(targetUrl, postData);

            }
        }

    }

    private void setWidget() {

        // The title is hidden and the content made to fill the parent before the web layouts are
        // looked up.
        setNoPadding();
        titleView.setVisibility(View.GONE);

        setContentLayoutFullParent();
        viewWeb = findViewById(R.id.pp_web_layout);
        viewUrlFail = findViewById(R.id.pp_web_fail_layout);

        // Must run before onCreate posts a URL, because mWebView stays null until initWebView
        // creates it.
        initWebView();

        btnWebRetry = (Button) findViewById(R.id.pp_web_retry_btn);
    }

    private void setListener() {
        btnWebRetry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webViewChangeHome();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The WebView is made in code and appended to pp_web_layout, so hiding that layout on
        // error hides the page too.
        mWebView = new WebView(PPPublisherPolicy.this);

        LinearLayout llLayout = (LinearLayout) findViewById(R.id.pp_web_layout);
        llLayout.addView(mWebView);

        mWebView.setBackgroundColor(Color.rgb(0x28, 0x28, 0x28));
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings websetting = mWebView.getSettings();

        websetting.setJavaScriptEnabled(true);
        // With caching off, every load, the retry included, fetches the page again.
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websetting.setBuiltInZoomControls(false);
        websetting.setSaveFormData(false);
        websetting.setSavePassword(false);

        websetting.setSupportZoom(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                jsAlert = UIHelper.makeConfirmDiag(PPPublisherPolicy.this, message, false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        result.confirm();
                    }
                }, R.string.pp_confirm);

                jsAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                try {
                    jsAlert.show();
                } catch (Exception e) {

                }
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                PPLog.d("pplus_login", "catch url : " + url);

                // A substring test, so any extra text around the agree link still matches.
                if (url.contains("brareno://closeview?link=agree")) {

                    // Agreeing also stores the mobile privacy agreement and allows local push, in
                    // both login states.
                    Utility.setAgreePolicyMobilePrivacy(true);
                    Utility.saveLocalPushAllow(true);

                    // Advertising consent is recorded only when the link carries isNight; night
                    // consent is true only for isNight=Y, so isNight=N or any other value gives
                    // false.
                    if (url.contains("isNight")) {
                        boolean isNight = url.contains("isNight=Y");

                        // Logged in, consent goes through PPImpl; logged out, it is stored locally
                        // with the time in whole seconds (1700000000123 ms becomes 1700000000) and
                        // a toast confirms it.
                        if (PPCore.getInstance().isLoggedIn())
                            PPImpl.getInstanceIfValid().setAdvertisePolicy(true, isNight);
                        else {
                            Utility.setAgreeAdvertise(true, isNight, System.currentTimeMillis() / 1000);
                            UIHelper.makeEulaConfirmToast(PPCore.getInstance().getCtx(), true, isNight);
                        }
                    }

                    // Only the logged-out flow sets RESULT_OK for the caller; the logged-in flow
                    // shows a toast instead.
                    if (PPCore.getInstance().isLoggedIn()) {
                        Toast.makeText(PPPublisherPolicy.this, "약관 동의 모두 완료.. if adult then 본인확인창으로", Toast.LENGTH_SHORT).show();
                    } else {
                        setResult(RESULT_OK);
                    }

                    // Both flows report back. The callback is removed from CallbackManager as it
                    // is taken, so it fires at most once, with code 0 and "true".
                    PPCallback callback = CallbackManager.getAndRemove(CallbackManager.CHECK_TERM_AND_POLICY);
                    if (callback != null) {
                        String jsonString = JSONManager.composeDelegateMsgWithValue(0, "true");
                        callback.onSuccess(jsonString);
                    }
                    finish();
                } else {
                    UIHelper.openUrlWithInternalBrowser(PPPublisherPolicy.this, url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading dialog is removed once, after the first page finishes. Later page
                // loads, including a retry, never touch it.
                if (isFirstLoading) {
                    isFirstLoading = false;
                    removeDialog(DIALOG_LOADING);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Logs the failure and then shows the failure layout, whose retry button reloads
                // the page.
                String msg1 = String.format("errorCode:%d,  description:%s, failingUrl:%s", errorCode, description, failingUrl);
                PPLog.d("pplus_login", "[onReceivedError] : " + msg1);

                super.onReceivedError(view, errorCode, description, failingUrl);
                webViewChangeError();
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                PPLog.d("pplus_login", "errorCode:" + error.getPrimaryError() + ", description:onReceivedSslError");
                // Only the first handler of a burst opens the popup; while the list is non-empty,
                // later errors just queue their handler to be cancelled with it.
                if (sslErrorHandlerList.isEmpty()) {
                    sslErrorHandlerList.add(handler);

                    Utility.clearWebView(view);
                    Utility.showSSLErrorPopup(PPPublisherPolicy.this, error, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A page with a bad certificate never loads: the answer cancels every
                            // queued handler.
                            for (SslErrorHandler otherHandler : sslErrorHandlerList) {
                                otherHandler.cancel();
                            }
                            sslErrorHandlerList.clear();

                        }
                    });
                } else {
                    sslErrorHandlerList.add(handler);
                }
            }
        });
    }


    /**
     * Called from onReceivedError and undone only by webViewChangeHome.
     */
    private void webViewChangeError() {
        viewWeb.setVisibility(View.GONE);
        viewUrlFail.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to the retry button; the web layout is shown again before the repost so the new load
     * is visible.
     */
    private void webViewChangeHome() {
        viewWeb.setVisibility(View.VISIBLE);
        viewUrlFail.setVisibility(View.GONE);
        // The retry posts postData again, as the first load did.
        mWebView.postUrl(targetUrl, postData);
    }

    private String makeURL() {

        RequestProcessor.ApiHost targetHost = RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer);
        RequestScheme scheme;
        if (targetHost == RequestProcessor.ApiHost.DEV) scheme = RequestScheme.HTTP;
        else scheme = RequestScheme.HTTPS;

        HttpHost host;

        if (targetHost == RequestProcessor.ApiHost.DEV)
            host = new HttpHost(targetHost.host, targetHost.port, scheme.name());
        else if (targetHost == RequestProcessor.ApiHost.NEON_QA || targetHost == RequestProcessor.ApiHost.NEON_REAL) {
            host = new HttpHost(targetHost.host, -1, scheme.name());
        } else host = new HttpHost(targetHost.host, scheme.port, scheme.name());

        return host.toString() + targetHost.urlPrefix + "/eula/6/game";
    }

    @Override
    public void onBackPressed() {

        // Back acts only in the logged-out flow; when logged in the press is ignored and the
        // activity stays open.
        if (!PPCore.getInstance().isLoggedIn()) {
            Dialog alert = UIHelper.makeConfirmDiag(PPPublisherPolicy.this, getResources().getString(R.string.pp_sdk_kill_message), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Confirming exit returns RESULT_CANCELED and reports code 500 with
                        // "false" to the waiting callback, which CallbackManager hands out at most
                        // once.
                        case DialogInterface.BUTTON_POSITIVE:
                            setResult(RESULT_CANCELED);
                            PPPublisherPolicy.this.finish();

                            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.CHECK_TERM_AND_POLICY);
                            if (callback != null) {
                                String jsonString = JSONManager.composeDelegateMsgWithValue(500, "false");
                                callback.onError(jsonString);
                            }
                            break;
                    }
                }
            }, R.string.pp_exit);
            alert.show();
        }
    }
}
