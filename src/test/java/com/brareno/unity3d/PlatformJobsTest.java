package com.brareno.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;

import com.brareno.core.internal.PPCore;
import com.brareno.ui.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.ContactsProvider;

/**
 * The jobs that talk to the platform server, against its stand-in on localhost.
 */
public class PlatformJobsTest extends PlatformHostTest {

    @Test
    public void guestLoginThenLogout() throws Exception {
        JSONObject login = login();
        assertFalse(login.getString("access_token").isEmpty());
        // the device's uuid is kept in the app's own file
        assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("brareno_share.uuid").exists());
        assertTrue(PPCore.getInstance().isLoggedIn());
        // the same device finds the same member again
        assertEquals(login.getLong("member_id"), login().getLong("member_id"));

        facade.logoutWithGooglePlay("k2");
        assertEquals("k2|onLogout|1|1|{\"response_code\":0,\"value\":null}", awaitMessage("k2|onLogout|"));
        assertFalse(PPCore.getInstance().isLoggedIn());
        assertNull(server.getMember(login.getLong("member_id")).accessToken);
    }

    @Test
    public void guestLoginGoesOnWhenAnotherAppsUuidProviderFails() throws Exception {
        ProviderInfo provider = new ProviderInfo();
        provider.name = "com.brareno.ui.internal.PPProvider";
        provider.authority = "com.other.game.uuid";
        PackageInfo otherGame = new PackageInfo();
        otherGame.packageName = provider.packageName = "com.other.game";
        otherGame.applicationInfo = new ApplicationInfo();
        otherGame.providers = new ProviderInfo[]{provider};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(otherGame);
        ShadowContentResolver.registerProviderInternal(provider.authority, new ContactsProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                throw new SecurityException("not exported");
            }
        });
        assertFalse(login().getString("access_token").isEmpty());
    }

    @Test
    public void snsLoginAnswersAsALogin() throws Exception {
        facade.setProperties("{\"share_udid\":false}");
        facade.LoginByProviderSNS("b1", "facebook", "srl9", "fb-token", "fb-secret");
        JSONObject value = new JSONObject(awaitMessage("b1|onLogin|").split("\\|", 5)[4]).getJSONObject("value");
        assertEquals("facebook_srl9", value.getString("nickname"));
        assertEquals(value.getString("access_token"), PPCore.getInstance().getAccessToken());
    }

    @Test
    public void requestSucceedsFailsOnApiAndOnUnreachableHost() throws Exception {
        facade.request("/members/analytics/referrer/ANDROID", "{\"category\":\"c\"}", "POST", false, "x", "k3");
        JSONObject ok = new JSONObject(awaitMessage("k3|onRequest|").split("\\|", 5)[4]);
        assertEquals(0, ok.getInt("response_code"));
        assertEquals("/members/analytics/referrer/ANDROID", ok.getString("path"));
        assertEquals("x", ok.getString("extra_info"));
        assertEquals("saved", ok.getString("value"));

        // a token call while logged out: the platform refuses the token
        facade.request("/members/push/group", "{}", "GET", true, null, "k4");
        JSONObject fail = new JSONObject(awaitMessage("k4|").split("\\|", 5)[4]);
        assertEquals(300, fail.getInt("response_code"));
        assertEquals("120", fail.getJSONObject("value").getString("result_code"));

        ServerSocket closed = new ServerSocket(0);
        closed.close();
        pointAt(closed.getLocalPort());
        facade.request("/members/analytics/referrer/ANDROID", "{}", "POST", false, null, "k5");
        assertEquals(200, new JSONObject(awaitMessage("k5|onRequestFail|").split("\\|", 5)[4]).getInt("response_code"));
    }

    @Test
    public void requestTimesOut() throws Exception {
        ServerSocket silent = new ServerSocket(0);
        try {
            pointAt(silent.getLocalPort());
            facade.setProperties("{\"request_timeout\":300}");
            facade.request("/members/analytics/referrer/ANDROID", "{}", "POST", false, null, "k6");
            assertEquals(100, new JSONObject(awaitMessage("k6|onRequestFail|").split("\\|", 5)[4]).getInt("response_code"));
        } finally {
            silent.close();
        }
    }

    @Test
    public void checkOldMemberRightAndWrongPassword() throws Exception {
        facade.checkOldMember("k7", "olduser1", "oldpass1");
        assertTrue(new JSONObject(awaitMessage("k7|onCheckmemberid|").split("\\|", 5)[4]).getBoolean("valid"));

        facade.checkOldMember("k8", "olduser1", "wrong");
        JSONObject fail = new JSONObject(awaitMessage("k8|onCheckmemberidFail|").split("\\|", 5)[4]);
        assertEquals(300, fail.getInt("response_code"));
        assertEquals("110", fail.getJSONObject("value").getString("result_code"));
        JSONObject errorParams = fail.getJSONObject("value").getJSONObject("error_params");
        assertEquals("olduser1", errorParams.getString("member_id"));
        assertFalse("the password is left out of the error", errorParams.has("member_pw"));
    }

    @Test
    public void pushAllowIsKeptOnTheServer() throws Exception {
        long memberId = login().getLong("member_id");
        facade.setPushAllow(false);
        assertFalse(facade.isPushAllow());
        await(() -> !server.getMember(memberId).pushAllow);
    }

    @Test
    public void pushGroupSetThenRead() throws Exception {
        login();
        Answer set = new Answer();
        pp.setpushgroup(set, "ko_KR", "night");
        await(set);
        Answer get = new Answer();
        pp.getpushgroup(get);
        await(get);
        assertEquals("night", new JSONObject(get.success).getString("group"));
        assertEquals("ko_KR", new JSONObject(get.success).getString("locale"));
    }

    @Test
    public void advertisePolicyIsStoredOnlyAfterTheServerAccepts() throws Exception {
        facade.setAdvertisePolicy(true, true);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("refused while logged out", facade.isAdvertiseTerm());

        long memberId = login().getLong("member_id");
        facade.setAdvertisePolicy(true, true);
        await(() -> facade.isAdvertiseTerm());
        assertTrue(facade.isAdvertiseNightTerm());
        assertTrue(server.getMember(memberId).adNight);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("agreed"));
    }

    @Test
    public void crackAppOnTheDeviceIsToldAndTheAppKilled() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.crack.freestore");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.crack.freestore";
        info.activityInfo.name = "com.crack.freestore.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, info);

        facade.setProperties("{\"android_check_crack_tools\":true}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("com.crack.freestore "));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void referrerIsSentAndCleared() throws Exception {
        activity.getSharedPreferences("referrer_shared_preference", 0).edit()
                .putString("referrer", "utm_source=ads").putString("timestamp", "1700000000").commit();
        pointAt(server.getPort());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        await(() -> !server.referrers.isEmpty());
        assertEquals("utm_source=ads", server.referrers.get(0).get("referrer"));
        await(() -> activity.getSharedPreferences("referrer_shared_preference", 0).getAll().isEmpty());
    }

    @Test
    public void trackingEventReachesTheServerWithTheAdvertisingId() throws Exception {
        facade.logTrackingEvent("tutorial", "done");
        await(() -> !server.trackingEvents.isEmpty());
        Map<String, String> event = server.trackingEvents.get(0);
        assertEquals("tutorial", event.get("category"));
        assertFalse(event.get("tracking_id").isEmpty());
        assertEquals(facade.getAdvertisingID(), event.get("tracking_id"));
    }

    @Test
    public void contactsAreExportedAndCounted() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        for (String name : new String[]{"Kim", "Lee"}) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
            row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "010-0000-" + name.length());
            activity.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
        }
        long memberId = login().getLong("member_id");
        Answer answer = new Answer();
        assertEquals(2, pp.exportContacts(answer));
        await(answer);
        assertEquals("{\"response_code\":0,\"value\":2}", answer.success);
        assertEquals(2, server.getMember(memberId).contacts);
    }

    @Test
    public void profileImageIsDecodedFromItsUriOrNull() throws Exception {
        File file = new File(activity.getFilesDir(), "profile.png");
        Files.copy(new File("stubs/standin/profile.png").toPath(), file.toPath());
        assertEquals(64, pp.getContactsProfileImage(Uri.fromFile(file).toString()).getWidth());
        assertEquals(48, pp.getContactsProfileImage("android.resource://" + activity.getPackageName() + "/"
                + R.drawable.pp_user_icon_small).getWidth());
        assertNull(pp.getContactsProfileImage(Uri.fromFile(new File(activity.getFilesDir(), "none.png")).toString()));
    }
}
