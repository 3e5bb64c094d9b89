/*
 * Tests the recording screen and CameraController under Robolectric with fake devices.
 * DeviceRecorder writes a 4096-byte file on stop and records, as its duration, the uptime elapsed
 * since start, which advances only when the test idles the main looper. setUp grants permissions,
 * registers a back and a front camera, resets the start count and builds the screen. hold()
 * presses the record button, waits for recording to start, advances the clock and releases, and
 * confirm() returns the result intent. Other tests open a separate CameraController that never
 * gets a preview surface, and check that closing or releasing it does not hang.
 */
package com.android.gmacs.record;

import static com.android.gmacs.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.gmacs.R;
import com.zenvelor.capture.CameraController;
import com.zenvelor.core.ICameraListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The chat's shooting screen: holding the button records a clip that is handed back; a short press
 * gives a photo instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordAndCaptureTest.DeviceRecorder.class)
public class RecordAndCaptureTest {

    /** The device's recorder: on stop, the file it wrote lasts as long as it recorded. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Counts start() calls across all recorder instances. It is volatile because tests poll it
         * while start may run on another thread, and setUp resets it.
         */
        static volatile int started;
        private long startTime;

        @Implementation
        protected void start() {
            super.start();
            // Under Robolectric this uptime moves only when the looper is idled, so stop()
            // measures exactly the time the test advanced.
            startTime = SystemClock.uptimeMillis();
            started++;
        }

