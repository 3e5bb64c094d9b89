/*
 * Actions a recording screen can request: start, stop, zoom, focus, camera switch, photo, clip
 * composing, deleting the last clip and quitting.
 */
package com.android.gmacs.record.contract;

public interface RecordController {
    void  startRecord();

    // 调整变焦
    void  adjustZoom(float distance, int eventType);

    void  focus(float x, float y);

    void  stopRecord(boolean takePhoto, boolean byTimeUp, long elapsedTime);

    boolean switchCamera(boolean recording);

    void  takePhoto();

    void  composeClips() throws Exception;

    void deleteLastClip() throws Exception;

    void quit();
}
