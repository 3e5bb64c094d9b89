package com.dortefen.guchejia.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (run by ./start, left out of the normal test run): runs the app under
 * Robolectric as a phone would. It starts the stand-in servers, creates the application named in
 * the manifest, starts LaunchActivity from the launcher intent, follows each activity the app
 * starts, and takes typed actions, one a line, from the file of -Dapp.actions (or standard input):
 * <pre>
 *   tap ID_NAME | tap TEXT     click the view with that id name, else the shown text
 *   type ID_NAME TEXT          type text into a field (id name, or its hint)
 *   back                       press back
 *   grant | deny [PERMISSION]  answer the pending permission request (deny: all, or the named one)
 *   wait MS                    let time pass (the app's clock and its background threads)
 *   shot FILE.png              write the screen to a PNG
 *   print                      print the screen's texts
 *   swipe [right]              swipe the shown pages to the next one (right: the one before)
 *   scroll [up]                scroll the shown list or page down (up: back up)
 *   launch                     tap the app's icon again (LaunchActivity from the launcher intent)
 * </pre>
 * After each action it prints the screen's shown texts. Everything printed also goes to
 * target/app-host/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static final String PKG = "com.dortefen.guchejia";
    private static final String LAUNCHER = PKG + ".activity.LaunchActivity";

    /** The app's activities, the last one on top, with the intent and request code that started each. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private Object answeredRequest;
    private Toast lastToast;
    private PrintStream out;

    @Test
    public void run() throws Exception {
        new File("target/app-host").mkdirs();
        out = new PrintStream(new FileOutputStream("target/app-host/screen.txt"), true, "UTF-8");
        // Text messages the stand-in servers send to a phone number reach this phone: shown after the action.
        final PrintStream err = System.err;
        System.setErr(new PrintStream(new java.io.OutputStream() {
            private final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                err.write(b);
                if (b != '\n') {
                    line.write(b);
                    return;
                }
                String text = new String(line.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
                line.reset();
                if (text.contains(" SMS to ")) {
                    synchronized (messages) {
                        messages.add(text);
                    }
                }
            }
        }, true, "UTF-8"));
        try {
            Class.forName("stubserver.StubServers").getMethod("start").invoke(null);
        } catch (ClassNotFoundException e) {
            say("(no stand-in servers on the class path)");
        }
        start(launcherIntent(), -1);
        settle(200);
        printScreen("start");

        String file = System.getProperty("app.actions");
        BufferedReader in = file == null || file.isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in, "UTF-8"))
                : new BufferedReader(new FileReader(file));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            say("> " + line);
            try {
                act(line);
            } catch (Throwable t) {
                say("! " + t);
                t.printStackTrace(out);
            }
            if (stack.isEmpty()) {
                printToast();
                say("(the app has closed)");
                continue;
            }
            printToast();
            printMessages();
            if (!line.startsWith("shot") && !line.equals("print")) {
                printScreen(null);
            }
        }
        out.close();
    }

    private void act(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String cmd = parts[0];
        String arg = parts.length > 1 ? parts[1].trim() : "";
        if (stack.isEmpty() && !cmd.equals("launch") && !cmd.equals("wait")) {
            say("! the app is closed (launch starts it again)");
            return;
        }
        switch (cmd) {
            case "tap": {
                View v = find(arg);
                if (v == null) {
                    say("! nothing shown is called " + arg);
                    return;
                }
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View
                        && !(target.getParent() instanceof android.widget.AdapterView)) {
                    target = (View) target.getParent();
                }
                if (!target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
                    // A row or cell of a list or grid: the list takes the click as an item click.
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else if (!(target.isClickable() ? target : v).isEnabled()) {
                    say("! " + arg + " is disabled");
                    return;
                } else {
                    (target.isClickable() ? target : v).performClick();
                }
                settle(300);
                break;
            }
            case "type": {
                String[] p = arg.split("\\s+", 2);
                View v = find(p[0]);
                if (!(v instanceof EditText)) {
                    say("! no field called " + p[0]);
                    return;
                }
                v.requestFocus();
                ((EditText) v).setText(p.length > 1 ? p[1] : "");
                settle(100);
                break;
            }
            case "swipe": {
                android.support.v4.view.ViewPager pager = findPager(topWindow());
                if (pager == null) {
                    say("! no pages are shown");
                    return;
                }
                pager.setCurrentItem(pager.getCurrentItem() + (arg.equals("right") ? -1 : 1));
                settle(300);
                break;
            }
            case "scroll":
                if (!scroll(topWindow(), arg.equals("up") ? -1 : 1)) {
                    say("! nothing shown scrolls that way");
                    return;
                }
                settle(300);
                break;
            case "back":
                back();
                settle(300);
                break;
            case "grant":
            case "deny":
                answerPermission(cmd.equals("grant"), arg);
                settle(300);
                break;
            case "wait":
                settle(arg.isEmpty() ? 1000 : Long.parseLong(arg));
                break;
            case "shot":
                shot(arg.isEmpty() ? "target/app-host/screen.png" : arg);
                break;
            case "print":
                printScreen(null);
                break;
            case "launch":
                start(launcherIntent(), -1);
                settle(200);
                break;
            default:
                say("! unknown action " + cmd);
        }
    }

    // ---- activities

    private static Intent launcherIntent() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClassName(PKG, LAUNCHER);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launch;
    }

    private void start(Intent intent, int requestCode) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        Class<? extends Activity> cls = null;
        if (name != null) {
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                say("-> " + name + " is not in the build");
                return;
            }
        }
        if (cls == null) {
            say("-> outside the app: " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && !top.get().isFinishing()) {
            top.pause();
        }
        say("-> " + cls.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        startIntents.add(intent);
        requestCodes.add(requestCode);
        controller.setup();
        if (top != null && !top.get().isFinishing()) {
            top.stop();
        }
    }

    /** Runs a service the app started: created and handed the intent. */
    private void runService(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        try {
            Class<? extends android.app.Service> cls = Class.forName(name).asSubclass(android.app.Service.class);
            say("-> service " + cls.getSimpleName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException | NullPointerException e) {
            say("-> service outside the app: " + intent);
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Starts what the app asked to start and removes what it finished, until nothing changes. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
                if (next != null) {
                    // The same start is also on the application's list: drop that twin.
                    Intent twin = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                    if (twin != null && twin.filterEquals(next.intent)) {
                        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    }
                    start(next.intent, next.requestCode);
                    changed = true;
                    break;
                }
            }
            if (!changed) {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    start(next, -1);
                    changed = true;
                }
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (!changed && service != null) {
                runService(service);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    finish(i);
                    changed = true;
                }
            }
        }
    }

    private void finish(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        Intent startIntent = startIntents.remove(i);
        int requestCode = requestCodes.remove(i);
        boolean wasTop = i == stack.size();
        Activity finished = c.get();
        say("<- " + finished.getClass().getSimpleName() + " closed");
        try {
            c.pause().stop().destroy();
        } catch (RuntimeException e) {
            say("! " + e);
        }
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> prev = top();
            if (requestCode >= 0) {
                shadowOf(prev.get()).receiveResult(startIntent, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
            try {
                prev.restart().resume();
            } catch (RuntimeException e) {
                say("! " + e);
            }
        }
    }

    private void back() {
        View root = topWindow();
        Activity a = top().get();
        if (root != null && root != a.getWindow().getDecorView()) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            a.onBackPressed();
        }
    }

    private void answerPermission(boolean grant, String only) {
        Activity a = top().get();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        if (req == null || req == answeredRequest) {
            say("! no permission request is waiting");
            return;
        }
        answeredRequest = req;
        String[] perms = req.requestedPermissions;
        int[] results = new int[perms.length];
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            boolean denied = !grant && (only.isEmpty() || perms[i].endsWith(only));
            boolean ok = grant || !denied;
            results[i] = ok ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (ok) {
                granted.add(perms[i]);
            }
        }
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(granted.toArray(new String[0]));
        a.onRequestPermissionsResult(req.requestCode, perms, results);
    }

    /** Lets ms of time pass: the main looper's clock and, in real time, the background threads. */
    private void settle(long ms) throws InterruptedException {
        long step = 50;
        for (long t = 0; t <= ms; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            follow();
            if (stack.isEmpty()) {
                return;
            }
            drawFrame();
            if (t < ms) {
                Thread.sleep(step);
            }
        }
    }

    private Bitmap frame;

    /** Draws the shown windows once, as the phone's display does each frame (drawers and scrollers move on it). */
    private void drawFrame() {
        if (frame == null) {
            frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        for (View w : screenWindows()) {
            w.draw(canvas);
        }
    }

    /** Scrolls the first shown view that can scroll that way by two thirds of its height. */
    private boolean scroll(View v, int dir) {
        if (!v.isShown()) {
            return false;
        }
        if (v.canScrollVertically(dir)) {
            int by = dir * v.getHeight() * 2 / 3;
            if (v instanceof android.widget.AbsListView) {
                ((android.widget.AbsListView) v).scrollListBy(by);
            } else {
                v.scrollBy(0, by);
            }
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (scroll(((ViewGroup) v).getChildAt(i), dir)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- windows and views

    @SuppressWarnings("unchecked")
    private List<View> windows() {
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object g = wmg.getMethod("getInstance").invoke(null);
            Field f = wmg.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> all = new ArrayList<>((List<View>) f.get(g));
            List<View> shown = new ArrayList<>();
            for (View v : all) {
                if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                    shown.add(v);
                }
            }
            return shown;
        } catch (Exception e) {
            List<View> one = new ArrayList<>();
            if (top() != null) {
                one.add(top().get().getWindow().getDecorView());
            }
            return one;
        }
    }

    /** The top window of the top activity: its decor view or a dialog or popup over it. */
    private View topWindow() {
        List<View> ws = windows();
        View decor = top().get().getWindow().getDecorView();
        int from = ws.indexOf(decor);
        return from < 0 ? decor : ws.get(ws.size() - 1);
    }

    private List<View> screenWindows() {
        List<View> ws = windows();
        View decor = top().get().getWindow().getDecorView();
        int from = ws.indexOf(decor);
        List<View> res = new ArrayList<>();
        if (from < 0) {
            res.add(decor);
        } else {
            res.addAll(ws.subList(from, ws.size()));
        }
        return res;
    }

    private View find(String key) {
        List<View> ws = screenWindows();
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key, "id", PKG);
        if (id == 0) {
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key, "id", "android");
        }
        for (int i = ws.size() - 1; i >= 0; i--) {
            if (id != 0) {
                View v = findShown(ws.get(i), id);
                if (v != null) {
                    return v;
                }
            }
            View t = findText(ws.get(i), key);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private android.support.v4.view.ViewPager findPager(View v) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.support.v4.view.ViewPager r = findPager(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private View findShown(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findShown(g.getChildAt(i), id);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (text.contentEquals(tv.getText())
                    || (tv.getText().length() == 0 && tv.getHint() != null && text.contentEquals(tv.getHint()))) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findText(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private void printScreen(String label) {
        if (stack.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(top().get().getClass().getSimpleName());
        if (label != null) {
            sb.append(" (").append(label).append(')');
        }
        sb.append(" ==\n");
        List<View> ws = screenWindows();
        for (int i = 0; i < ws.size(); i++) {
            if (i > 0) {
                sb.append("-- window over it --\n");
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(ws.get(i), texts);
            sb.append(texts);
        }
        say(sb.toString().trim());
    }

    private final List<String> messages = new ArrayList<>();

    /** Prints the text messages received since the last action. */
    private void printMessages() {
        synchronized (messages) {
            for (String m : messages) {
                say("(sms) " + m);
            }
            messages.clear();
        }
    }

    /** Prints a toast shown since the last action. */
    private void printToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast == lastToast) {
            return;
        }
        lastToast = toast;
        String text = ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            StringBuilder sb = new StringBuilder();
            collectAllTexts(toast.getView(), sb);
            text = sb.toString().trim();
        }
        say("(toast) " + text);
    }

    private void collectAllTexts(View v, StringBuilder sb) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectAllTexts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private void collectTexts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            String idName = "";
            if (v.getId() != View.NO_ID) {
                try {
                    idName = v.getResources().getResourceEntryName(v.getId());
                } catch (Exception ignored) {
                }
            }
            if (text.length() > 0) {
                sb.append(text.toString().replace('\n', ' '));
            } else if (tv.getHint() != null && tv.getHint().length() > 0) {
                sb.append('[').append(tv.getHint()).append(']');
            } else if (!(v instanceof EditText)) {
                return;
            }
            if (v instanceof EditText) {
                sb.append(" (field)");
            }
            if (!idName.isEmpty()) {
                sb.append("  #").append(idName);
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), sb);
            }
        }
    }

    private void shot(String path) throws Exception {
        List<View> ws = screenWindows();
        View base = ws.get(0);
        int w = Math.max(base.getWidth(), 1);
        int h = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        for (int i = 1; i < ws.size(); i++) {
            View v = ws.get(i);
            canvas.drawColor(0x66000000);
            int x = (w - v.getWidth()) / 2;
            int y = (h - v.getHeight()) / 2;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams) {
                int g = ((WindowManager.LayoutParams) lp).gravity;
                if ((g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                    y = h - v.getHeight();
                } else if ((g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                    y = 0;
                }
            }
            canvas.save();
            canvas.translate(x, y);
            v.draw(canvas);
            canvas.restore();
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        say("(screen written to " + f.getPath() + ")");
    }

    private void say(String s) {
        System.out.println(s);
        if (out != null) {
            out.println(s);
        }
    }
}
