/*
 * Adds pinch and double-tap zoom to an animated bubble image by attaching a PhotoViewAttacher to
 * it. Tap and long-click listeners are handed to the attacher instead of the view. The attacher is
 * refreshed when the full-size bitmap arrives, so its zoom bounds match the new picture.
 */
package com.android.gmacs.photo.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.android.gmacs.album.view.AnimatedImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A media-viewer picture that pinches and double-taps to zoom (PhotoView's attacher) and still
 * animates in and out of its bubble.
 */
public class PhotoView extends AnimatedImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewListeners.PhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(PhotoViewListeners.ViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // Goes to the attacher instead of the view itself, because the attacher handles the view's
        // touches and raises long presses from its own gesture detection.
        attacher.setOnLongClickListener(listener);
    }

    @Override
    protected void onFullImage(Bitmap bitmap) {
        super.onFullImage(bitmap);
        // Runs after super has set the new bitmap, so the attacher rebuilds its matrix from the
        // new drawable's size.
        attacher.update();
    }
}
