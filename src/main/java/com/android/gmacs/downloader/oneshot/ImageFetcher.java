/*
 * Reads the whole picture into memory on a two-thread pool, from HTTP(S) or from a file path. It
 * then decodes the picture at a power-of-two reduction and scales it exactly to fit the limits.
 * The listener gets the outcome through a handler on the main thread, either a bitmap or a
 * VolleyError, and never both. Any exception while reading or decoding becomes that error.
 */
package com.android.gmacs.downloader.oneshot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from a local path or a URL, scaled down to fit the given size, and answers on
 * the main thread.
 */
public class ImageFetcher {

    public interface ImageLoadCallbacks {
        interface ImageResponseListener {
            void onResponse(ImageResponse response, boolean isImmediate);

            void onErrorResponse(VolleyError error);
        }

        class ImageResponse {
            private final Bitmap bitmap;
            private final String url;

            public ImageResponse(Bitmap bitmap, String url) {
                this.bitmap = bitmap;
                this.url = url;
            }

            public Bitmap getBitmap() {
                return bitmap;
            }

            public String getRequestUrl() {
                return url;
            }
        }
    }

    /**
     * At most two pictures are read and decoded at once; further calls wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fits the picture inside maxWidth by maxHeight (0 for no limit). The scale type and the two
     * trailing values are kept for callers that crop; fitting inside serves them all here.
     */
    public void get(final String url, final ImageLoadCallbacks.ImageResponseListener listener, final int maxWidth,
                    final int maxHeight, ImageView.ScaleType scaleType, int roundCorner, int flags) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                VolleyError error = null;
                try {
                    byte[] data = read(url);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first pass only fills outWidth and outHeight, without allocating
                    // pixels, so the sample size can be chosen before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    int sample = 1;
                    // Doubles the sample while halving again would still meet the limit. Example:
                    // for 4000 wide and maxWidth 1000, 4000/2 and 4000/4 both reach 1000, but
                    // 4000/8 is 500, so sample stays 4 and about 1000 pixels are decoded.
                    while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                            || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
                        sample *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sample;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    if (bitmap == null) {
                        error = new VolleyError("not a picture: " + url);
                    } else {
                        // The limit that needs the smaller scale wins. Example: for 1200×900 with
                        // limits 1000×500, width gives 0.833, but 900×0.833 is 750, above 500, so
                        // scale becomes 0.556 and the result is about 666×500.
                        float scale = 1f;
                        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
                            scale = (float) maxWidth / bitmap.getWidth();
                        }
                        if (maxHeight > 0 && bitmap.getHeight() * scale > maxHeight) {
                            scale = (float) maxHeight / bitmap.getHeight();
                        }
                        if (scale < 1f) {
                            // Math.max keeps each side at least one pixel when a very thin picture
                            // is scaled down.
                            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                        }
                    }
                } catch (Exception e) {
                    error = new VolleyError(e);
                }
                final Bitmap result = bitmap;
                final VolleyError failure = error;
                // The listener is always called on the main thread, so it may touch views.
                // isImmediate is always false here, because every answer comes after a background
                // load.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onErrorResponse(failure);
                        } else {
                            listener.onResponse(new ImageLoadCallbacks.ImageResponse(result, url), false);
                        }
                    }
                });
            }
        });
    }

    private static byte[] read(String url) throws Exception {
        InputStream in;
        HttpURLConnection connection = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                in = connection.getInputStream();
            } catch (Exception e) {
                // getInputStream throws for failed connections and for HTTP error statuses, so the
                // connection is released here before the exception reaches get.
                connection.disconnect();
                throw e;
            }
        } else {
            in = new java.io.FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
        }
        // The stream is closed and the connection released whether or not copying succeeds.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
