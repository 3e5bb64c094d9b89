package com.dortefen.guchejia.cardetail.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable photo of the photo pager: PhotoView (uk.co.senab.photoview) under the name the
 * screens use.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
