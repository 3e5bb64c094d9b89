/*
 * Starts Glide image loads into ImageViews. When the loader has a GlideDisplayer, load turns it
 * into RequestOptions first. The shared instance has no displayer, and buildDisplayer makes a
 * separate loader for each look; both kinds of loader go through the same load method.
 */
package car.wuba.saas.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into ImageViews with Glide, shown as a GlideDisplayer says (none: Glide's defaults).
 */
public class GlideLoader {

    private static final GlideLoader INSTANCE = new GlideLoader(null);
    private final GlideDisplayer displayer;

    private GlideLoader(GlideDisplayer displayer) {
        this.displayer = displayer;
    }

    public static GlideLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A loader that shows images with the given displayer.
     */
    public GlideLoader buildDisplayer(GlideDisplayer displayer) {
        // Returns a new loader on each call and leaves the shared instance unchanged.
        return new GlideLoader(displayer);
    }

    public void displayImage(ImageView imageView, Uri uri) {
        // Glide.with(imageView) ties the load to whatever hosts the view, while
        // Glide.with(activity) ties it to the given activity's lifecycle.
        load(Glide.with(imageView), imageView, uri);
    }

    public void displayImage(Activity activity, ImageView imageView, Uri uri) {
        load(Glide.with(activity), imageView, uri);
    }

    private void load(RequestManager manager, ImageView imageView, Uri uri) {
        RequestBuilder<?> request = manager.load(uri);
        if (displayer != null) {
            RequestOptions options = new RequestOptions();
            // A placeholder or error id of 0 is skipped, so Glide shows its default for that case.
            if (displayer.getPlaceHolder() != 0) {
                options = options.placeholder(displayer.getPlaceHolder());
            }
            if (displayer.getErrorRes() != 0) {
                options = options.error(displayer.getErrorRes());
            }
            // DEFAULT adds neither centerCrop nor fitCenter.
            if (displayer.getScaleType() == GlideDisplayer.ScaleType.CENTER_CROP) {
                options = options.centerCrop();
            } else if (displayer.getScaleType() == GlideDisplayer.ScaleType.FIT_CENTER) {
                options = options.fitCenter();
            }
            request = request.apply(options);
        }
        request.into(imageView);
    }
}
