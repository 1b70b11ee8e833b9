package standin;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Google's GCM service (a push service, not rebuilt here), reached through the
 * device's Google services framework, which the host provides. It answers an app's registration
 * request (the REGISTER intent the app started) with a registration id made from the app and
 * the sender id, and delivers messages to the app: both as broadcasts to the app's receivers of
 * its C2D_MESSAGE permission.
 */
public class GcmService {

    public static void register(Context app, Intent request) {
        String packageName = app.getPackageName();
        String regId = "APA91-" + UUID.nameUUIDFromBytes((packageName + ":" + request.getStringExtra("sender")).getBytes());
        send(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", regId));
    }

    public static void sendMessage(Context app, String title, String message) {
        send(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "gcm")
                .putExtra("title", title).putExtra("message", message));
    }

    private static void send(Context app, Intent intent) {
        String packageName = app.getPackageName();
        app.sendBroadcast(intent.setPackage(packageName).addCategory(packageName), packageName + ".permission.C2D_MESSAGE");
    }
}
