package com.bilibili.warmsnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.gs.android.base.net.Host;
import com.gs.backend.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does the Unity game's part, to try the SDK by hand (README "Start"): runs the backend stand-in and
 * MainActivity under Robolectric and reads commands from System.in, one a line: a UnityAgent call
 * as C# makes it ("pay {json}", "notifyZone roleId roleName createTime lv"), "type id text",
 * "click id-or-text", "back", or a route to open. After each it prints what reached Unity, toasts,
 * and the views on top. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(new JUnitCore().run(Example.class).wasSuccessful() ? 0 : 1);
    }

    /** A screen the example started, with the intent that asked for it and the screen below. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        IntentForResult start;
        Activity caller;
    }

    private final List<Screen> screens = new ArrayList<>();
    private int messages;
    private int toasts;

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        server.start(0);
        Host.setHost(server.baseUrl());
        Screen game = new Screen();
        game.controller = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(game);
        Router.init(top().getApplication());
        settle();
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while (!screens.isEmpty() && (line = in.readLine()) != null) {
            if (!(line = line.trim()).isEmpty()) {
                System.out.println("> " + line);
                try {
                    command(line);
                } catch (InvocationTargetException e) {
                    System.out.println("! " + e.getCause());
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                settle();
                show();
            }
        }
        server.stop();
    }

    private void command(String line) throws Exception {
        String[] w = line.split(" ", 3);
        if (line.startsWith("/")) {
            Router.getInstance().build(line).navigation();
        } else if (line.equals("back")) {
            if (dialog() != null) {
                dialog().onBackPressed();
            } else {
                top().onBackPressed();
            }
        } else if (w[0].equals("type") && w.length > 1) {
            ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
        } else if (w[0].equals("click") && w.length > 1) {
            click(find(line.substring(6).trim()));
        } else {
            callAgent(line.split(" ", 2));
        }
    }

    /** Calls the public UnityAgent method named by the first word, with the other words as its arguments. */
    private void callAgent(String[] w) throws Exception {
        for (Method m : UnityAgent.class.getMethods()) {
            if (!m.getName().equals(w[0]) || m.getDeclaringClass() != UnityAgent.class) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            String[] words = types.length == 0 || w.length < 2 ? new String[0] : w[1].split(" ", types.length);
            if (words.length != types.length) {
                System.out.println("! usage: " + w[0] + " " + Arrays.toString(types));
                return;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = types[i] == int.class ? Integer.valueOf(words[i])
                        : types[i] == long.class ? (Object) Long.valueOf(words[i]) : words[i];
            }
            Object result = m.invoke(UnityAgent.getInstance(), args);
            if (m.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            return;
        }
        System.out.println("! no such command or UnityAgent method: " + w[0]);
    }

    /** Runs the main looper, starts and ends screens, until nothing has changed for 0.4 s (10 s at most). */
    private void settle() throws Exception {
        for (int quiet = 0, i = 0; quiet < 8 && i < 200 && !screens.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = startScreens() | endScreens() | report() ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    private boolean startScreens() throws Exception {
        boolean changed = false;
        for (IntentForResult next; (next = shadowOf(screens.get(0).controller.get()).getNextStartedActivityForResult()) != null; ) {
            changed = true;
            Class<?> cls = next.intent.getComponent() == null ? Object.class : Class.forName(next.intent.getComponent().getClassName());
            if (!Activity.class.isAssignableFrom(cls)) {
                // another app's screen (a sign-in, a browser) is not here: it answers cancel
                System.out.println("(not here: " + next.intent + ")");
                if (next.requestCode >= 0) {
                    shadowOf(top()).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
                }
                continue;
            }
            Screen screen = new Screen();
            screen.start = next;
            screen.caller = top();
            screens.get(screens.size() - 1).controller.pause();
            screens.add(screen);
            screen.controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), next.intent).setup();
        }
        return changed;
    }

    /** Destroys the screens that finished, handing their result to the screen that asked for it. */
    private boolean endScreens() {
        boolean changed = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen s = screens.get(i);
            Activity activity = s.controller.get();
            if (activity.isFinishing()) {
                changed = true;
                boolean wasTop = i == screens.size() - 1;
                (wasTop ? s.controller.pause() : s.controller).stop().destroy();
                screens.remove(i);
                if (s.start != null && s.start.requestCode >= 0 && !s.caller.isDestroyed()) {
                    shadowOf(s.caller).receiveResult(s.start.intent, shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                if (wasTop && !screens.isEmpty()) {
                    screens.get(screens.size() - 1).controller.resume();
                }
            }
        }
        return changed;
    }

    /** Prints the messages that reached Unity and the toast shown since the last call. */
    private boolean report() {
        List<String> sent = UnityPlayer.getSentMessages();
        boolean changed = messages < sent.size() || toasts < ShadowToast.shownToastCount();
        for (; messages < sent.size(); messages++) {
            System.out.println("unity <- " + sent.get(messages));
        }
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            View view = ShadowToast.getLatestToast().getView();
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : ShadowToast.getTextOfLatestToast();
            System.out.println("toast: " + text);
        }
        return changed;
    }

    private Activity top() {
        return screens.get(screens.size() - 1).controller.get();
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The views that show on top: the dialog's first, then the screen's. */
    private List<View> views() {
        List<View> views = new ArrayList<>();
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), views);
        }
        collect(top().getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<View> out) {
        if (view.getVisibility() == View.VISIBLE) {
            out.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Prints the screen on top (and its dialog): the id name and text of each view that shows. */
    private void show() {
        if (screens.isEmpty()) {
            System.out.println("(the game has ended)");
            return;
        }
        System.out.println("[" + top().getClass().getSimpleName() + (dialog() != null ? " + dialog]" : "]"));
        for (View v : views()) {
            String id = idName(v);
            String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : null;
            if (v instanceof EditText) {
                text = "[" + text + "]" + (text.isEmpty() && ((EditText) v).getHint() != null ? " (" + ((EditText) v).getHint() + ")" : "");
            } else if (v instanceof CompoundButton) {
                text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
            } else if (text == null && v.hasOnClickListeners()) {
                text = "(button)";
            }
            if (text != null && (id != null || !text.trim().isEmpty())) {
                System.out.println("  " + (id == null ? "" : id + ": ") + text);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() <= 0 || "android".equals(v.getResources().getResourcePackageName(v.getId()))
                    ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The view on top with this id name, else the first one showing this text. */
    private View find(String name) {
        View byText = null;
        for (View v : views()) {
            if (name.equals(idName(v))) {
                return v;
            }
            if (byText == null && v instanceof TextView && name.equals(((TextView) v).getText().toString().trim())) {
                byText = v;
            }
        }
        if (byText == null) {
            throw new IllegalArgumentException("no view " + name + " on top");
        }
        return byText;
    }

    /** Clicks the nearest view that takes clicks, from this one out: an item of a list, or a button. */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }
}
