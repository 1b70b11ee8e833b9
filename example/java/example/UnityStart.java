package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.brareno.core.PPCallback;
import com.brareno.ui.PP;
import com.brareno.ui.PPImpl;
import com.brareno.ui.widget.image.PPUrlImage;
import com.brareno.unity3d.PPFacade;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.ContactsProvider;
import standin.GcmService;
import standin.PlatformServer;
import standin.PlayStore;

/**
 * Plays Unity's part for the SDK, and the Android system's part for the screens it opens, with
 * Robolectric as the Android host and the platform server stand-in on a free localhost port.
 * Reads Unity's calls from standard input, one a line: {@code <method> <arg> ...} calls the
 * PPFacade method of that name and arity, {@code pp.<method> ...} the PP interface,
 * {@code image <url>} a PPUrlImage; then {@code screen} (with the dialog, the toasts, the vibrator
 * and the notifications shown), {@code tap <view id name | positive | negative>}, {@code back},
 * {@code link <url>}, {@code allow} / {@code deny} (the permission prompt), {@code open <activity class>},
 * {@code wait <seconds>} (the clock, and the alarms that fall due), {@code player <id>} (the Play
 * Games player signed in on the device), {@code store <sku> <price> <currency>} (a product in the
 * Play Store's catalog), {@code push <title> <message>} (a GCM message to the app),
 * {@code referrer <text>} (the install referrer), {@code app <package>}, {@code contact <name> <number>},
 * {@code deeplink <url>} (the app opened by a link, which the game's attribution listener is told of).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart {
    /**
     * A word is single-quoted text taken as is, double-quoted text where \" stands for a quote, or
     * a run of non-blanks. For example, push 'Hi there' "say \"yes\"" gives push, Hi there and say
     * "yes".
     */
    private static final Pattern WORD = Pattern.compile("'([^']*)'|\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)");

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    private final PPFacade facade = new PPFacade();
    private final Application app = RuntimeEnvironment.getApplication();
    private PlayStore store;
    /**
     * Counts the bytes written to standard output; settle treats any change as activity.
     */
    private long printed;
    /**
     * How many of the shown toasts have been printed, so each toast is printed only once.
     */
    private int toastsPrinted;
    /** The system's permission prompt that awaits the user's answer. */
    private Intent prompt;

    public static void main(String[] args) throws Exception {
        // Port 0 lets the server pick a free port.
        PlatformServer server = PlatformServer.start(0, new File("stubs/standin/platform-seed.properties"));
        // the session runs in Robolectric's sandbox, which has its own copy of this class
        System.setProperty("platform.port", String.valueOf(server.getPort()));
        System.out.println("platform server stand-in on localhost:" + server.getPort());
        // Runs session through JUnit so that the Robolectric runner sets up the Android host.
        Result result = JUnitCore.runClasses(UnityStart.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        server.stop();
        // Exits with 1 when the session failed, so a script can tell.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        final PrintStream console = System.out;
        // Every byte goes through write(int), so printed counts the output of println as well.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed++;
                console.write(b);
            }
        }, true));
        // Contact rows inserted by the contact command land in this provider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(app.getPackageManager()).installPackage(gsf);
        store = new PlayStore(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PlayStore.BIND_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "PlayStore"), store);
        ActivityController<Activity> player = Robolectric.buildActivity(Activity.class).setup();
        screens.add(player);
        // The SDK reaches the game's activity through currentActivity, so it must be set before
        // any call.
        UnityPlayer.currentActivity = player.get();
        // Prints attribution answers, so a deeplink command shows what the game would be told.
        AppsFlyerLib.listener = new AppsFlyerLib.Listener() {
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                System.out.println("onAppOpenAttribution " + attributionData);
            }

            public void onAttributionFailure(String reason) {
                System.out.println("onAttributionFailure " + reason);
            }
        };

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            List<String> words = new ArrayList<String>();
            Matcher m = WORD.matcher(line);
            while (m.find())
                words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2).replace("\\\"", "\"") : m.group(3));
            // Blank lines are skipped.
            if (words.isEmpty())
                continue;
            try {
                // A failing command is printed and the session goes on. Failures from reflection
                // print their cause.
                command(words.get(0), words.subList(1, words.size()));
                settle();
            } catch (Throwable e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    private void command(String name, List<String> args) throws Exception {
        if (name.equals("screen")) {
            // The dialog is looked up first, while top() is the screen being printed.
            Dialog dialog = dialog();
            System.out.println("screen " + top().getClass().getName());
            print(top().getWindow().getDecorView());
            if (dialog != null) {
                System.out.println("dialog");
                print(dialog.getWindow().getDecorView());
            }
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsPrinted < toasts.size(); toastsPrinted++)
                System.out.println("toast" + texts(toasts.get(toastsPrinted).getView()));
            Vibrator vibrator = app.getSystemService(Vibrator.class);
            if (shadowOf(vibrator).isVibrating())
                System.out.println("vibrator on for " + shadowOf(vibrator).getMilliseconds() + " ms");
            // All notifications are printed each time, unlike toasts, which are printed only once.
            NotificationManager notifications = (NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification shown : shadowOf(notifications).getAllNotifications())
                System.out.println("notification " + shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
        } else if (name.equals("tap")) {
            Dialog dialog = dialog();
            // positive and negative need a showing AlertDialog over the top screen. Without one,
            // the error is printed.
            if (args.get(0).equals("positive") || args.get(0).equals("negative"))
                ((AlertDialog) dialog).getButton(args.get(0).equals("positive")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            else
                find(top().getWindow().getDecorView(), args.get(0)).performClick();
        } else if (name.equals("back")) {
            top().onBackPressed();
        } else if (name.equals("link")) {
            WebView web = (WebView) find(top().getWindow().getDecorView(), null);
            // The page's WebViewClient decides first, as on a device. Only a URL it does not take
            // is loaded.
            if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, args.get(0)))
                web.loadUrl(args.get(0));
        } else if (name.equals("allow") || name.equals("deny")) {
            // Needs a pending permission prompt from settle. Without one, the error is printed.
            String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[asked.length];
            Arrays.fill(results, name.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // Permissions are granted only on allow, so later permission checks agree with the
            // answer.
            if (name.equals("allow"))
                shadowOf(app).grantPermissions(asked);
            shadowOf(UnityPlayer.currentActivity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            // A prompt is answered once.
            prompt = null;
        } else if (name.equals("wait")) {
            // Seconds to milliseconds: wait 3 is 3000 ms.
            long waited = Long.parseLong(args.get(0)) * 1000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waited));
            // the app sets its alarms by the wall clock, which goes on at its own pace: an alarm
            // not yet due is set that much earlier
            AlarmManager alarms = app.getSystemService(AlarmManager.class);
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                // An alarm at now+5000 becomes now+2000 after wait 3, and fires on the next wait
                // 3.
                if (alarm.getTriggerAtMs() - waited <= System.currentTimeMillis())
                    shadowOf(alarms).fireAlarm(alarm);
                else
                    alarms.set(alarm.getType(), alarm.getTriggerAtMs() - waited, alarm.operation);
            }
        } else if (name.equals("open")) {
            // Activities started from a non-activity context need FLAG_ACTIVITY_NEW_TASK.
            app.startActivity(new Intent().setClassName(app, args.get(0)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (name.equals("referrer")) {
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                    .putExtra("referrer", args.get(0)));
        } else if (name.equals("deeplink")) {
            AppsFlyerLib.appOpenedByLink(app, Uri.parse(args.get(0)));
        } else if (name.equals("app")) {
            // Adds a launcher entry <package>.Main with a MAIN/LAUNCHER filter, so a lookup for a
            // launch intent finds the package.
            ComponentName launcher = new ComponentName(args.get(0), args.get(0) + ".Main");
            IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        } else if (name.equals("image")) {
            // Prints what getIcon returns at once, then prints the loaded image when the callback
            // comes.
            System.out.println("-> " + describe(new PPUrlImage(null, null, args.get(0))
                    .getIcon(image -> System.out.println("onImageLoaded " + describe(image)))));
        } else if (name.equals("store")) {
            store.addProduct(args.get(0), "inapp", args.get(1), args.get(2));
        } else if (name.equals("push")) {
            GcmService.sendMessage(app, args.get(0), args.get(1));
        } else if (name.equals("player")) {
            GoogleSignIn.setSignedInPlayer(args.get(0));
        } else if (name.equals("contact")) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, args.get(0));
            row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, args.get(1));
            top().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
        } else if (name.startsWith("pp.")) {
            call(PP.class, PPImpl.getInstanceIfValid(), name.substring(3), args);
        } else {
            call(PPFacade.class, facade, name, args);
            if (name.equals("initialize")) {
                String point = "{\"target_server\":0,\"develop_env_server_host\":\"localhost\",\"develop_env_server_port\":"
                        + System.getProperty("platform.port") + "}";
                System.out.println("setProperties " + point);
                call(PPFacade.class, facade, "setProperties", List.of(point));
            }
        }
    }

    /**
     * Calls the method of that name whose parameters, Activity and PPCallback aside, match the
     * words in number, as Unity calls by name; each word becomes the parameter's type.
     */
    private void call(Class<?> type, Object target, String name, List<String> words) throws Exception {
        for (Method method : type.getDeclaredMethods()) {
            if (!method.getName().equals(name))
                continue;
            List<Object> args = new ArrayList<Object>();
            int word = 0;
            // Activity and PPCallback parameters take no word. For example, (Activity, String,
            // PPCallback) matches one word.
            for (Class<?> p : method.getParameterTypes()) {
                if (p == Activity.class) {
                    args.add(top());
                } else if (p == PPCallback.class) {
                    args.add(new PPCallback() {
                        public void onSuccess(String json) {
                            System.out.println("onSuccess " + json);
                        }

                        public void onError(String json) {
                            System.out.println("onError " + json);
                        }
                    });
                } else if (word < words.size()) {
                    String w = words.get(word++);
                    // parseBoolean turns anything but "true" (in any case) into false. String[]
                    // splits on commas, so "a,b" becomes {"a", "b"}. Parameters of other types get
                    // the word as a String.
                    args.add(p == boolean.class ? Boolean.parseBoolean(w) : p == int.class ? Integer.parseInt(w)
                            : p == long.class ? Long.parseLong(w) : p == String[].class ? w.split(",") : w);
                } else {
                    // -1 marks too few words, so the check below skips this method.
                    word = -1;
                    break;
                }
            }
            // Also skips methods that take fewer words than were given.
            if (word != words.size())
                continue;
            // Non-public methods are called too.
            method.setAccessible(true);
            Object result = method.invoke(target, args.toArray());
            if (method.getReturnType() != void.class)
                System.out.println("-> " + describe(result));
            return;
        }
        // Reached when no method fits the name and the word count.
        System.out.println("no method " + name + " with " + words.size() + " arguments");
    }

    /**
     * Runs the main looper, its clock along with real time, and plays the system's part for the
     * screens: a started activity is created, a finished one destroyed. Ends when nothing has
     * been printed or started for half a second, or after ten seconds.
     */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long lastPrinted = printed;
        for (long end = quietSince + 10000; System.currentTimeMillis() < end; ) {
            // Real time passes alongside the looper clock, so background threads get to answer.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                // the store's purchase screen, or an app outside the SDK such as the browser
                if (PlayStore.BUY_ACTION.equals(started.getAction())) {
                    answerBuy();
                } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    // The prompt is held until allow or deny. A newer prompt replaces it.
                    prompt = started;
                    System.out.println("permission prompt " + String.join(" ",
                            started.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                } else
                    System.out.println("opens " + started.getAction() + " " + started.getData());
            } else if (started != null) {
                try {
                    // setup() takes the activity through create, start and resume, with the intent
                    // that started it.
                    screens.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup());
                } catch (Throwable e) {
                    System.out.println("screen " + started.getComponent().getClassName() + " failed: " + e);
                }
                // A new screen restarts the quiet period.
                quietSince = System.currentTimeMillis();
            }
            // Goes top down so that remove(i) does not shift screens not yet visited. Index 0 is
            // never removed.
            for (int i = screens.size() - 1; i > 0; i--) {
                if (screens.get(i).get().isFinishing()) {
                    screens.remove(i).pause().stop().destroy();
                    quietSince = System.currentTimeMillis();
                }
            }
            // Only one started service is taken per tick. Only the GCM REGISTER service is
            // answered.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && "com.google.android.c2dm.intent.REGISTER".equals(service.getAction()))
                GcmService.register(app, service);
            if (printed != lastPrinted) {
                lastPrinted = printed;
                quietSince = System.currentTimeMillis();
            }
            // Half a second without output or new screens ends the wait.
            if (System.currentTimeMillis() - quietSince > 500)
                return;
        }
    }

    /**
     * The store's purchase screen answers the buy: unpaid, as a user who cancels.
     */
    private void answerBuy() {
        try {
            // Answers the request code of the top screen's last IntentSender request.
            store.answerBuy(top(), shadowOf(top()).getLastIntentSenderRequest().requestCode);
        } catch (Exception e) {
            System.out.println("buy failed: " + e);
        }
    }

    /**
     * The dialog showing over the top screen, whoever opened it.
     */
    private Dialog dialog() {
        Dialog over = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // A dialog's context is often a wrapper around its activity, so it is unwrapped until
            // an Activity is reached.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity))
                owner = ((ContextWrapper) owner).getBaseContext();
            // If more than one dialog shows, the last one in shown order wins.
            if (dialog.isShowing() && owner == top())
                over = dialog;
        }
        return over;
    }

    /**
     * A Bitmap, or a BitmapDrawable's, as its width x height; anything else as it prints.
     */
    private static String describe(Object value) {
        Bitmap bitmap = value instanceof BitmapDrawable ? ((BitmapDrawable) value).getBitmap()
                : value instanceof Bitmap ? (Bitmap) value : null;
        return bitmap != null ? bitmap.getWidth() + "x" + bitmap.getHeight() : String.valueOf(value);
    }

    /**
     * The texts of the view and its children, each after a space.
     */
    private static String texts(View view) {
        // Text is trimmed and newlines are flattened: "OK\nGo" becomes " OK Go".
        String texts = view instanceof TextView ? " " + ((TextView) view).getText().toString().trim().replace('\n', ' ') : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts += texts(((ViewGroup) view).getChildAt(i));
        return texts;
    }

    /**
     * The view with that id name, or with a null name the first WebView.
     */
    private static View find(View view, String idName) {
        // Views with no positive id never match by name. The search is depth first and returns the
        // first match.
        if (idName == null ? view instanceof WebView : view.getId() > 0 && idName.equals(idName(view)))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), idName);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    /**
     * The visible texts and button labels, and a web view's page, with their view ids.
     */
    private static void print(View view) {
        // Views that are not visible are skipped, together with their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof WebView)
            System.out.println("  web " + idName(view) + " " + shadowOf((WebView) view).getLastLoadedUrl());
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + (view instanceof Button ? "button " : "text ")
                    + (view.getId() > 0 ? idName(view) + " " : "") + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
