/*
 * Adds Glide loads for list rows that show the same default car picture while loading and on
 * failure, optionally at a fixed pixel size and with rounded corners.
 */
package com.dortefen.guchejia.carlist.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dortefen.guchejia.R;

/**
 * The app's image loading (utils.GlideUtils) plus the sized and rounded loads of the list rows.
 */
public class GlideUtils extends com.dortefen.guchejia.utils.GlideUtils {

    public static void loadImageView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.mipmap.def_car_img)
                .error(R.mipmap.def_car_img)).into(imageView);
    }

    public static void loadImageViewSize(Context context, String url, int width, int height, ImageView imageView) {
        // override makes Glide decode at width by height pixels instead of the view's size.
        Glide.with(context).load(url).apply(new RequestOptions().override(width, height)
                .placeholder(R.mipmap.def_car_img).error(R.mipmap.def_car_img)).into(imageView);
    }

    /**
     * Loads at width x height with corners rounded by radius dp.
     */
    public static void loadImageViewRadius(Context context, String url, int width, int height, ImageView imageView, int radius) {
        // radius is in dp; Glide's RoundedCorners rejects a radius of zero or less, so the pixel
        // value is raised to at least 1.
        int px = DisplayUtil.dip2px(context, radius);
        // CenterCrop runs first, so the corners are rounded on the cropped image.
        Glide.with(context).load(url).apply(new RequestOptions().override(width, height)
                .transforms(new CenterCrop(), new RoundedCorners(Math.max(px, 1)))
                .placeholder(R.mipmap.def_car_img).error(R.mipmap.def_car_img)).into(imageView);
    }
}
