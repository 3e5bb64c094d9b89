/*
 * Runs the slide captcha end to end against the servers StubServers starts. show() opens the
 * dialog and waits until its slider is enabled, gapX finds the gap column in the background
 * bitmap, and slide drags the piece by calling the view's tracking methods around a setProgress.
 * The completion callback writes its values into the four fields, which the tests read after
 * waitFor. The last test checks, without a dialog, that each field of vcode's R names a resource
 * of the matching type and entry name.
 */
package com.dortefen.xxzl.vcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortefen.xxzl.vcode.view.SlideCaptchaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptchaTest {
    /**
     * Set by the callback passed in show(); finished flips only once the dialog reports a result.
     */
    private int resultCode;
    private String responseId;
    private String successToken;
    private boolean finished;

    @Before
    public void startServer() {
        // Runs before each test, because every captcha picture and check comes from the server.
        StubServers.start();
    }

    /** The user finds the gap in the picture and slides the piece there: the dialog closes with 1 and a token. */
    @Test
    public void solvedSlideCaptchaPasses() throws Exception {
        CaptchaDialog dialog = show();
        SeekBar slider = dialog.findViewById(R.id.slide);
        // Slides to the detected gap column, using the bitmap's x as the slider's progress value.
        slide(dialog, gapX(dialog));
        waitFor(() -> finished);
        assertEquals(1, resultCode);
        assertFalse(responseId.isEmpty());
        assertFalse(successToken.isEmpty());
        assertFalse(dialog.isShowing());
        assertNotNull(slider);
    }

    /** A slide that misses the gap fails: the puzzle says so and resets; closing reports -2 and no token. */
    @Test
    public void missedSlideCaptchaFails() throws Exception {
        CaptchaDialog dialog = show();
        int gap = gapX(dialog);
        SeekBar slider = dialog.findViewById(R.id.slide);
        // Misses by 40, moving toward the middle so the value stays on the slider: for a max of
        // 300 and a gap at 200 it slides to 160, and for a gap at 50 to 90.
        slide(dialog, gap > slider.getMax() / 2 ? gap - 40 : gap + 40);
        TextView msg = dialog.findViewById(R.id.txt_msg);
        // The rl_success area becomes visible after a failed slide too, and it carries the failure
        // text.
        waitFor(() -> dialog.findViewById(R.id.rl_success).getVisibility() == View.VISIBLE);
        assertEquals("验证失败", msg.getText().toString());
        // A miss must put the slider back to 0 without ending the dialog.
        waitFor(() -> slider.getProgress() == 0);
        assertFalse(finished);

        // The close button reports -2 and an empty token right away, since finished is asserted
        // without waiting.
        dialog.findViewById(R.id.btn_close).performClick();
        assertTrue(finished);
        assertEquals(-2, resultCode);
        assertEquals("", successToken);
    }

    /** After three misses the server drops the puzzle (ischange) and the dialog loads a new one, which can be solved. */
    @Test
    public void threeMissesLoadANewPuzzle() throws Exception {
        CaptchaDialog dialog = show();
        SeekBar slider = dialog.findViewById(R.id.slide);
        ImageView image = dialog.findViewById(R.id.image);
        // Three misses in a row, each followed by a wait until the slider is enabled, back at 0
        // and the result area hidden.
        for (int i = 0; i < 3; i++) {
            Object shown = image.getDrawable();
            int gap = gapX(dialog);
            slide(dialog, gap > slider.getMax() / 2 ? gap - 40 : gap + 40);
            waitFor(() -> dialog.findViewById(R.id.rl_success).getVisibility() == View.VISIBLE);
            waitFor(() -> slider.isEnabled() && slider.getProgress() == 0
                    && dialog.findViewById(R.id.rl_success).getVisibility() != View.VISIBLE);
            if (i < 2) {
                // The first two misses must keep the same drawable object; after the third the
                // server changes the puzzle, so that drawable is not compared.
                assertTrue(shown == image.getDrawable());
            }
        }
        // Waits until a new bitmap is shown and the slider is enabled again before solving.
        waitFor(() -> slider.isEnabled() && image.getDrawable() instanceof BitmapDrawable
                && gapX(dialog) >= 0);
        slide(dialog, gapX(dialog));
        waitFor(() -> finished);
        assertEquals(1, resultCode);
    }

    /** Every hand-pinned id of vcode's R names the resource R says it does (ffmpegloader's app_name is vcode's). */
    @Test
    public void pinnedIdsNameTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : new Class<?>[]{R.drawable.class, R.id.class, R.layout.class, R.string.class,
                R.style.class}) {
            for (Field f : type.getFields()) {
                int id = f.getInt(null);
                // The resource's type name must equal the R inner class's simple name; for a field
                // of R.id, for example, that is "id".
                assertEquals(f.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(f.getName(), res.getResourceEntryName(id));
            }
        }
    }

    private CaptchaDialog show() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The nanoTime suffix gives each dialog its own session id.
        CaptchaDialog dialog = Captcha.showCode(activity, "session-" + System.nanoTime(), (code, id, token) -> {
            finished = true;
            resultCode = code;
            responseId = id;
            successToken = token;
        });
        // An enabled slider means the puzzle has loaded and can be dragged.
        waitFor(() -> {
            SeekBar s = dialog.findViewById(R.id.slide);
            return s != null && s.isEnabled();
        });
        return dialog;
    }

    /** Where the gap is: the first column of the background crossed by a long run of its white outline. */
    public static int gapX(CaptchaDialog dialog) {
        // Scans columns left to right and each column top to bottom, counting consecutive
        // pure-white pixels; the first column with 30 in a row is the gap. Any non-white pixel
        // resets the count.
        ImageView image = dialog.findViewById(R.id.image);
        Bitmap bg = ((BitmapDrawable) image.getDrawable()).getBitmap();
        for (int x = 0; x < bg.getWidth(); x++) {
            int run = 0;
            for (int y = 0; y < bg.getHeight(); y++) {
                run = bg.getPixel(x, y) == Color.WHITE ? run + 1 : 0;
                if (run >= 30) {
                    return x;
                }
            }
        }
        // Thrown when no column has such a run.
        throw new AssertionError("no gap in the picture");
    }

    public static void slide(CaptchaDialog dialog, int x) {
        SeekBar slider = dialog.findViewById(R.id.slide);
        // The slider's parent is the SlideCaptchaView; setProgress alone does not call the
        // tracking methods, so they are called by hand around it, as a drag would.
        SlideCaptchaView view = (SlideCaptchaView) slider.getParent();
        view.onStartTrackingTouch(slider);
        slider.setProgress(x);
        view.onStopTrackingTouch(slider);
    }

    /**
     * Up to 200 rounds, each moving the looper clock 100 ms ahead and then sleeping 25 ms of real
     * time, which is about 20 seconds of looper time. An exception thrown by the condition ends
     * the wait at once.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
