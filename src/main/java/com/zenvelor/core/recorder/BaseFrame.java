package com.zenvelor.core.recorder;

/**
 * One video frame (and/or audio samples) handed to a frame-writing recorder.
 */
public abstract class BaseFrame {

    public abstract void copyYUVData(byte[] data, int width, int height, int pixelFormat, int rotation, boolean isFront) throws Exception;

    public abstract void gatherFromGL(int textureId, int width, int height) throws Exception;

    public abstract boolean hasVideoFrame();

    public abstract void release();
}
