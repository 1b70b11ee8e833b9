package com.brareno.unity3d;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brareno.core.PPCallback;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part: creates PPFacade, initializes it with the player's activity and reads what
 * comes back through UnityPlayer.UnitySendMessage (printed by the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHostTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream originalOut;
    protected Activity activity;
    protected PPFacade facade;

    /** A PPCallback that keeps the answer it gets. */
    protected static class Answer implements PPCallback {
        /**
         * Volatile, so a callback on another thread is seen by await's polling.
         */
        volatile String success;
        volatile String error;

        @Override
        public void onSuccess(String jsonString) {
            success = jsonString;
        }

        @Override
        public void onError(String jsonString) {
            error = jsonString;
        }
    }

    @Before
    public void setUpHost() {
        originalOut = System.out;
        // Swapped before the activity and facade exist, so messages sent during initialize are
        // captured; autoflush keeps the buffer current after each println.
        System.setOut(new PrintStream(out, true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        facade = new PPFacade();
        facade.initialize(activity);
    }

    @After
    public void tearDownHost() {
        System.setOut(originalOut);
    }

    /**
     * Every OnEvent2 message to BrareNo since setup, in order, with the prefix removed; the buffer
     * is never cleared, so messages already read stay in it.
     */
    protected List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage BrareNo OnEvent2 "))
                messages.add(line.substring("UnitySendMessage BrareNo OnEvent2 ".length()));
        }
        return messages;
    }

    /**
     * Runs the main looper while the SDK's server calls come back, until the condition holds
     * (5 s at most).
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms; idling the main looper first runs posted work such as Task listeners,
        // then checks. Fails after 5 s.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
        }
        fail("timed out");
    }

    protected String awaitMessage(final String prefix) throws Exception {
        await(() -> messageStartingWith(prefix) != null);
        // The first matching message is returned, even one sent before this call.
        return messageStartingWith(prefix);
    }

    private String messageStartingWith(String prefix) {
        for (String message : unityMessages()) {
            if (message.startsWith(prefix))
                return message;
        }
        return null;
    }

    protected static void await(final Answer answer) throws Exception {
        await(() -> answer.success != null || answer.error != null);
    }
}
