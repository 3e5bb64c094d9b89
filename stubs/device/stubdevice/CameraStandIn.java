package stubdevice;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the phone's camera (a device; Robolectric's camera has no picture): one back
 * camera, mounted at 90 degrees, that faces one fixed scene, a red car before a plain grey wall.
 * While its preview runs it hands a frame of that scene (NV21, the preview size) to the preview
 * callback every 100 ms on the thread that opened it, as a camera does.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    private static final long FRAME_MS = 100;

    private Handler frames;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!isPreviewing() || isReleased()) return;
            Camera.Size size = getParameters().getPreviewSize();
            invokePreviewCallback(scene(size.width, size.height));
            if (isPreviewing() && !isReleased()) frames.postDelayed(this, FRAME_MS);
        }
    };

    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
    }

    @Override
    @Implementation
    protected void startPreview() {
        super.startPreview();
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        frames = new Handler(looper);
        frames.removeCallbacks(frame);
        frames.postDelayed(frame, FRAME_MS);
    }

    /** The scene in NV21: grey wall, a red body with a dark cabin, two black wheels. */
    static byte[] scene(int w, int h) {
        byte[] yuv = new byte[w * h + ((w + 1) / 2) * ((h + 1) / 2) * 2];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = colour(x / (float) w, y / (float) h, w / (float) h);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                yuv[y * w + x] = (byte) clamp((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int i = uv + (y / 2) * ((w + 1) / 2) * 2 + (x / 2) * 2;
                    yuv[i] = (byte) clamp((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    yuv[i + 1] = (byte) clamp((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    private static int colour(float fx, float fy, float aspect) {
        float wheelR = 0.06f;
        for (float cx : new float[]{0.30f, 0.70f}) {
            float dx = (fx - cx) * aspect, dy = fy - 0.72f;
            if (dx * dx + dy * dy <= wheelR * wheelR) return 0x202020;
        }
        if (fx >= 0.15f && fx <= 0.85f && fy >= 0.55f && fy <= 0.72f) return 0xB02828;
        if (fx >= 0.32f && fx <= 0.66f && fy >= 0.45f && fy < 0.55f) return 0x3C4660;
        return 0xC8C8C8;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
