package com.android.gmacs.photo.photoview;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Taps on a zoomable picture: on the picture itself, or on the view around it.
 */
public class PhotoViewListeners {

    public interface PhotoTapListener extends PhotoViewAttacher.OnPhotoTapListener {
    }

    public interface ViewTapListener extends PhotoViewAttacher.OnViewTapListener {
    }
}
