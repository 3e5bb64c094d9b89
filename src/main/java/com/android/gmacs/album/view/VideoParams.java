/*
 * Holds a start point, an end point, a timestamp and a finished flag as package-private fields,
 * filled in by the package-private constructor.
 */
package com.android.gmacs.album.view;

public class VideoParams {
    int startX;
    int startY;
    int endX;
    int endY;
    long timestamp;
    boolean finished;

    VideoParams(int startX, int startY, int endX, int endY, long timestamp, boolean finished) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.timestamp = timestamp;
        this.finished = finished;
    }
}
