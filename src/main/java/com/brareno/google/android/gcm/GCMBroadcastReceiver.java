package com.brareno.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.base.PPBase;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the GCM service's broadcasts: a registration id is kept and sent to the platform's push
 * server; a message is shown as a notification when push is allowed, and goes to the delegate's
 * onReceiveNotification.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
    private static final int NOTIFICATION_ID = 9000;

    @Override
    public void onReceive(Context context, Intent intent) {
        // the app's process may have started for this broadcast alone
        PPBase.setAppContext(context);
        // Null when the SDK has no valid instance. Each use below checks for it, so the broadcast
        // is still handled.
        PPImpl pp = (PPImpl) PPImpl.getInstanceIfValid();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            // On failure the service sends an "error" extra instead of an id. Nothing is stored,
            // so a previously stored id stays.
            if (regId == null) {
                PPLog.e("pplus", "GCM: registration failed: " + intent.getStringExtra("error"));
                return;
            }
            // Stored even when no SDK instance is there to send it to the push server.
            GCMRegistrar.setRegistrationId(context, regId);
            if (pp != null)
                pp.registerDeviceTokenToPushServer(regId, null);
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // The notification does not depend on a delegate being set.
            if (Utility.isPushAllow())
                Utility.showNotification(context, NOTIFICATION_ID, extras.getString("title"), extras.getString("message"));
            Map<String, Object> message = new HashMap<String, Object>();
            // Every extra is passed on, title and message included.
            for (String key : extras.keySet())
                message.put(key, extras.get(key));
            if (pp != null && pp.getDelegate() != null)
                pp.getDelegate().onReceiveNotification(JSONManager.composeDelegateMsg(message));
        }
    }
}
