package com.android.gmacs.record.contract;

/**
 * Declarations only. In onRecordTick, durationStatus decides whether millis is elapsed or
 * remaining time.
 */
public interface RecordEventListener {
    // 预览开始
    void onPreviewStarted();

    // 预览结束
    void onPreviewStopped();

    /**
     * 录制时长
     *
     * @param durationStatus 录制时长状态
     * @param millis         录制时长或录制剩余时长
     */
    void onRecordTick(boolean durationStatus, long millis);

    // 加入或删除视频
    void onRecordDurationChanged(long durationMillis);

    // 预览被缩放
    void onZoomChanged(float scale);
}