        @Implementation
        protected void stop() {
            super.stop();
            // Writes 4096 zero bytes to the output path, so the recorded file exists with a known
            // size that the clip test checks.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[4096]);
            } catch (IOException e) {
                // IOException is wrapped because the overridden stop() declares no checked
                // exceptions.
                throw new IllegalStateException(e);
            }
            // The duration is the uptime elapsed since start. hold(1000), for example, records
            // about 1000 ms, and hold(300) about 300.
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(SystemClock.uptimeMillis() - startTime));
        }
    }

    /** A camera that another app holds: it cannot be opened. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Every open fails, whichever camera id is asked for.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    ActivityController<RecordAndCaptureActivity> controller;
    Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the camera feature are set before the activity is built, so the screen
        // has both when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The back camera is id 0 with orientation 90. The front camera is id 1 with orientation
        // 270.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Every source the player opens reports a 3000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The counter is static, so it is cleared before each test's screen is built.
        DeviceRecorder.started = 0;
        // setup() takes the activity through create, start and resume before any test runs.
        controller = Robolectric.buildActivity(RecordAndCaptureActivity.class).setup();
        activity = controller.get();
    }

    /** Holds the record button for the given time (recording starts once the camera previews). */
    void hold(long millis) throws Exception {
        View button = activity.findViewById(R.id.record_button);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Recording starts only after the camera previews, so the test waits for it and then
        // requires that exactly one recorder was started.
        await(() -> DeviceRecorder.started > 0);
        assertEquals(1, DeviceRecorder.started);
        // Advancing the main looper's clock by millis runs the tasks due in that time, and that
        // span becomes the clip's recorded duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        View confirm = activity.findViewById(R.id.record_confirm);
        // The confirm button becomes visible once the capture is ready to hand back.
        await(() -> confirm.getVisibility() == View.VISIBLE);
    }

    Intent confirm() {
        activity.findViewById(R.id.record_confirm).performClick();
        // Confirming must finish the screen with RESULT_OK. The returned intent carries the
        // captured media.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void aHeldButtonRecordsAClipThatIsHandedBack() throws Exception {
        hold(3000);
        Intent result = confirm();
        // Type 1 marks a clip, while the photo test expects type 2.
        assertEquals(1, result.getIntExtra("type", 0));
        VideoModel video = (VideoModel) result.getSerializableExtra("mediaObject");
        // The composed copy of the recorded clip, in the chat's video folder.
        assertTrue(video.path.startsWith(com.android.gmacs.compress.StoragePaths.getVideoDirectory(activity)));
        // 4096 is the size DeviceRecorder wrote, so the copied clip has kept that length.
        assertEquals(4096, new File(video.path).length());
        assertEquals(960, video.height);
    }

    @Test
    public void aShortPressGivesAPhoto() throws Exception {
        // 300 ms is well under the one-second minimum, so the press yields a photo.
        hold(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_photo).getVisibility());
        Intent result = confirm();
        assertEquals(2, result.getIntExtra("type", 0));
        File photo = new File((String) result.getSerializableExtra("mediaObject"));
        // The name must be COVER_ followed by 8 digits, an underscore, 9 digits and .jpeg.
        assertTrue(photo.getName().matches("COVER_\\d{8}_\\d{9}\\.jpeg"));
        assertTrue(photo.length() > 0);
    }

    /** A clip exactly as long as the minimum (1 s) is long enough: it is kept as a video. */
    @Test
    public void aClipOfTheMinimumLengthIsKept() throws Exception {
        // 1000 ms sits exactly on the minimum and is still kept as a video.
        hold(1000);
        assertEquals(1, confirm().getIntExtra("type", 0));
    }

    /** A camera that fails to open is reported: the screen says so and closes. */
    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatFailsToOpenClosesTheScreen() throws Exception {
        // Waits in case the open failure is reported after setup returns.
        await(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        // The exact text the screen shows when the camera fails to open.
        assertEquals("相机OpenGL开启失败", ShadowToast.getTextOfLatestToast());
    }

    /** Closing a camera that still waits for its preview surface returns. */
    @Test
    public void aCameraClosedBeforeItsSurfaceIsSetCloses() throws Exception {
        CameraController camera = aCameraWaitingForItsSurface();
        // closeCamera runs on a separate daemon thread, so if it hangs the test fails by timeout
        // instead of blocking the run.
        Thread closing = new Thread(camera::closeCamera);
        closing.setDaemon(true);
        closing.start();
        closing.join(5000);
        // A thread still alive after 5 s means the close is stuck waiting.
        assertFalse(closing.isAlive());
    }

    /** Releasing a camera that still waits for its preview surface ends its open thread. */
    @Test
    public void aCameraReleasedBeforeItsSurfaceIsSetEndsItsOpenThread() throws Exception {
        // Snapshots the live threads so that only threads started by the new controller are
        // counted afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        CameraController camera = aCameraWaitingForItsSurface();
        Set<Thread> opening = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Keeps only the new threads whose class is a nested type named CameraThread.
        opening.removeIf(t -> before.contains(t) || !t.getClass().getName().endsWith("$CameraThread"));
        // Exactly one such opener thread must have started.
        assertEquals(1, opening.size());
        camera.release();
        Thread opener = opening.iterator().next();
        // After release, the opener must end within 5 s.
        opener.join(5000);
        assertFalse(opener.isAlive());
    }

    /** A camera of its own (the screen's is closed), opened and waiting for its preview surface. */
    private CameraController aCameraWaitingForItsSurface() throws Exception {
        controller.pause(); // the screen's own camera is closed
        boolean[] preOpen = new boolean[1];
        // A dynamic proxy stands in for every listener method and returns null. Only
        // onCameraPreOpen is tracked, through the flag.
        ICameraListener listener = (ICameraListener) Proxy.newProxyInstance(ICameraListener.class.getClassLoader(),
                new Class<?>[]{ICameraListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onCameraPreOpen")) {
                        preOpen[0] = true;
                    }
                    return null;
                });
        CameraController camera = new CameraController(activity, listener, 540, 960, false);
        // No preview surface is ever supplied, so after the pre-open callback the controller stays
        // waiting for one.
        camera.openCamera(false);
        // The controller is returned only once it has reported the pre-open step, so the callers
        // act on a camera that is already waiting.
        await(() -> preOpen[0]);
        assertTrue(preOpen[0]);
        return camera;
    }
}
