/*
 * Java front end for a native `IProcessingComponent`. The constructor registers a
 * `LiveDriverOutputCallback`, and `destroy` stops processing before unregistering it. Frames are
 * created and released through the component, so the frame wrappers' own `destroy` methods do
 * nothing. Input goes in through `process` or `processAndWait`. When the native side signals a new
 * result, every registered Handler is sent a coalesced `MESSAGE_FRAME_AVAILABLE`. The receiver
 * then calls `getLatestOutput` to fill a `LiveDriverOutputFrame`. EGL objects are passed down as
 * raw handles.
 */
package com.baidu.ar.livedriversdk;

import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LiveDriverProcessingComponent extends LiveDriverComponent implements LiveDriverOutputCallback.OutputCallbackListener {

    public final static String Name = LiveDriverSDKJavaConstants.LDSDK_PROCESSING_COMPONENT_NAME;

    public final static int MESSAGE_FRAME_AVAILABLE = 1;

    private IProcessingComponent component;
    private LiveDriverOutputCallback liveDriverOutputCallback;

    private final List<Handler> frameAvailableHandlers = new ArrayList<>();

    public LiveDriverProcessingComponent(IComponent component) {
        super();

        this.component = (IProcessingComponent) component;
        liveDriverOutputCallback = new LiveDriverOutputCallback(this);
        this.component.AddOutputCallback(liveDriverOutputCallback);

    }

    public void addFrameAvailableHandler(Handler handler) {
        synchronized (frameAvailableHandlers) {
            frameAvailableHandlers.add(handler);
        }
    }

    /**
     * The native input frame must later be released with `destroyInputFrame`.
     */
    public LiveDriverInputFrame createInputFrame() {
        IInputFrame iinputFrame = this.component.CreateInputFrame();
        LiveDriverInputFrame result = new LiveDriverInputFrame(iinputFrame);
        return result;
    }

    /**
     * The native output frame must later be released with `destroyOutputFrame`.
     */
    public LiveDriverOutputFrame createOutputFrame() {
        IOutputFrame ioutputFrame = this.component.CreateOutputFrame();
        LiveDriverOutputFrame result = new LiveDriverOutputFrame(ioutputFrame);
        return result;
    }

    /**
     * Stop runs first, so processing is halted before the Java callback is detached.
     */
    @Override
    void destroy() {
        component.Stop();
        component.RemoveOutputCallback(liveDriverOutputCallback);
    }

    public void destroyInputFrame(LiveDriverInputFrame inputFrame) {
        component.DestroyInputFrame(inputFrame.getInputFrame());
    }

    public void destroyOutputFrame(LiveDriverOutputFrame outputFrame) {
        component.DestroyOutputFrame(outputFrame.getOutputFrame());
    }

    /**
     * Fills the native output frame, then copies it into the Java fields; skipping the second step
     * leaves the wrapper showing the previous frame.
     */
    public void getLatestOutput(LiveDriverOutputFrame outputFrame) {
        this.component.GetLatestOutput(outputFrame.getOutputFrame());
        outputFrame.setFromOutputFrame();
    }

    public IProcessingComponent.RenderingMode getRenderingMode() {
        return component.GetRenderingMode();
    }

    public String getTrackingModel() {
        return component.GetCurrentTrackingModel();
    }

    /**
     * The first block returns early when no Handler is registered. The second posts a message only
     * to Handlers that do not already have one queued, so a slow consumer sees at most one pending
     * notification however many frames arrive.
     */
    @Override
    public void onFrameAvailable() {
        synchronized (frameAvailableHandlers) {
            if (frameAvailableHandlers.isEmpty()) {
                return;
            }
        }

        synchronized (frameAvailableHandlers) {
            for (Handler handler : frameAvailableHandlers) {
                if (!handler.hasMessages(MESSAGE_FRAME_AVAILABLE)) {
                    handler.sendMessage(handler.obtainMessage(MESSAGE_FRAME_AVAILABLE));
                }
            }
        }
    }

    /**
     * Passes the returned long straight through from the native call.
     */
    public long process(LiveDriverInputFrame inputFrame) {
        return component.Process(inputFrame.getInputFrame());
    }

    /**
     * Blocking variant that fills `outputFrame` directly. The Java fields still need
     * `setFromOutputFrame`, which only `getLatestOutput` calls here.
     */
    public void processAndWait(LiveDriverInputFrame inputFrame, LiveDriverOutputFrame outputFrame) {
        this.component.ProcessAndWait(inputFrame.getInputFrame(), outputFrame.getOutputFrame());
    }

    public void removeFrameAvailableHandler(Handler handler) {
        synchronized (frameAvailableHandlers) {
            frameAvailableHandlers.remove(handler);
        }
    }

    public boolean resetTracking() {
        return component.ResetTracking();
    }

    /**
     * Each EGL object becomes a long handle, and a null object gives 0. EGLObjectHandle.getHandle
     * throws UnsupportedOperationException when the handle does not fit in an int, as on 64-bit
     * devices, so getNativeHandle is used in that case.
     */
    public void setEGLDisplaySurface(EGLDisplay eglDisplay, EGLSurface eglSurface, EGLContext eglContext, int width, int height) {
        long displayHandle = 0;
        if (eglDisplay != null)
            try {
                displayHandle = eglDisplay.getHandle();
            } catch (UnsupportedOperationException ex) {
                displayHandle = eglDisplay.getNativeHandle();
            }


        long surfaceHandle = 0;
        try {
            // The catch below is reached only for a non-null surface, because a null surface
            // yields 0 without calling getHandle.
            surfaceHandle = eglSurface != null ? eglSurface.getHandle() : 0;
        } catch (UnsupportedOperationException ex) {
            surfaceHandle = eglSurface.getNativeHandle();
        }


        long contextHandle = 0;
        if (eglContext != null)
            try {
                contextHandle = eglContext.getHandle();
            } catch (UnsupportedOperationException ex) {
                contextHandle = eglContext.getNativeHandle();
            }

        component.SetEGLDisplaySurface(displayHandle, surfaceHandle, contextHandle, width, height);
    }

    public void setOptimizeForLowPowerDevices(boolean enabled) {
        component.SetOptimizeForLowPowerDevices(enabled);
    }

    public void setRenderingMode(IProcessingComponent.RenderingMode renderingMode) {
        component.SetRenderingMode(renderingMode);
    }

    public void setThrottleInput(boolean throttleInput) {
        component.SetThrottleInput(throttleInput);
    }

    public void setTrackingModel(String model) {
        component.SetCurrentTrackingModel(model);
    }

    public boolean shouldInputImage() {
        return component.ShouldInputImage();
    }

    public void start() {
        component.Start();
    }

    public void stop() {
        component.Stop();
    }

}
