/*
 * Callback interface through which a recorder reports recording progress per clip index, changes
 * to the clip list, compose progress and completion, and errors, each as a separate method call.
 */
package com.zenvelor.recorder.video;

import com.zenvelor.core.recorder.BaseFrame;

/**
 * Events of a {@link VideoRecorderApi}: recording, clips and composing.
 */
public interface RecorderListener {
    void onRecordStarted(int index);

    void onRecording(int index, long duration);

    void onRecordStopped(int index);

    void onRecordingFrame(BaseFrame frame);

    void onClipAdded(int index);

    void onClipDataChanged(int index, String field);

    void onClipStateChanged(int index);

    void onClipDeleted(int index);

    void onClipMoved(int fromIndex, int toIndex);

    void onComposeBegin();

    void onComposing(int progress);

    /**
     * JSON {"success": bool, "out_path": file}.
     */
    void onComposeFinished(String result);

    void onError(int code, String message);
}
