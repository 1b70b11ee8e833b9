package com.brareno.unity3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brareno.ui.PP;
import com.brareno.ui.PPImpl;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;
import standin.PlayStore;

/**
 * Unity's part with the SDK pointed at the platform server stand-in on localhost, and the
 * system's part for the screens the SDK starts.
 */
public abstract class PlatformHostTest extends UnityHostTest {
    protected PlatformServer server;
    protected PP pp;

    @Before
    public void setUpServer() throws Exception {
        server = PlatformServer.start(0, new File("stubs/standin/platform-seed.properties"));
        pointAt(server.getPort());
        pp = PPImpl.getInstanceIfValid();
    }

    @After
    public void tearDownServer() {
        server.stop();
    }

    protected void pointAt(int port) {
        facade.setProperties("{\"app_id\":1001,\"app_key\":\"k\",\"app_secret\":\"s\",\"target_server\":0,"
                + "\"develop_env_server_host\":\"localhost\",\"develop_env_server_port\":" + port + "}");
    }

    /** A guest share login; its value. */
    protected JSONObject login() throws Exception {
        Answer answer = new Answer();
        pp.loginByGuest_share(activity, answer);
        await(answer);
        return new JSONObject(answer.success).getJSONObject("value");
    }

    /** The Play Store stand-in, bound for the billing service intent as the device does. */
    protected PlayStore installPlayStore() {
        PlayStore store = new PlayStore(RuntimeEnvironment.getApplication());
        Intent bind = new Intent(PlayStore.BIND_ACTION).setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "PlayStore"), store);
        return store;
    }

    /** The store's purchase screen answers the buy the screen asked for. */
    protected static void answerBuy(Activity screen, PlayStore store) throws Exception {
        await(() -> shadowOf(screen).getLastIntentSenderRequest() != null);
        store.answerBuy(screen, shadowOf(screen).getLastIntentSenderRequest().requestCode);
    }

    /** The device's Google services framework, which GCM needs. */
    protected static void installGoogleServicesFramework() {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
    }

    /** Creates the screen the SDK started last, as the system does. */
    protected Activity launchStarted() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }
}
