/*
 * Builds GlideDisplayer presets for image loading, each as a fresh instance on every call. The
 * presets differ only in the drawable shown while loading and on error, and in whether the image
 * is center-cropped.
 */
package com.dortefen.android.library.utils;

import car.wuba.saas.image.GlideDisplayer;

import com.dortefen.bangbang.uicomponents.R;

public class GlideDisplayerUtils {

    /**
     * Uses the generic default picture for both the placeholder and the error image.
     */
    public static GlideDisplayer getDefaultDisplayer(){
        return new GlideDisplayer.Builder()
                .setErrorRes(R.drawable.default_picture)
                .setPlaceHolder(R.drawable.default_picture)
                .build();
    }

    /**
     * Has the same settings as the default displayer.
     */
    public static GlideDisplayer getPublishDisplayer(){
        return new GlideDisplayer.Builder()
                .setErrorRes(R.drawable.default_picture)
                .setPlaceHolder(R.drawable.default_picture)
                .build();
    }

    /**
     * Center-crops each image, so grid cells are filled without distortion.
     */
    public static GlideDisplayer getGalleryDisplayer(){
        return new GlideDisplayer.Builder()
                .setErrorRes(R.drawable.uicompoments_default_chat_list_pic)
                .setPlaceHolder(R.drawable.uicompoments_default_chat_list_pic)
                .setScaleType(GlideDisplayer.ScaleType.CENTER_CROP)
                .build();
    }

    public static GlideDisplayer getFailoverDisplayer(){
        return new GlideDisplayer.Builder()
                .setErrorRes(R.drawable.uicompoments_default_chat_list_pic)
                .setPlaceHolder(R.drawable.uicompoments_default_chat_list_pic)
                .build();
    }

}
