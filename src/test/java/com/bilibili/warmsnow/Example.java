package com.bilibili.warmsnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.android.billingclient.api.BillingClient;
import com.base.router.launcher.Router;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.gs.android.base.net.Host;
import com.gs.android.dc.service.DcUpService;
import com.gs.backend.StandInServer;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.*;
import java.net.URL;
import java.time.Duration;
import java.util.*;

/**
 * The Unity game's part, to try the SDK by hand (README "Start"): MainActivity and the backend
 * stand-in under Robolectric, driven by commands from System.in. Not a test (see its name).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        // Set before JUnit runs the class, so Robolectric starts without its preinstrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Example.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit code 0 only when run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Activity controllers in start order, with the last one on top; the command loop ends when
     * this list empties.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The request code of each screen started for a result */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Counts of UnityPlayer messages and toasts already printed, so report prints only new ones.
     */
    private int messages;
    private int toasts;
    /**
     * The last screen text printed, so an unchanged screen gets a short line instead.
     */
    private String shown = "";
    /** When the last command began, in the machine's clock, which the SDK's double-tap guards read */
    private long acted;

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        // on the port of the gs_host setting, where Init's Host.init points the SDK again
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.gs_host)).getPort());
        Host.setHost(server.baseUrl());
        // the device's own part: data collection binds its upload service
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DcUpService.class),
                Robolectric.buildService(DcUpService.class).create().get().onBind(new Intent()));
        // the store holds the game's catalogue (README's pay line)
        BillingClient.addProduct("gem_60", BillingClient.ProductType.INAPP);
        // MainActivity is brought through create, start and resume and becomes the bottom screen.
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        // Router is initialised with the application taken from the first screen.
        Router.init(top().getApplication());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // The first pass uses an empty line, so the screen is settled and shown once before any
        // input is read; a null line (end of input) or an empty screen list ends the loop.
        for (String line = ""; line != null && !screens.isEmpty(); line = in.readLine()) {
            if (!(line = line.trim()).isEmpty()) {
                say("> " + line);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a person takes a moment to act
                // Keeps at least 1.1 s of wall-clock time between commands; e.g. if the last began
                // at t and now is t+300 ms, this sleeps 800 ms.
                Thread.sleep(Math.max(0, acted + 1100 - System.currentTimeMillis())); // in both clocks
                acted = System.currentTimeMillis();
                try {
                    command(line, line.split(" ", 3));
                } catch (Exception e) {
                    // An error from a reflective call is unwrapped to its cause, and java.lang.
                    // prefixes are dropped from the printed text.
                    say(("! " + (e instanceof InvocationTargetException ? e.getCause() : e)).replace("java.lang.", ""));
                }
            }
            settle();
            show();
        }
        server.stop();
    }

    /**
     * Commands are tried in a fixed order: route path, back (to the dialog first), type, click,
     * web, open, sign-in choice, and last a UnityAgent call, which throws for an unknown name.
     */
    private void command(String line, String[] w) throws Exception {
        if (line.startsWith("/")) {
            Router.getInstance().build(line).navigation();
        } else if (line.equals("back") && dialog() != null) {
            dialog().onBackPressed();
        } else if (line.equals("back")) {
            top().onBackPressed();
        } else if (w[0].equals("type") && w.length > 1) {
            ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
        } else if (w[0].equals("click") && w.length > 1) {
            // click takes everything after "click " as the name, so names with spaces work; type
            // takes only the second word as the name and the rest as the text.
            click(find(line.substring(6).trim()));
        } else if (w[0].equals("web") && w.length > 1) {
            land(line.substring(4).trim());
        } else if (w[0].equals("open") && w.length > 1) {
            // Prints the whole body, since the \A delimiter makes next read the stream to its end.
            say(new Scanner(new URL(w[1]).openStream(), "UTF-8").useDelimiter("\\A").next());
        } else if (!choose(w[0] + " " + (w.length > 1 ? w[1] : ""), w.length > 2 ? w[2].split(" ", 2) : new String[0])) {
            callAgent(line.split(" ", 2));
        }
    }

    /** Calls the UnityAgent method the first word names, with the next words (the last takes the rest). */
    private static void callAgent(String[] w) throws Exception {
        for (Method m : UnityAgent.class.getDeclaredMethods()) {
            // The first public method with that name wins, so overloads are not told apart.
            if (m.getName().equals(w[0]) && Modifier.isPublic(m.getModifiers())) {
                Class<?>[] types = m.getParameterTypes();
                // The rest is split into as many words as there are parameters, so the last word
                // keeps any spaces; e.g. for two parameters "a b c" gives "a" and "b c".
                String[] words = w.length < 2 ? new String[0] : w[1].split(" ", types.length);
                if (words.length != types.length) {
                    // The usage text strips package prefixes, e.g. java.lang.String becomes
                    // String.
                    throw new IllegalArgumentException("usage: " + m.toString().replaceAll("[a-z.]+\\.([A-Z])", "$1"));
                }
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    // int and long parameters are parsed from their words, and any other parameter
                    // gets the word as a String.
                    args[i] = types[i] == int.class ? Integer.valueOf(words[i])
                            : types[i] == long.class ? (Object) Long.valueOf(words[i]) : words[i];
                }
                Object result = m.invoke(UnityAgent.getInstance(), args);
                // A result is printed only for non-void methods.
                System.out.print(m.getReturnType() == void.class ? "" : "= " + result + "\n");
                return;
            }
        }
        throw new IllegalArgumentException("unknown command " + w[0]);
    }

    /** Chooses the next outcome of a sign-in stand-in: ok (with what the person typed), fail or cancel. */
    private static boolean choose(String what, String[] a) {
        // rest rejoins the words for choices that take a whole phrase, while the google and
        // twitter ok cases read two separate words.
        String rest = String.join(" ", a);
        switch (what) {
            case "google ok": GoogleSignIn.nextSignInSucceeds(a[0], a[1]); break;
            case "google fail": GoogleSignIn.nextSignInFails(Integer.parseInt(rest)); break;
            case "google cancel": GoogleSignIn.nextSignInCancels(); break;
            case "facebook ok": LoginManager.nextLoginSucceeds(rest); break;
            case "facebook fail": LoginManager.nextLoginFails(new FacebookException(rest)); break;
            case "facebook cancel": LoginManager.nextLoginCancels(); break;
            case "twitter ok": TwitterAuthClient.nextAuthorizeSucceeds(a[0], a[1]); break;
            case "twitter fail": TwitterAuthClient.nextAuthorizeFails(rest); break;
            case "twitter cancel": TwitterAuthClient.nextAuthorizeCancels(); break;
            default: return false;
        }
        return true;
    }

    /** The web view on top lands on the URL, as when its page goes there: its client may take it over. */
    private void land(String url) {
        // Keeps the last WebView in views order, which lists the dialog's views before the
        // activity's.
        WebView web = null;
        for (View v : views()) {
            web = v instanceof WebView ? (WebView) v : web;
        }
        WebViewClient client = shadowOf(Objects.requireNonNull(web, "no web view")).getWebViewClient();
        // As with a real page navigation, the client gets the URL first; loadUrl runs only when
        // there is no client or the client declines.
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    /** Runs the main looper as time goes, starts and ends screens, till 0.4 s pass quietly (10 s at most). */
    private void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // quiet counts rounds in a row with nothing happening; 8 quiet rounds of 50 ms make 0.4 s,
        // and 200 rounds cap the wait at 10 s.
        for (int quiet = 0, i = 0; quiet < 8 && i < 200 && !screens.isEmpty(); i++) {
            looper.idleFor(Duration.ofMillis(50));
            // Milliseconds until the next main-looper task is due.
            long next = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            // A round resets quiet when a screen started or ended, something was printed, or a
            // task is due within 3 s; the single | makes startScreens, endScreens and report all
            // run every round.
            quiet = startScreens() | endScreens() | report() || next > 0 && next < 3000 ? 0 : quiet + 1;
            // Real time passes as well, for work done on other threads.
            Thread.sleep(50);
        }
    }

    private boolean startScreens() throws Exception {
        // Only the top activity's started intents are read, one per call.
        ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
        ComponentName cls = next == null ? null : next.intent.getComponent();
        // -1 unless the started class is a singleTask activity that is already in the list.
        int open = cls == null ? -1 : singleTask(cls);
        if (open >= 0) { // a device finishes the screens above it and hands it the intent
            last().pause();
            // Screens above the singleTask one are stopped, destroyed and dropped along with their
            // request codes.
            while (screens.size() > open + 1) {
                requestCodes.remove(last().get());
                screens.remove(screens.size() - 1).stop().destroy();
            }
            last().newIntent(next.intent).resume();
        } else if (cls != null && cls.getPackageName().equals(top().getPackageName())) {
            last().pause();
            screens.add(Robolectric.buildActivity(Class.forName(cls.getClassName()).asSubclass(Activity.class), next.intent).setup());
            // Negative request codes are stored too; endScreens delivers no result for them.
            requestCodes.put(top(), next.requestCode);
        } else if (next != null) {
            // the person goes back from it at once; a start for a result gets the answer of back
            say("(another app's screen: " + next.intent + ", back)");
            last().pause();
            // A non-negative request code means the start was for a result, so the caller gets
            // RESULT_CANCELED with no data.
            if (next.requestCode >= 0) {
                shadowOf(top()).callOnActivityResult(next.requestCode, Activity.RESULT_CANCELED, null);
            }
            last().resume();
        }
        // True whenever an intent was taken, so settle counts the round as busy.
        return next != null;
    }

    /** Where a singleTask screen of this class is open already, else -1 */
    private int singleTask(ComponentName cls) throws Exception {
        // Launch mode is read from the package manager only for this app's package; otherwise mode
        // is -1 and the loop never runs.
        int mode = cls.getPackageName().equals(top().getPackageName()) ? top().getPackageManager().getActivityInfo(cls, 0).launchMode : -1;
        // Returns the lowest matching position in the list.
        for (int i = 0; mode == ActivityInfo.LAUNCH_SINGLE_TASK && i < screens.size(); i++) {
            if (screens.get(i).get().getComponentName().equals(cls)) {
                return i;
            }
        }
        return -1;
    }

    private boolean endScreens() {
        // Scans from the top down and handles only the first finishing screen per call; settle
        // calls it again in the next round.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (screen.get().isFinishing()) {
                (screen == last() ? screen.pause() : screen).stop().destroy();
                screens.remove(i);
                Integer requestCode = requestCodes.remove(screen.get());
                if (requestCode != null && requestCode >= 0 && i > 0) { // its result goes to the screen that asked
                    ShadowActivity done = shadowOf(screen.get());
                    // The result code and intent are whatever the finished activity set through
                    // setResult.
                    shadowOf(screens.get(i - 1).get()).callOnActivityResult(requestCode, done.getResultCode(), done.getResultIntent());
                }
                // When the removed screen was the top one, the screen now on top is resumed.
                if (i == screens.size() && i > 0) {
                    last().resume();
                }
                return true;
            }
        }
        return false;
    }

    private boolean report() {
        List<String> sent = UnityPlayer.getSentMessages();
        int before = messages + toasts;
        // Prints from index messages onward, so each message is printed once.
        for (; messages < sent.size(); messages++) {
            say("unity <- " + sent.get(messages));
        }
        // toasts jumps straight to the total, so when several toasts are shown in one round, only
        // the latest is printed.
        for (; toasts < ShadowToast.shownToastCount(); toasts = ShadowToast.shownToastCount()) {
            // Uses the text of the toast's view when it is a TextView, otherwise the text the
            // shadow recorded.
            say("toast: " + Objects.toString(text(ShadowToast.getLatestToast().getView()), ShadowToast.getTextOfLatestToast()));
        }
        // True when anything new was printed.
        return messages + toasts != before;
    }

    /** Prints the id name and text of each view on top. */
    private void show() {
        // The header names the top activity and whether a dialog is showing.
        StringBuilder out = new StringBuilder(screens.isEmpty() ? "(the game has ended)"
                : "[" + top().getClass().getSimpleName() + (dialog() != null ? " + dialog]" : "]"));
        String name = out.toString();
        for (View v : views()) {
            String id = idName(v);
            ShadowWebView.LoadDataWithBaseURL page = v instanceof WebView ? shadowOf((WebView) v).getLastLoadDataWithBaseURL() : null;
            // A web view that loaded data with no URL shows that data with tags and extra spaces
            // removed, and other web views show their URL. Edit texts are bracketed, checkable
            // buttons show [x] or [ ], and clickable views without text show as (button).
            String text = page != null && ((WebView) v).getUrl() == null ? "(web page) " + page.data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()
                    : v instanceof WebView ? "(web page " + ((WebView) v).getUrl() + ")"
                    : v instanceof EditText ? "[" + text(v) + "]"
                    : v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text(v)
                    : text(v) == null && v.hasOnClickListeners() ? "(button)" : text(v);
            // A view is skipped when it has no text, or when it has neither an id name nor any
            // non-empty text.
            if (text != null && (id != null || !text.isEmpty())) {
                out.append("\n  ").append(id == null ? "" : id + ": ").append(text);
            }
        }
        // An unchanged screen prints only its header with "(as before)".
        say(out.toString().equals(shown) ? name + " (as before)" : out);
        shown = out.toString();
    }

    private ActivityController<? extends Activity> last() {
        return screens.get(screens.size() - 1);
    }

    private Activity top() {
        return last().get();
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is no longer showing counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private List<View> views() {
        List<View> views = new ArrayList<>();
        // The dialog's views come first, then the top activity's, each in depth-first order.
        collect(dialog() != null ? dialog().getWindow().getDecorView() : null, views);
        collect(screens.isEmpty() ? null : top().getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<View> out) {
        // Views that are not visible are left out together with everything under them.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            out.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String text(View v) {
        return v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ').trim() : null;
    }

    private static String idName(View v) {
        // Ids whose top byte is 0x7f belong to the app's own package; other ids, including -1 for
        // a view with no id (top byte 0xff), give null.
        return v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null; // the app's ids
    }

    /** The first view on top with this id name or text. */
    private View find(String name) {
        for (View v : views()) {
            // Matches by id name or by trimmed one-line text; the dialog's views are searched
            // first.
            if (name.equals(idName(v)) || name.equals(text(v))) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /** Clicks the nearest view from this one out that takes clicks (or a list item). */
    private static void click(View view) {
        // Walks up the parent chain: a child of an AdapterView gets an item click, otherwise the
        // first view with a click listener is clicked.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            } else if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        // When nothing up the chain takes clicks, the given view is clicked anyway.
        view.performClick();
    }

    private static void say(Object text) {
        System.out.println(text);
    }
}
