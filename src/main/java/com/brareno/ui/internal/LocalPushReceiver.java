package com.brareno.ui.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brareno.base.PPBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fires a local alarm that Utility.registerAlarm set: its message is shown as a notification
 * when local push is allowed. A JSON message gives "title" and "message"; other text is the
 * message itself.
 */
public class LocalPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // the app's process may have started for this broadcast alone
        PPBase.setAppContext(context);
        // Checked after setAppContext, so this check runs with the context set.
        if (!Utility.isLocalPushAllow())
            return;
        String text = intent.getStringExtra("message");
        String title = null;
        try {
            JSONObject json = new JSONObject(text);
            // A JSON message without "title" leaves title null.
            title = json.optString("title", null);
            // Without a "message" field the whole JSON text is shown.
            text = json.optString("message", text);
        } catch (JSONException e) {
            // plain text
        }
        // A missing alarm_id reads as 0.
        Utility.showNotification(context, intent.getIntExtra("alarm_id", 0), title, text);
    }
}
