/*
 * Reports download progress in bytes, a failure code, or the finished result.
 */
package com.android.gmacs.downloader.resumable;

public interface DownloadCallback<T> {
    void onProgress(long totalLength, long currentLength);

    void onError(int responseCode);

    void onSuccess(T result);
}
