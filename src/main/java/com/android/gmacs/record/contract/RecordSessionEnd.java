/*
 * Single callback for the end of a recording session.
 */
package com.android.gmacs.record.contract;

public interface RecordSessionEnd {
    /**
     * 录制完成退出点。
     */
    void onSessionEnd();
}
