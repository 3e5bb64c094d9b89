package stubdevice;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the phone's camera (a device; Robolectric's camera has no picture): one back
 * camera, mounted at 90 degrees, that faces one fixed scene, a red car before a plain grey wall
 * (the phone held upright).
 * While its preview runs it hands a frame of that scene (NV21, the preview size) to the preview
 * callback every 100 ms on the thread that opened it, as a camera does, and shows it on the preview
 * texture (turned by the display orientation; TextureViewStandIn draws it). A photo it takes is
 * that scene as a JPEG.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    private static final long FRAME_MS = 100;

    @RealObject
    private Camera camera;
    private Handler frames;
    private SurfaceTexture texture;
    private int displayOrientation;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!isPreviewing() || isReleased()) return;
            Camera.Size size = getParameters().getPreviewSize();
            byte[] nv21 = scene(size.width, size.height);
            if (texture != null) TextureViewStandIn.show(texture, picture(nv21, size.width, size.height), displayOrientation);
            invokePreviewCallback(nv21);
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

    @Implementation
    protected void setPreviewTexture(SurfaceTexture surfaceTexture) {
        texture = surfaceTexture;
    }

    @Override
    @Implementation
    protected void setDisplayOrientation(int degrees) {
        super.setDisplayOrientation(degrees);
        displayOrientation = degrees;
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

    /** It records video at 1280x720 or 640x480. */
    @Override
    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        parameters.set("video-size-values", "1280x720,640x480");
        return parameters;
    }

    /** A photo: the scene at the picture size as a JPEG, as the sensor sees it (like a frame). */
    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        Camera.Size size = getParameters().getPictureSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture(scene(size.width, size.height), size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
    }

    /** An NV21 frame as a picture. */
    private static Bitmap picture(byte[] nv21, int w, int h) {
        int[] argb = new int[w * h];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = uv + (y / 2) * ((w + 1) / 2) * 2 + (x / 2) * 2;
                int yy = Math.max((nv21[y * w + x] & 0xff) - 16, 0), v = (nv21[i] & 0xff) - 128, u = (nv21[i + 1] & 0xff) - 128;
                argb[y * w + x] = 0xff000000 | clamp((1192 * yy + 1634 * v) >> 10) << 16
                        | clamp((1192 * yy - 833 * v - 400 * u) >> 10) << 8 | clamp((1192 * yy + 2066 * u) >> 10);
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * The scene in NV21 as the sensor sees it: mounted at 90 degrees, its frame is the upright
     * scene (h wide, w high: grey wall, a red body with a dark cabin, two black wheels) turned a
     * quarter counter-clockwise; turned 90 degrees clockwise for display it stands upright.
     */
    static byte[] scene(int w, int h) {
        byte[] yuv = new byte[w * h + ((w + 1) / 2) * ((h + 1) / 2) * 2];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = upright(h - 1 - y, x, h, w);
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

    /** The colour at (x, y) of the upright scene of that size. */
    private static int upright(int x, int y, int width, int height) {
        float fx = x / (float) width, fy = y / (float) height, wheelR = 0.045f * height;
        for (float cx : new float[]{0.28f, 0.72f}) {
            float dx = (fx - cx) * width, dy = (fy - 0.60f) * height;
            if (dx * dx + dy * dy <= wheelR * wheelR) return 0x202020;
        }
        if (fx >= 0.12f && fx <= 0.88f && fy >= 0.50f && fy <= 0.60f) return 0xB02828;
        if (fx >= 0.30f && fx <= 0.68f && fy >= 0.44f && fy < 0.50f) return 0x3C4660;
        return 0xC8C8C8;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
