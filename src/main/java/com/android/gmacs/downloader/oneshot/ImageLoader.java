package com.android.gmacs.downloader.oneshot;

/**
 * The chat's one request queue, and the picture fetcher that shares it.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private final RequestQueue requestQueue = new RequestQueue();
    private final ImageFetcher imageFetcher = new ImageFetcher();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }

    public ImageFetcher getImageFetcher() {
        return imageFetcher;
    }
}
