package com.brareno.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;

import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.JSONManager;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * facade, activity and unityMessages() come from UnityHostTest.
 */
public class PPFacadeTest extends UnityHostTest {

    @Test
    public void setPropertiesConfiguresCoreAndShowsEnvironmentToast() {
        // Numbers go through checkEnumProperties: target_server 1 is QA, android_target_market 5
        // is ONESTORE, and android_screen_orientation 1 is PORTRAIT.
        facade.setProperties("{\"app_id\":1001,\"app_key\":\"key1\",\"app_secret\":\"sec1\",\"target_server\":1,"
                + "\"android_target_market\":5,\"android_screen_orientation\":1,\"log_level\":1}");
        PPConfig config = PPCore.getInstance().getConfig();
        assertEquals(1001, config.appId);
        assertEquals("key1", config.appKey);
        assertEquals("sec1", config.appSecret);
        assertEquals(PPConfig.ApiServer.QA, config.targetServer);
        assertEquals(PPConfig.PG.ONESTORE, config.optionalConfig.pg);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, config.optionalConfig.screenOrientation.configOrientation);
        // the board follows the screen when only the screen orientation is given
        assertEquals(PPConfig.ScreenOrientation.PORTRAIT, config.optionalConfig.csboardOrientation);

        // The environment toast is posted to the main looper, and idling 300 ms lets it show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("\nQA environment\n", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveTargetShowsNoEnvironmentToast() {
        facade.setProperties("{\"target_server\":2}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(PPConfig.ApiServer.REAL, PPCore.getInstance().getConfig().targetServer);
        // REAL is the live target, which shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void settingsAreKeptAndReadBack() {
        // Local push reads true before anything is saved.
        assertTrue(facade.isLocalPushAllow());
        facade.setLocalPushAllow(false);
        assertFalse(facade.isLocalPushAllow());

        facade.setAdvertisePolicyLocal(true, true);
        assertTrue(facade.isAdvertiseTerm());
        assertTrue(facade.isAdvertiseNightTerm());
        // night consent cannot stand without the terms
        facade.setAdvertisePolicyLocal(false, true);
        assertFalse(facade.isAdvertiseTerm());
        assertFalse(facade.isAdvertiseNightTerm());

        // Refusing local push leaves server push at its default.
        assertTrue(facade.isPushAllow());

        facade.setPublisherPolicy(true);
        facade.checkPublisherPolicy("k1");
        // A Unity message frame is key|event|part|parts|JSON, and a short answer is part 1 of 1.
        assertEquals("k1|onCheckPublisherPolicy|1|1|{\"response_code\":0,\"value\":true}", unityMessages().get(0));
    }

    @Test
    public void vibrateRunsTheVibrator() {
        facade.vibrate(200);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    private Fragment requestPermission() {
        facade.grantPermissions("k1", Manifest.permission.READ_CONTACTS);
        shadowOf(Looper.getMainLooper()).idle();
        // the system's permission dialog is asked for
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(Manifest.permission.READ_CONTACTS,
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // The request is held by a fragment, which gets the system's answer.
        return activity.getFragmentManager().getFragments().get(0);
    }

    @Test
    public void grantPermissionsAnswersGrantedAndRefused() {
        requestPermission().onRequestPermissionsResult(PPFacade.REQUEST_PERMISSION_CODE,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("k1|onGrantPermissions|1|1|{\"response_code\":0,\"value\":null}", unityMessages().get(0));
        // An answered request removes its fragment, so the next request can start.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());

        requestPermission().onRequestPermissionsResult(PPFacade.REQUEST_PERMISSION_CODE,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal gives code 900.
        assertEquals("k1|onGrantPermissionsFail|1|1|{\"response_code\":900,\"value\":null}", unityMessages().get(1));
        shadowOf(Looper.getMainLooper()).idle();

        // every permission asked must be granted, and a request made while one waits fails at once
        facade.grantPermissions("k2", Manifest.permission.READ_CONTACTS + ":" + Manifest.permission.CAMERA);
        facade.grantPermissions("k3", Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        // k3 asked while k2 was still waiting, so it fails at once with code 500.
        assertEquals("k3|onGrantPermissionsFail|1|1|{\"response_code\":500,\"value\":null}", unityMessages().get(2));
        activity.getFragmentManager().getFragments().get(0).onRequestPermissionsResult(PPFacade.REQUEST_PERMISSION_CODE,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // One refusal among two permissions fails the whole request with code 900.
        assertEquals("k2|onGrantPermissionsFail|1|1|{\"response_code\":900,\"value\":null}", unityMessages().get(3));
    }

    @Test
    public void timeZoneOffsetIsTheRawOffsetInSeconds() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // Seoul is UTC+9, and 9 × 3600 = 32400 seconds.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
            assertEquals("32400", PPImpl.getInstanceIfValid().getTimeZoneOffset());
            // Bogota is UTC−5, which is -18000 seconds.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
            assertEquals("-18000", PPImpl.getInstanceIfValid().getTimeZoneOffset());
        } finally {
            // The default zone is global to the JVM, so it is restored for other tests.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void memberApprovalFailureIsSentAsJson() throws Exception {
        JSONManager.invokeonMemberApprovedFail("name, please");
        JSONManager.invokeonMemberApprovedFail(new IllegalStateException());
        List<String> messages = unityMessages();
        // The limit of 5 keeps any '|' inside the JSON in the last field.
        JSONObject value = new JSONObject(messages.get(0).split("\\|", 5)[4]).getJSONObject("value");
        assertEquals("name, please", value.getString("result_msg"));
        // A failure that is not a message string gives code 600.
        assertEquals(600, new JSONObject(messages.get(1).split("\\|", 5)[4]).getInt("response_code"));
    }

    @Test
    public void longUnityMessageIsSentIn850CharacterFrames() {
        StringBuilder body = new StringBuilder();
        // 2000 characters make frames of 850, 850 and 300, numbered 1 to 3 of 3. Delegate messages
        // use the key main.
        for (int i = 0; i < 2000; i++)
            body.append((char) ('a' + i % 26));
        ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate().onRequestFail(body.toString());

        List<String> frames = unityMessages();
        assertEquals(3, frames.size());
        assertEquals("main|onRequestFail|1|3|" + body.substring(0, 850), frames.get(0));
        assertEquals("main|onRequestFail|2|3|" + body.substring(850, 1700), frames.get(1));
        assertEquals("main|onRequestFail|3|3|" + body.substring(1700), frames.get(2));
    }
}
