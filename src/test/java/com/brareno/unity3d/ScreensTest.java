package com.brareno.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.core.internal.PPCore;
import com.brareno.test.WebViewPostShadow;
import com.brareno.ui.R;
import com.brareno.ui.activity.login.GamePlayLogin;
import com.brareno.ui.activity.login.PPWelcome;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's screens, opened as the program opens them, with Robolectric playing the system.
 */
public class ScreensTest extends PlatformHostTest {

    private static JSONObject body(String unityMessage) throws Exception {
        return new JSONObject(unityMessage.split("\\|", 5)[4]);
    }

    private static void followLink(Activity screen, int webViewId, String url) {
        WebView web = webViewId != 0 ? (WebView) screen.findViewById(webViewId)
                : (WebView) ((ViewGroup) screen.findViewById(R.id.pp_web_layout)).getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void gamePlayLoginSucceedsWithTheSignedInPlayer() throws Exception {
        GoogleSignIn.setSignedInPlayer("g-100");
        facade.loginByGamePlayIdGuest("k1");
        Activity screen = launchStarted();
        assertTrue(screen instanceof GamePlayLogin);

        JSONObject login = body(awaitMessage("k1|onLogin|")).getJSONObject("value");
        assertEquals("g-100", login.getString("nickname"));
        assertFalse(login.getString("access_token").isEmpty());
        assertTrue(screen.isFinishing());
        // the welcome toast shows once the member's profile image has loaded
        await(() -> ShadowToast.getLatestToast().getView().findViewById(R.id.pp_noti_welcome_text) != null);
        View welcome = ShadowToast.getLatestToast().getView();
        assertEquals("[DEV, 1001] Welcome, g-100!", ((TextView) welcome.findViewById(R.id.pp_noti_welcome_text)).getText().toString());
        assertEquals(64, ((BitmapDrawable) ((ImageView) welcome.findViewById(R.id.pp_noti_welcome_img)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withoutPlayerTheGuestLoginFollows() throws Exception {
        GoogleSignIn.setSignedInPlayer(null);
        facade.loginByGamePlayIdGuest("k2");
        launchStarted();
        JSONObject login = body(awaitMessage("k2|onLogin|")).getJSONObject("value");
        assertEquals("guest", login.getString("reg_path"));
    }

    @Test
    public void cachedLoginIsReturnedAndLoggedInAgain() throws Exception {
        GoogleSignIn.setSignedInPlayer("g-7");
        assertNull(facade.loginByGamePlayIdGuestCache("k3"));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        launchStarted();
        String first = awaitMessage("k3|onLogin|").split("\\|", 5)[4];

        assertEquals(first, facade.loginByGamePlayIdGuestCache("k4"));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        launchStarted();
        assertEquals("g-7", body(awaitMessage("k4|onLogin|")).getJSONObject("value").getString("nickname"));
    }

    @Test
    public void logoutReopensTheLoginScreenInLogoutMode() throws Exception {
        GoogleSignIn.setSignedInPlayer("g-5");
        login();
        facade.logoutWithGooglePlay("k5");
        awaitMessage("k5|onLogout|");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("logout", started.getStringExtra("loginout"));
        Activity screen = launchStarted();
        await(screen::isFinishing);

        // signed out of Play Games: the next game-play login finds no player
        facade.loginByGamePlayIdGuest("k6");
        launchStarted();
        assertEquals("guest", body(awaitMessage("k6|onLogin|")).getJSONObject("value").getString("reg_path"));
    }

    @Test
    public void publisherPolicyAgreeLinkAnswersZeroAndStoresTheAgreements() throws Exception {
        facade.checkPublisherPolicy("k7");
        Activity screen = launchStarted();
        followLink(screen, 0, "brareno://closeview?link=agree&isNight=Y");
        assertEquals("k7|onCheckPublisherPolicy|1|1|{\"response_code\":0,\"value\":true}", awaitMessage("k7|"));
        assertTrue(screen.isFinishing());
        assertTrue(facade.isAdvertiseNightTerm());

        // agreed once, the check answers at once
        facade.checkPublisherPolicy("k8");
        assertEquals("k8|onCheckPublisherPolicy|1|1|{\"response_code\":0,\"value\":true}", awaitMessage("k8|"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void publisherPolicyAgreeLinkAnswersZeroWhenLoggedIn() throws Exception {
        login();
        facade.checkPublisherPolicy("k10");
        followLink(launchStarted(), 0, "brareno://closeview?link=agree&isNight=Y");
        assertEquals("k10|onCheckPublisherPolicy|1|1|{\"response_code\":0,\"value\":true}", awaitMessage("k10|"));
    }

    @Test
    public void publisherPolicyRetryPostsAgainAndABadCertificateIsRefused() throws Exception {
        login();
        facade.checkPublisherPolicy("k11");
        Activity screen = launchStarted();
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.pp_web_layout)).getChildAt(0);
        WebViewPostShadow page = Shadow.extract(web);
        page.postData = null;
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", page.getLastLoadedUrl());
        screen.findViewById(R.id.pp_web_retry_btn).performClick();
        assertTrue(new String(page.postData).contains("&access_token=" + PPCore.getInstance().getAccessToken()));

        final boolean[] proceededAndCancelled = new boolean[2];
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            public void proceed() { proceededAndCancelled[0] = true; }
            public void cancel() { proceededAndCancelled[1] = true; }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://localhost/"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proceededAndCancelled[0]);
        assertTrue(proceededAndCancelled[1]);
    }

    @Test
    public void publisherPolicyBackConfirmedAnswers500() throws Exception {
        facade.checkPublisherPolicy("k9");
        Activity screen = launchStarted();
        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("k9|onCheckPublisherPolicyFail|1|1|{\"response_code\":500,\"value\":false}", awaitMessage("k9|"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void customerCentreCarriesAppStoreAndMemberAndReportsItsClose() throws Exception {
        long memberId = login().getLong("member_id");
        facade.openCustomerCenter();
        Activity screen = launchStarted();
        String url = shadowOf((WebView) screen.findViewById(R.id.pp_customer_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://localhost:" + server.getPort() + "/matrix/www/mobile/help?app_id=1001&member_id=" + memberId));
        assertTrue(url, url.contains("&store_cd=GOOGLEPLAY&"));

        followLink(screen, R.id.pp_customer_webview, "http://localhost/mobile/help?close=true");
        assertEquals("main|onViewClose|1|1|{\"response_code\":0,\"value\":{\"view_kind\":3}}", awaitMessage("main|onViewClose|"));

        // an outside session's id is sent as it is
        PPCore.getInstance().setExternalSessionId("kim+1&team");
        try {
            facade.openCustomerCenter();
            url = shadowOf((WebView) launchStarted().findViewById(R.id.pp_customer_webview)).getLastLoadedUrl();
            assertTrue(url, url.contains("&user_name=kim%2B1%26team&"));
        } finally {
            PPCore.getInstance().setExternalSessionId(null);
        }
    }

    @Test
    public void termsPageOfTheTargetServerLoads() throws Exception {
        facade.openTermsAndPolicy();
        Activity screen = launchStarted();
        assertEquals("http://localhost:" + server.getPort() + "/eula/6/terms",
                shadowOf((WebView) screen.findViewById(R.id.pp_policy_webview)).getLastLoadedUrl());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void welcomeScreenAsksBeforeClosingTheApp() throws Exception {
        PPWelcome welcome = Robolectric.buildActivity(PPWelcome.class).setup().get();
        assertEquals(welcome.getString(R.string.pp_welcome_pmang_1),
                ((TextView) welcome.findViewById(R.id.pp_white_title_text)).getText().toString());
        assertEquals(welcome.getString(R.string.pp_btn_anony_login),
                ((Button) welcome.findViewById(R.id.pp_btn_anony_login)).getText().toString());

        welcome.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        welcome.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
