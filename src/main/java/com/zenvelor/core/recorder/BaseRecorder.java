package com.zenvelor.core.recorder;

import android.hardware.Camera;

/**
 * Writes one clip file. A recorder that takes the camera itself (MediaRecorder) ignores the frames
 * and samples handed to it; a frame-writing recorder overrides the record methods.
 */
public abstract class BaseRecorder {

    private long timeStamp;

    public interface InfoEvents {
        void onState(int state);
    }

    public interface ErrorEvents {
        void onError(int what, String msg);
    }

    public abstract void initialize();

    public abstract void startRecording();

    public abstract void stopRecording();

    public abstract void setCamera(Camera camera, int cameraOrientation, boolean frontFacing);

    public void setPreviewSize(int width, int height) {
    }

    public void release() {
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void recordVideoFrame(BaseFrame frame) {
    }

    public void recordAudioSample(short[] samples, int channels, int count) {
    }

    public void recordAudioSample(byte[] samples, int channels, int count) {
    }
}
