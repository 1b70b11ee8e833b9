package com.brareno.core.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the install referrer broadcast and keeps the referrer, with the time it came, in the
 * referrer_shared_preference preferences that PPImpl sends to the platform. It must be declared
 * exported in the app's manifest.
 */
public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("referrer_shared_preference", Context.MODE_PRIVATE).edit()
                .putString("referrer", intent.getStringExtra("referrer"))
                .putString("timestamp", String.valueOf(System.currentTimeMillis()))
                .commit();
    }
}
