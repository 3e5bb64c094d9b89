package com.android.gmacs.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.gmacs.downloader.oneshot.ImageFetcher;
import com.android.gmacs.downloader.oneshot.ImageLoader;
import com.android.gmacs.downloader.oneshot.VolleyError;

/**
 * An image of the media viewer that can grow out of the bubble it was opened from and shrink
 * back into it. The animation parameters carry the bubble's size and position on screen.
 */
public class AnimatedImageView extends ImageView {

    public interface OnImageLoadListener {
        void onImageLoaded();

        void onImageLoadFailed();
    }

    public interface OnAnimationFinishListener {
        void onAnimationFinish();
    }

    private static final long DEFAULT_DURATION = 200;

    private VideoParams animateParam;
    private RectF overClip;
    private OnImageLoadListener onImageLoadListener;
    private String displayUrl;

    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverClip(RectF overClip) {
        this.overClip = overClip;
    }

    /**
     * startX and startY are the bubble's width and height, endX and endY its left and top, the
     * timestamp the animation's length; finished set means the enter animation is due.
     */
    public void setAnimateParam(VideoParams params) {
        animateParam = params;
    }

    public void setOnImageLoadListener(OnImageLoadListener listener) {
        onImageLoadListener = listener;
    }

    /**
     * Shows the thumbnail first, then the full picture; the listener hears how the full picture
     * went.
     */
    public void loadImage(final int thumbWidth, final int thumbHeight, String thumbnailUrl, final String url) {
        displayUrl = url;
        final ImageFetcher fetcher = ImageLoader.getInstance().getImageFetcher();
        if (!TextUtils.isEmpty(thumbnailUrl) && !TextUtils.equals(thumbnailUrl, url)) {
            fetcher.get(thumbnailUrl, new ImageFetcher.ImageLoadCallbacks.ImageResponseListener() {
                @Override
                public void onResponse(ImageFetcher.ImageLoadCallbacks.ImageResponse response, boolean isImmediate) {
                    if (getDrawable() == null && TextUtils.equals(url, displayUrl)) {
                        setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, thumbWidth, thumbHeight, ScaleType.CENTER_INSIDE, 0, 0);
        }
        if (TextUtils.isEmpty(url)) {
            if (onImageLoadListener != null) {
                onImageLoadListener.onImageLoadFailed();
            }
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        fetcher.get(url, new ImageFetcher.ImageLoadCallbacks.ImageResponseListener() {
            @Override
            public void onResponse(ImageFetcher.ImageLoadCallbacks.ImageResponse response, boolean isImmediate) {
                if (!TextUtils.equals(url, displayUrl)) {
                    return;
                }
                onFullImage(response.getBitmap());
                if (animateParam != null && animateParam.finished) {
                    animateParam.finished = false;
                    animateEnter();
                }
                if (onImageLoadListener != null) {
                    onImageLoadListener.onImageLoaded();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (TextUtils.equals(url, displayUrl) && onImageLoadListener != null) {
                    onImageLoadListener.onImageLoadFailed();
                }
            }
        }, width, height, ScaleType.CENTER_INSIDE, 0, 0);
    }

    /**
     * Puts the loaded full picture in place; a zoomable subclass re-fits it.
     */
    protected void onFullImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Shrinks back to the bubble it came from, then tells the listener. Without parameters the
     * listener is told at once.
     */
    public void animateFromDrawable(final OnAnimationFinishListener listener) {
        if (animateParam == null || getWidth() == 0 || getHeight() == 0) {
            if (listener != null) {
                listener.onAnimationFinish();
            }
            return;
        }
        float[] target = target();
        animate().scaleX(target[0]).scaleY(target[1]).translationX(target[2]).translationY(target[3])
                .setDuration(duration()).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAnimationFinish();
                }
            }
        }).start();
    }

    private void animateEnter() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float[] from = target();
        setScaleX(from[0]);
        setScaleY(from[1]);
        setTranslationX(from[2]);
        setTranslationY(from[3]);
        animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(duration()).start();
    }

    /**
     * Scale and offset that put this view over the bubble.
     */
    private float[] target() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float scaleX = animateParam.startX > 0 ? (float) animateParam.startX / getWidth() : 0.2f;
        float scaleY = animateParam.startY > 0 ? (float) animateParam.startY / getHeight() : 0.2f;
        float centerX = animateParam.endX + animateParam.startX / 2f;
        float centerY = animateParam.endY + animateParam.startY / 2f;
        float translationX = centerX - (location[0] + getWidth() / 2f);
        float translationY = centerY - (location[1] + getHeight() / 2f);
        return new float[]{scaleX, scaleY, translationX, translationY};
    }

    private long duration() {
        return animateParam != null && animateParam.timestamp > 0 ? animateParam.timestamp : DEFAULT_DURATION;
    }

    public RectF getOverClip() {
        return overClip;
    }
}
