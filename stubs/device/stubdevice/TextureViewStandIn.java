package stubdevice;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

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
 * first frame. Nothing is shown on it.
 */
@Implements(TextureView.class)
public class TextureViewStandIn extends ShadowTextureView {
    @RealObject
    private TextureView textureView;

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
    }
}
