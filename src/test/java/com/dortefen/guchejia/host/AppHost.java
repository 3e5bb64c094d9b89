package com.dortefen.guchejia.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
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
 *   tap ID_NAME | tap TEXT     click the view with that id name, else the shown text (or touch the
 *                              key with that label on a shown keyboard view)
 *   press ID_NAME | TEXT       long press it (a finger held down on it, then lifted)
 *   hold ID_NAME | TEXT MS     press it, hold it MS milliseconds, release it
 *   drag ID_NAME | TEXT DX [DY]  put a finger on it (a slider: its thumb), move it by DX (and DY)
 *                              pixels, stop, lift
 *   key enter                  the soft keyboard's action key in the focused field
 *   pick FILE                  answer the app's request for content outside it with that file
 *   type ID_NAME TEXT          type text into a field (id name, or its hint)
 *   back                       press back
 *   grant | deny [PERMISSION]  answer the pending permission request (deny: all, or the named one)
 *   wait MS                    let time pass (the app's clock and its background threads)
 *   shot FILE.png              write the screen to a PNG
 *   print                      print the screen's texts
 *   swipe [right]              swipe the shown pages to the next one (right: the one before)
 *   scroll [up]                a finger drags the shown list or page down (up: back up)
 *   launch                     tap the app's icon again (LaunchActivity from the launcher intent)
 * </pre>
 * After each action it prints the screen's shown texts. Everything printed also goes to
 * target/app-host/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a common phone: 360 x 640 dp at 480 dpi, 1080 x 1920 pixels (Robolectric's default is 320 x 470 dp at 160 dpi)
@LazyApplication(LazyApplication.LazyLoad.ON) // created when first asked for, after run() has started the servers
public class AppHost {

    private static final String PKG = "com.dortefen.guchejia";
    private static final String LAUNCHER = PKG + ".activity.LaunchActivity";

    /** The app's activities, the last one on top, with the intent and request code that started each. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private Object answeredRequest;
    /** The system's permission dialog the app started last (its answer goes back as that start's result). */
    private Intent permissionDialog;
    /** The app's last request for content outside it (ACTION_GET_CONTENT, ACTION_PICK), waiting for pick. */
    private Intent contentRequest;
    private ActivityController<? extends Activity> contentAsker;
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
        // The phone's back camera (stubdevice.CameraStandIn) and its storage, mounted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Frames come a frame's time apart as settle moves the clock (unpaused, Robolectric moves the clock on for
        // each frame asked for, so a running animation, a spinner, would take it past the app's delayed posts at once).
        ShadowChoreographer.setPaused(true);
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
                if (tapKey(arg)) {
                    settle(300);
                    break;
                }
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
                    if (v.isFocusableInTouchMode()) {
                        v.requestFocus(); // a finger's tap focuses a field
                    }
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
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) first(topWindow(),
                        w -> w instanceof android.support.v4.view.ViewPager);
                if (pager == null) {
                    say("! no pages are shown");
                    return;
                }
                pager.setCurrentItem(pager.getCurrentItem() + (arg.equals("right") ? -1 : 1));
                settle(300);
                break;
            }
            case "scroll": {
                int dir = arg.equals("up") ? -1 : 1;
                // the first view inside the screen that can scroll that way
                View list = first(topWindow(), w -> !onScreen(w).isEmpty() && w.canScrollVertically(dir));
                if (list == null) {
                    say("! nothing shown scrolls that way");
                    return;
                }
                // The finger goes from a third of its height below the centre of its shown part (its parents clip
                // it: the result screen's list runs on under the bottom bar) to a third above it (up: the other way).
                Rect shown = new Rect();
                list.getGlobalVisibleRect(shown);
                float by = dir * shown.height() / 3f;
                touch(list.getRootView(), shown.exactCenterX(), shown.exactCenterY() + by, 0, -2 * by, 0);
                settle(300);
                break;
            }
            case "press":
            case "hold":
            case "drag": {
                String[] p = arg.split("\\s+");
                int numbers = cmd.equals("press") ? 0 : cmd.equals("hold") ? 1
                        : p.length > 2 && p[p.length - 2].matches("-?\\d+") ? 2 : 1;
                String name = String.join(" ", java.util.Arrays.copyOf(p, Math.max(p.length - numbers, 0)));
                View v = name.isEmpty() ? null : find(name);
                if (v == null) {
                    say("! nothing shown is called " + name);
                    return;
                }
                float[] c = centre(v);
                if (v instanceof AbsSeekBar && ((AbsSeekBar) v).getThumb() != null) {
                    // A slider is taken by its thumb.
                    int[] at = new int[2];
                    v.getLocationInWindow(at);
                    c[0] = at[0] + v.getPaddingLeft() - ((AbsSeekBar) v).getThumbOffset()
                            + ((AbsSeekBar) v).getThumb().getBounds().exactCenterX();
                }
                if (cmd.equals("drag")) {
                    touch(v.getRootView(), c[0], c[1], Float.parseFloat(p[p.length - numbers]),
                            numbers == 2 ? Float.parseFloat(p[p.length - 1]) : 0, 0);
                } else {
                    touch(v.getRootView(), c[0], c[1], 0, 0, cmd.equals("hold") ? Long.parseLong(p[p.length - 1])
                            : ViewConfiguration.getLongPressTimeout() + 200);
                }
                settle(300);
                break;
            }
            case "key": {
                View field = topWindow().findFocus();
                if (!arg.equals("enter")) {
                    say("! unknown key " + arg);
                    return;
                }
                if (!(field instanceof TextView)) {
                    say("! no field has the focus");
                    return;
                }
                enter((TextView) field);
                settle(300);
                break;
            }
            case "pick": {
                File f = new File(arg).getAbsoluteFile();
                if (contentRequest == null || !stack.contains(contentAsker)) {
                    say("! the app asks for no content");
                    return;
                }
                if (!f.isFile()) {
                    say("! no file " + f);
                    return;
                }
                Intent request = contentRequest;
                contentRequest = null;
                shadowOf(contentAsker.get()).receiveResult(request, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(f)));
                settle(300);
                break;
            }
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
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                permissionDialog = intent;
            }
            if (requestCode >= 0 && (Intent.ACTION_GET_CONTENT.equals(intent.getAction())
                    || Intent.ACTION_PICK.equals(intent.getAction()))) {
                contentRequest = intent;
                contentAsker = top();
            }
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
        controller.create().start().postCreate(null).resume();
        // As on a phone, a screen that started one of the app's screens before it was shown is
        // not shown until it is back on top (ActivityThread adds no window it won't see).
        Intent asked = shadowOf(controller.get()).peekNextStartedActivity();
        if (asked == null || asked.getComponent() == null) controller.visible();
        controller.topActivityResumed(true);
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
                if (!prev.get().getWindow().getDecorView().isAttachedToWindow()) prev.visible();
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
        // The system's permission dialog paused the activity; its answer comes back as its result, then the
        // activity resumes.
        ActivityController<? extends Activity> c = top();
        c.pause();
        if (permissionDialog != null) {
            shadowOf(a).receiveResult(permissionDialog, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            permissionDialog = null;
        } else {
            a.onRequestPermissionsResult(req.requestCode, perms, results);
        }
        c.resume();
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

    /**
     * Draws the shown windows once, as the phone's display does each frame (drawers, scrollers and view
     * animations move on it). The frame is the screen's size: views outside it would not be drawn.
     */
    private void drawFrame() {
        List<View> ws = screenWindows();
        int width = Math.max(ws.get(0).getWidth(), 1);
        int height = Math.max(ws.get(0).getHeight(), 1);
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        for (View w : ws) {
            setDrawingTime(w);
            w.draw(canvas);
        }
    }

    private static final Field ATTACH_INFO = declaredField(View.class, "mAttachInfo");
    private static final Field DRAWING_TIME = declaredField(ATTACH_INFO.getType(), "mDrawingTime");

    private static Field declaredField(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's display sets each window's drawing time to the frame's time before drawing it (view animations read it). */
    private static void setDrawingTime(View w) {
        try {
            Object attachInfo = ATTACH_INFO.get(w);
            if (attachInfo != null) {
                DRAWING_TIME.setLong(attachInfo, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- touch and keys

    /**
     * A finger on the window of root at (x, y) of it: down, held ms, moved by (dx, dy) in steps of a frame,
     * stopped (so nothing flings), lifted. The events go to the window as a phone's touch screen sends them.
     */
    private void touch(View root, float x, float y, float dx, float dy, long ms) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        send(root, down, MotionEvent.ACTION_DOWN, x, y);
        settle(ms);
        if (dx != 0 || dy != 0) {
            int steps = 12;
            for (int i = 1; i <= steps; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                send(root, down, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            send(root, down, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        }
        send(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private void send(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The part of the view inside its window, in the window's coordinates (empty: off the screen). */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
        if (!r.intersect(0, 0, v.getRootView().getWidth(), v.getRootView().getHeight())) {
            r.setEmpty();
        }
        return r;
    }

    /** The view's centre in its window. */
    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** Touches the key with that label on a shown keyboard view (the app's own pads); false when none shows one. */
    private boolean tapKey(String label) throws InterruptedException {
        List<View> ws = screenWindows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            KeyboardView pad = (KeyboardView) first(ws.get(i),
                    w -> w instanceof KeyboardView && ((KeyboardView) w).getKeyboard() != null);
            for (Keyboard.Key key : pad == null ? new ArrayList<Keyboard.Key>() : pad.getKeyboard().getKeys()) {
                if (key.label != null && label.contentEquals(key.label)) {
                    int[] at = new int[2];
                    pad.getLocationInWindow(at);
                    touch(pad.getRootView(), at[0] + pad.getPaddingLeft() + key.x + key.width / 2f,
                            at[1] + pad.getPaddingTop() + key.y + key.height / 2f, 0, 0, 100);
                    return true;
                }
            }
        }
        return false;
    }

    /** The soft keyboard's action key: the field's editor action (search, go, done ...), else an Enter key. */
    private void enter(TextView field) {
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (connection != null && (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            connection.performEditorAction(action);
        } else {
            field.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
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
        // A view inside the screen comes first (a pager's other pages are laid out beside it); then any shown one.
        final int viewId = id;
        for (final boolean inside : new boolean[]{true, false}) {
            for (int i = ws.size() - 1; i >= 0; i--) {
                View v = viewId == 0 ? null
                        : first(ws.get(i), w -> w.getId() == viewId && (!inside || !onScreen(w).isEmpty()));
                if (v == null) {
                    v = first(ws.get(i), w -> shows(w, key) && (!inside || !onScreen(w).isEmpty()));
                }
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The first shown view under v, depth first, that matches. */
    private static View first(View v, java.util.function.Predicate<View> match) {
        if (!v.isShown()) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = first(((ViewGroup) v).getChildAt(i), match);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Whether the view shows that text (or, empty, that hint). */
    private static boolean shows(View v, String text) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView tv = (TextView) v;
        return text.contentEquals(tv.getText())
                || (tv.getText().length() == 0 && tv.getHint() != null && text.contentEquals(tv.getHint()));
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
        setDrawingTime(base);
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
                    y = ((WindowManager.LayoutParams) lp).y;
                }
            }
            canvas.save();
            canvas.translate(x, y);
            setDrawingTime(v);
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
