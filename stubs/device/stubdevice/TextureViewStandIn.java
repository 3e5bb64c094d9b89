package stubdevice;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the phone's display hardware behind a TextureView (Robolectric draws without it,
 * so a TextureView never gets its surface): once the view is laid out with a size it gets its
 * SurfaceTexture and tells its listener it is available, as a hardware-drawn one does on its
 * first frame. Drawn without hardware, it shows the last picture a producer (CameraStandIn) put on
 * its surface, scaled to fill it, or black before the first.
 */
@Implements(TextureView.class)
public class TextureViewStandIn extends ShadowTextureView {
    private static final Map<SurfaceTexture, Object[]> SHOWN = new WeakHashMap<>();

    @RealObject
    private TextureView textureView;

    /** Puts a picture on the surface, turned clockwise by degrees. */
    static synchronized void show(SurfaceTexture surface, Bitmap picture, int degrees) {
        SHOWN.put(surface, new Object[]{picture, degrees});
    }

    private static synchronized Object[] shown(SurfaceTexture surface) {
        return surface == null ? null : SHOWN.get(surface);
    }

    @Implementation
    protected void draw(Canvas canvas) {
        reflector(TextureViewReflector.class, textureView).draw(canvas);
        if (canvas.isHardwareAccelerated()) return;
        canvas.drawColor(Color.BLACK);
        Object[] shown = shown(textureView.getSurfaceTexture());
        if (shown == null) return;
        Bitmap picture = (Bitmap) shown[0];
        int degrees = (Integer) shown[1];
        boolean turned = degrees % 180 != 0;
        float pw = turned ? picture.getHeight() : picture.getWidth(), ph = turned ? picture.getWidth() : picture.getHeight();
        float scale = Math.max(textureView.getWidth() / pw, textureView.getHeight() / ph);
        Matrix m = new Matrix();
        m.postTranslate(-picture.getWidth() / 2f, -picture.getHeight() / 2f);
        m.postRotate(degrees);
        m.postScale(scale, scale);
        m.postTranslate(textureView.getWidth() / 2f, textureView.getHeight() / 2f);
        canvas.drawBitmap(picture, m, null);
    }

    @Implementation
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        reflector(TextureViewReflector.class, textureView).onSizeChanged(w, h, oldw, oldh);
        if (textureView.isAvailable() || w <= 0 || h <= 0) return;
        SurfaceTexture surface = new SurfaceTexture(false);
        surface.setDefaultBufferSize(w, h);
        ReflectionHelpers.setField(textureView, "mSurface", surface);
        TextureView.SurfaceTextureListener listener = textureView.getSurfaceTextureListener();
        if (listener != null) listener.onSurfaceTextureAvailable(surface, w, h);
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onSizeChanged(int w, int h, int oldw, int oldh);

        @Direct
        void draw(Canvas canvas);
    }
}
