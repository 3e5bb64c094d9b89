/*
 * Shows one picture per view, loading http and https URLs through a process-wide Volley queue and
 * decoding anything else as a file on BackgroundExecutor. Each setImageUrl cancels the previous
 * network request and records the new url as the current one. Both load paths compare their source
 * with that field before touching the view, so a recycled view drops a late result meant for an
 * earlier url. imageWidth and imageHeight must be set before setImageUrl, because both loaders
 * read them.
 */
package com.android.gmacs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.gmacs.compress.BackgroundExecutor;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * An ImageView that shows a picture from a URL or a local path: the default image while it loads,
 * the error image when it fails. Setters chain, so a bind reads
 * setDefaultImageResId(..).setErrorImageResId(..).setImageUrl(url).
 */
public class NetworkImageView extends ImageView {

    /** Pixel sizes asked of the image server. */
    public static final int AVATAR_SIZE = 160;
    public static final int AVATAR_IMAGE_SIZE = 160;
    public static final int IMG_RESIZE = 160;
    public static final int IMAGE_SIZE = 480;
    public static final int DEFAULT_IMAGE_SIZE = 240;

    /**
     * Shared by all instances and created lazily from the application context, so the queue holds
     * no activity.
     */
    private static RequestQueue requestQueue;

    private int defaultImageResId;
    private int errorImageResId;
    private String url;
    /**
     * Exists only for network loads; a file decode cannot be cancelled and relies only on the url
     * check.
     */
    private ImageRequest request;
    private int imageWidth;
    private int imageHeight;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NetworkImageView setDefaultImageResId(int resId) {
        defaultImageResId = resId;
        return this;
    }

    public NetworkImageView setErrorImageResId(int resId) {
        errorImageResId = resId;
        return this;
    }

    /**
     * Does nothing while the view has no layout params yet; the same holds for setViewHeight.
     */
    public NetworkImageView setViewWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
        }
        return this;
    }

    public NetworkImageView setViewHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
        return this;
    }

    /**
     * The size the picture is wanted at; it is decoded no larger than this.
     */
    public NetworkImageView setImageWidth(int width) {
        imageWidth = width;
        return this;
    }

    public NetworkImageView setImageHeight(int height) {
        imageHeight = height;
        return this;
    }

    /**
     * A group's picture: the first member's avatar stands for the group.
     */
    public void setImageUrls(String[] urls) {
        // A null or empty array becomes a null url, which shows the error image.
        setImageUrl(urls != null && urls.length > 0 ? urls[0] : null);
    }

    public void setImageUrl(String url) {
        if (request != null) {
            request.cancel();
            request = null;
        }
        this.url = url;
        // The default image is shown first, so an old picture never stays visible while the new
        // one loads.
        showRes(defaultImageResId);
        if (TextUtils.isEmpty(url)) {
            // Falls back to the default image when no error image is set; no load is started.
            showRes(errorImageResId != 0 ? errorImageResId : defaultImageResId);
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            loadRemote(url);
        } else {
            loadLocal(url.startsWith("file://") ? url.substring(7) : url);
        }
    }

    public String getImageUrl() {
        return url;
    }

    private void loadRemote(final String url) {
        // imageWidth and imageHeight are the largest decode size, where Volley treats 0 as
        // unbounded. RGB_565 uses two bytes per pixel and has no alpha. Volley delivers both
        // callbacks on the main thread.
        request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // Compares the url this request was made for with the view's current one, so a
                // response for a replaced url is dropped.
                if (TextUtils.equals(url, NetworkImageView.this.url)) {
                    setImageBitmap(response);
                }
            }
        }, imageWidth, imageHeight, ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (TextUtils.equals(url, NetworkImageView.this.url)) {
                    showRes(errorImageResId);
                }
            }
        });
        queue(getContext()).add(request);
    }

    private void loadLocal(final String path) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the file's dimensions, so the sample size is chosen
                // before any pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                int wantWidth = imageWidth > 0 ? imageWidth : IMAGE_SIZE;
                int wantHeight = imageHeight > 0 ? imageHeight : IMAGE_SIZE;
                // Keeps doubling while both halved dimensions still meet the wanted size, which
                // defaults to IMAGE_SIZE when unset. For example, 4000x3000 wanted at 480x480 goes
                // 1, 2, 4 and stops because 375 < 480, giving a 1000x750 bitmap. An unreadable
                // file does not enter the loop, and the second decode returns null.
                while (options.outWidth / (sample * 2) >= wantWidth && options.outHeight / (sample * 2) >= wantHeight) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.equals(path, url) && !TextUtils.equals("file://" + path, url)) {
                            return;
                        }
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        } else {
                            showRes(errorImageResId);
                        }
                    }
                });
            }
        });
    }

    private void showRes(int resId) {
        // Resource id 0 means none, so the drawable is cleared instead.
        if (resId != 0) {
            setImageResource(resId);
        } else {
            setImageDrawable(null);
        }
    }

    /**
     * synchronized so two first calls from different threads cannot create two queues.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
