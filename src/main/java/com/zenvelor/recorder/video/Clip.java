/*
 * Describes one recorded clip: its state, duration in milliseconds, file path, size, orientation
 * and first and last frame bitmaps. The fields are package-private so ClipWriter can fill them in,
 * and other code reads them through the getters.
 */
package com.zenvelor.recorder.video;

import android.graphics.Bitmap;

public class Clip {
    String id;
    int state;
    long duration;
    String path;
    int width, height;
    int orientation;
    Bitmap firstFrame, lastFrame;

    /**
     * Of these states ClipWriter only sets STATE_COMPOSED, once the file is finished and its
     * duration has been read.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_COMPOSING = 2;
    public static final int STATE_COMPOSED = 3;

    public String getId() { return id; }
    public int getState() { return state; }
    public long getDuration() { return duration; }
    public String getPath() { return path; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getOrientation() { return orientation; }
    public Bitmap getFirstFrame() { return firstFrame; }
    public Bitmap getLastFrame() { return lastFrame; }
}
