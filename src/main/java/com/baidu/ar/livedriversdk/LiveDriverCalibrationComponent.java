/*
 * Java front end for the native calibration component. It starts calibration, reports calibration
 * state, and relays native started, succeeded and failed callbacks to registered Android Handlers
 * as empty messages with codes 1, 2 and 3. The constructor registers one adapter with the native
 * component and destroy removes it. One lock on the handler list guards add, remove and dispatch.
 */
package com.baidu.ar.livedriversdk;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LiveDriverCalibrationComponent extends LiveDriverComponent
        implements
        LiveDriverCalibrationCallback.CalibrationCallbackListener {
    public static final int MESSAGE_CALIBRATION_STARTED = 1;
    public static final int MESSAGE_CALIBRATION_SUCCEEDED = 2;
    public static final int MESSAGE_CALIBRATION_FAILED = 3;
    public static final String Name = LiveDriverSDKJavaConstants.LDSDK_CALIBRATION_COMPONENT_NAME;

    private ICalibrationComponent component;
    private LiveDriverCalibrationCallback liveDriverCalibrationCallback;
    private final List<Handler> calibrationHandlers = new ArrayList<>();

    public LiveDriverCalibrationComponent(IComponent component) {
        // The cast fails for any other component type, and LiveDriver's reflective loader catches
        // that and skips the component.
        this.component = (ICalibrationComponent) component;
        this.liveDriverCalibrationCallback = new LiveDriverCalibrationCallback(this);
        this.component.AddCalibrationCallback(this.liveDriverCalibrationCallback);
    }

    /**
     * Calibrate
     */
    public void calibrate() {
        this.component.Calibrate();
    }

    @Override
    void destroy() {
        // Only the native callback is detached; the handler list is not cleared.
        this.component.RemoveCalibrationCallback(this.liveDriverCalibrationCallback);
    }

    /**
     * Can start calibration
     *
     * @return boolean
     */
    public boolean isCalibratable() {
        return component.IsCalibratable();
    }

    /**
     * Is calibrated
     *
     * @return boolean
     */
    public boolean isCalibrated() {
        return component.IsCalibrated();
    }

    /**
     * Is calibrating
     *
     * @return boolean
     */
    public boolean isCalibrating() {
        return component.IsCalibrating();
    }

    @Override
    public void onCalibrationFailed() {
        // Each Handler gets only the what code, with no payload, queued for its Looper thread.
        // Holding the lock keeps add and remove from changing the list during the loop.
        synchronized (calibrationHandlers) {
            for (Handler calibrationHandler : this.calibrationHandlers) {
                calibrationHandler.sendEmptyMessage(MESSAGE_CALIBRATION_FAILED);
            }
        }
    }

    @Override
    public void onCalibrationStarted() {
        synchronized (calibrationHandlers) {
            for (Handler calibrationHandler : this.calibrationHandlers) {
                calibrationHandler.sendEmptyMessage(MESSAGE_CALIBRATION_STARTED);
            }
        }
    }

    @Override
    public void onCalibrationSucceeded() {
        synchronized (calibrationHandlers) {
            for (Handler calibrationHandler : this.calibrationHandlers) {
                calibrationHandler.sendEmptyMessage(MESSAGE_CALIBRATION_SUCCEEDED);
            }
        }
    }

    /**
     * Add a calibration handler
     *
     * @param handler android handler
     */

    public void addCalibrationHandler(Handler handler) {
        synchronized (calibrationHandlers) {
            // Duplicates are allowed: a Handler added twice gets each message twice, and each
            // remove call drops one entry.
            calibrationHandlers.add(handler);
        }
    }

    /**
     * Remove calibration hander
     *
     * @param handler android handler
     */
    public void removeCalibrationHandler(Handler handler) {
        synchronized (calibrationHandlers) {
            calibrationHandlers.remove(handler);
        }
    }
}
