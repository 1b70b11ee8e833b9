package com.brareno.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.GcmService;

/**
 * Push: GCM registration and messages, local alarms, and the install referrer.
 */
public class PushTest extends PlatformHostTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void loginRegistersForPushAndThePlatformGetsTheToken() throws Exception {
        installGoogleServicesFramework();
        facade.setProperties("{\"android_gcm_sender_id\":\"12345\"}");
        long memberId = login().getLong("member_id");

        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
        assertEquals("12345", request.getStringExtra("sender"));
        assertEquals("", pp.getGcmRegistrationId());

        GcmService.register(app, request);
        await(() -> server.getMember(memberId).pushToken != null);
        assertTrue(pp.getGcmRegistrationId().startsWith("APA91-"));
        assertEquals(pp.getGcmRegistrationId(), server.getMember(memberId).pushToken);
    }

    @Test
    public void withoutGoogleServicesNoRegistrationIsRequested() throws Exception {
        facade.setProperties("{\"android_gcm_sender_id\":\"12345\"}");
        login();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pushMessageIsNotifiedAndToldUnlessPushIsOff() throws Exception {
        GcmService.sendMessage(app, "Event", "Double gems today");
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Double gems today", shadowOf(shown).getContentText().toString());
        JSONObject told = new JSONObject(awaitMessage("main|onReceiveNotification|").split("\\|", 5)[4]);
        assertEquals("Event", told.getJSONObject("value").getString("title"));

        facade.setPushAllow(false);
        notifications().cancelAll();
        GcmService.sendMessage(app, "Event", "Again");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void alarmFiresItsNotificationAtTheAskedTimeUnlessCancelledOrOff() throws Exception {
        long before = System.currentTimeMillis();
        facade.registerAlarm(7, 60, "{\"title\":\"Energy\",\"message\":\"Your energy is full\"}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications()).getNotification(7);
        assertEquals("Energy", shadowOf(shown).getContentTitle().toString());
        assertEquals("Your energy is full", shadowOf(shown).getContentText().toString());

        facade.setLocalPushAllow(false);
        notifications().cancelAll();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications()).getNotification(7));

        facade.cancelAlarm(7);
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void installReferrerIsSentToThePlatformAfterSetProperties() throws Exception {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=store_ad"));
        shadowOf(Looper.getMainLooper()).idle();
        pointAt(server.getPort());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        await(() -> !server.referrers.isEmpty());
        assertEquals("utm_source=store_ad", server.referrers.get(0).get("referrer"));
    }
}
