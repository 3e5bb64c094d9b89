package com.android.gmacs.downloader.resumable;

/**
 * State of one download. The value is what the database and the JSON record store.
 */
public enum DownloadState {
    loading(1),
    paused(2),
    finished(3),
    failed(4);

    final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
