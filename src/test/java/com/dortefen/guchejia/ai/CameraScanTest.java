package com.dortefen.guchejia.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.dortefen.guchejia.activity.AlbumActivity;
import com.dortefen.guchejia.ai.tensor.activity.DetectorListActivity;
import com.dortefen.guchejia.ai.tensor.tf.DetectorActivity;
import com.dortefen.guchejia.ai.tensor.utils.CameraUtils;
import com.dortefen.guchejia.model.CarDetectBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServers;

/**
 * The camera scan as the estimate tab starts it: the preview's countdown, the frame handed to the
 * album screen, its recognition and upload, and the cars the server matched.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScanTest {

    /** Lets up to ms pass (the app's clock and, in real time, its background threads) until the activity starts another. */
    private static Intent nextStarted(Activity activity, long ms) throws InterruptedException {
        for (long t = 0; t < ms && shadowOf(activity).peekNextStartedActivity() == null; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theScannedCarReachesTheMatchedCarsThroughTheAlbumScreen() throws Exception {
        StubServers.start();
        DetectorActivity camera = Robolectric.buildActivity(DetectorActivity.class).setup().get();

        Intent album = nextStarted(camera, 6000);
        assertNotNull("no picture after the countdown", album);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());

        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        Intent result = nextStarted(albumScreen, 15000);
        assertNotNull("no result from the album screen", result);
        assertEquals(DetectorListActivity.class.getName(), result.getComponent().getClassName());
        ArrayList<CarDetectBean> cars = result.getParcelableArrayListExtra("list");
        assertFalse(cars.isEmpty());
        assertEquals("sedan", cars.get(0).filtercate);
    }

    /** A phone whose one camera faces the user. */
    @Implements(Camera.class)
    public static class FrontCamera extends ShadowCamera {
        @Implementation
        protected static int getNumberOfCameras() {
            return 1;
        }

        @Implementation
        protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
            info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    /** A device with a front camera is known to have one. */
    @Test
    @Config(shadows = FrontCamera.class)
    public void aFrontCameraIsFound() {
        assertTrue(CameraUtils.instance().isSupportFacingFront());
    }
}
