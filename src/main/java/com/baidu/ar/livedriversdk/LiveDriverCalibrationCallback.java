/*
 * Adapts the base calibration callback to a Java listener by forwarding the failed, started and
 * succeeded events to the matching listener methods. With a null listener, all three do nothing.
 */
package com.baidu.ar.livedriversdk;

final class LiveDriverCalibrationCallback extends ICalibrationCallback {

    private CalibrationCallbackListener listener;

    LiveDriverCalibrationCallback(CalibrationCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnCalibrationFailed() {
        if (listener != null) {
            listener.onCalibrationFailed();
        }
    }

    @Override
    public void OnCalibrationStarted() {
        if (listener != null) {
            listener.onCalibrationStarted();
        }
    }

    @Override
    public void OnCalibrationSucceeded() {
        if (listener != null) {
            listener.onCalibrationSucceeded();
        }
    }

    interface CalibrationCallbackListener {
        void onCalibrationFailed();

        void onCalibrationStarted();

        void onCalibrationSucceeded();
    }
}
