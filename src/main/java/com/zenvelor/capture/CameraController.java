/*
 * Drives one Android camera through the legacy android.hardware.Camera API and reports its events
 * to an ICameraListener. openCamera starts a CameraThread that opens the device and loads its
 * parameters. The thread then waits on openCondition until setSurfaceTexture or setSurfaceHolder
 * supplies a surface, and only then starts the preview. cameraDevice, cameraParameters and
 * previewInfo are shared between that thread and the caller's methods, and most listener events
 * are posted to a main-looper handler so they reach the listener on the main thread. closeCamera,
 * switchCamera and release tear down or replace the device, and all of them go through
 * CameraHolder.
 */
package com.zenvelor.capture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zenvelor.core.ICamera;
import com.zenvelor.core.ICameraListener;
import com.zenvelor.core.other.MemorySafetyHandler;

import java.util.List;

/**
 * The controller registers itself as the device's zoom listener and, when preview callbacks are
 * enabled, as its preview frame callback in startPreview; the ICamera methods are the outward API.
 */
public class CameraController implements Camera.OnZoomChangeListener, Camera.PreviewCallback, ICamera
{
    /**
     * captureMode picks the preview-size strategy in configureParameters: SHORT matches the
     * requested width and height and may install the frame callback, while LONG starts from the
     * device's preferred video size.
     */
    public static final int CAMERA_MODE_SHORT = 100;
    public static final int CAMERA_MODE_LONG = 101;

    /**
     * These are bit flags for applyParameters, where -1 sets every bit; SETUP_PREVIEW's value 1 is
     * also the message code the handler answers with onCameraPreviewed.
     */
    public static final int SETUP_PREVIEW = 1;
    public static final int FIRST_TIME_INIT = 2;
    public static final int CLEAR_SCREEN_DELAY = 3;
    public static final int SWITCH_CAMERA = 5;

    /**
     * Message codes for eventHandler; closeCamera removes every code below MSG_END before
     * returning.
     */
    public static final int MSG_START_PREVIEW_DONE = 1;
    public static final int MSG_OPEN_CAMERA_DONE = 2;
    public static final int MSG_OPEN_CAMERA_FAIL = 3;
    public static final int MSG_CAMERA_DISABLE = 4;
    public static final int MSG_CAMERA_CLOSED = 5;
    public static final int MSG_FLASH_CLOSED = 6;
    public static final int MSG_FLASH_OPENED = 7;
    public static final int MSG_SWITCH_CAMERA_START_ANIMATION = 8;
    public static final int MSG_SIZE_CONFIRMED = 9;
    public static final int MSG_OPEN_CAMERA_PRE_OPEN = 10;

    /**
     * cameraState starts as STATE_DISABLED, and the code below moves it between IDLE,
     * PREVIEW_STARTED and PREVIEW_STOPPED.
     */
    public static final int STATE_IDLE = 0x100;
    public static final int STATE_FOCUSING = 0x101;
    public static final int STATE_OPEN_DONE = 0x102;
    public static final int STATE_OPEN_FAIL = 0x103;
    public static final int STATE_DISABLED = 0x104;
    public static final int STATE_CLOSED = 0x105;
    public static final int STATE_PREVIEW_STOPPED = 0x106;
    public static final int STATE_PREVIEW_STARTED = 0x107;

    public static final int MSG_CHECK_DISPLAY_ROTATION = 0;
    public static final int MSG_END = 16;

    private Context mContext;
    private ICameraListener listener;

    private CameraManager.CameraDevice cameraDevice;
    private Camera.Parameters cameraParameters;

    private int captureMode = CAMERA_MODE_SHORT;

    private int cameraState = STATE_DISABLED;
    private CameraThread cameraThread;
    /**
     * Gate between CameraThread and the surface setters: the thread blocks on it, and a surface
     * setter or cancel opens it.
     */
    private ConditionVariable openCondition = new ConditionVariable();

    private int cameraId;
    private boolean isFrontCamera = false; // 是否前置摄像头
    private boolean flashOpen = false; // flash 开启
    private boolean previewing = false; // 是否预览状态

    private CameraEventHandler eventHandler; // 事件handler

    private int displayRotation = 0;
    private int mOrientation = 0;

    private SurfaceTexture surfaceTexture; // 预览时的SurfaceTexture
    private SurfaceHolder surfaceHolder; // 预览时的SurfaceHolder

    private boolean previewCallbackEnabled = true; // 预览回调

    private int width;
    private int height;

    /**
     * Shared record of camera id, facing, preview size and preview degree, read by frame, photo
     * and handler callbacks.
     */
    private PreviewInfo previewInfo;

    public CameraController(Context context, ICameraListener listener, int width, int height, boolean previewCallbackEnabled)
    {
        this.mContext = context;
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.previewCallbackEnabled = previewCallbackEnabled;
        this.previewInfo = new PreviewInfo();

        // Bound to the main looper, so every message sent through it reaches the listener on the
        // main thread, whatever thread sends it.
        this.eventHandler = new CameraEventHandler(this, Looper.getMainLooper());
    }

    @Override
    public boolean openCamera(boolean isFrontCamera)
    {
        // False is returned only when the device lacks the camera feature; otherwise true comes
        // back before the camera is opened, and the outcome arrives later as MSG_OPEN_CAMERA_DONE
        // or MSG_OPEN_CAMERA_FAIL.
        if (!isCameraSupported())
        {
            return false;
        }

        this.isFrontCamera = isFrontCamera;

        if (this.isFrontCamera)
            cameraId = CameraHolder.getInstance().getFrontCameraId();
        else
            cameraId = CameraHolder.getInstance().getBackCameraId();

        previewInfo.cameraId = cameraId;
        previewInfo.isFrontCamera = this.isFrontCamera;

        // Each call starts a fresh thread, which opens the device and then blocks until a surface
        // is set.
        cameraThread = new CameraThread();
        cameraThread.start();

        return true;
    }

    /**
     * 设置SurfaceTexture
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture)
    {
        // If the camera thread is already blocked this wakes it; if not, the condition stays open
        // and the thread passes straight through later.
        this.surfaceTexture = surfaceTexture;
        openCondition.open();
    }

    /**
     * 设置SurfaceHolder
     */
    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder)
    {
        this.surfaceHolder = surfaceHolder;
        openCondition.open();
    }

    /**
     * 获取相机对象
     */
    @Override
    public Camera getCamera()
    {
        // Valid only while a device is open; cameraDevice is null before the camera thread opens
        // it and after releaseCamera or release.
        return this.cameraDevice.getCamera();
    }

    /**
     * 关闭相机
     * @return 是否关闭成功
     */
    @Override
    public boolean closeCamera()
    {
        try
        {
            // The thread is cancelled and joined first, so it cannot open a device or start a
            // preview while the release below runs.
            if (this.cameraThread != null)
            {
                this.cameraThread.cancel();
                this.cameraThread.join();
                this.cameraThread = null;
                // cancel opened the condition; with no surface set it is closed again, so the next
                // open still waits for one.
                if (surfaceTexture == null && surfaceHolder == null)
                    openCondition.close();
                cameraState = STATE_IDLE;
            }
        } catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }

        // releaseCamera sets STATE_PREVIEW_STOPPED, so a second close in a row skips
        // cancelAutoFocus.
        if (cameraDevice != null && cameraState != STATE_PREVIEW_STOPPED)
        {
            cameraDevice.cancelAutoFocus();
        }
        stopPreview();
        releaseCamera();

        // The listener is told the flash is closed even when it was never opened, so its UI state
        // resets on every close.
        flashOpen = false;

        if (listener != null)
        {
            listener.onFlashClosed();
        }

        // Removes pending messages 0 to 15, including an MSG_OPEN_CAMERA_FAIL posted by a
        // cancelled thread, so nothing reaches the listener after close.
        for (int i = 0; i < MSG_END; i++)
        {
            if (eventHandler != null)
                eventHandler.removeMessages(i);
        }

        return true;
    }

    @Override
    public boolean switchCamera()
    {
        // Facing is toggled before anything is opened, so if the open below fails, isFrontCamera
        // and previewInfo already describe the new facing while the old device is released.
        isFrontCamera = !isFrontCamera;

        Log.d("ailey-l", "switchCamera isFrontCamera" + isFrontCamera);
        if (isFrontCamera)
        {
            cameraId = CameraHolder.getInstance().getFrontCameraId();

            // openFlash refuses the front camera, so the torch state is reset and the listener
            // told when switching to it.
            if (listener != null && flashOpen == true)
            {
                flashOpen = false;
                listener.onFlashClosed();
            }
        }
        else
        {
            cameraId = CameraHolder.getInstance().getBackCameraId();
        }

        previewInfo.isFrontCamera = isFrontCamera;
        previewInfo.cameraId = cameraId;

        // The old device goes back through CameraHolder before the other id is opened on the
        // caller's thread, unlike openCamera's background open.
        releaseCamera();

        try
        {
            cameraDevice = CameraHolder.getInstance().open(cameraId);
            cameraParameters = cameraDevice.getParameters();
        }
        catch (CameraException ex)
        {
            // The error code 8454402 is passed with the exception message, and false means no
            // device is open afterwards.
            if (listener != null)
                listener.onError(8454402, "相机硬件异常：" + ex.getMessage());
            return false;
        }

        refreshParameters();
        startPreview();
        cameraState = STATE_IDLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Sent only on API 14 and later; the handler takes no action for this code.
            eventHandler.sendEmptyMessage(MSG_SWITCH_CAMERA_START_ANIMATION);
        }

        if (listener != null)
        {
            listener.onCameraSwitched(isFrontCamera);
        }
        return true;
    }

    @Override
    public int getCameraState()
    {
        return cameraState;
    }

    @Override
    public int getPreviewDegree()
    {
        return previewInfo.previewDegree;
    }

    @Override
    public boolean isCameraSupported()
    {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public boolean isFrontCameraSupported()
    {
        // Queries every camera's info and returns true at the first front-facing one; with zero
        // cameras the loop is skipped and false is returned.
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for (int i = 0; i < numberOfCameras; i++)
        {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean checkCameraPermission()
    {
        // Checks through PackageManager whether this package holds the CAMERA grant.
        return mContext.getPackageManager().checkPermission(Manifest.permission.CAMERA,
           mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean focus(float screenX, float screenY)
    {
        startAutoFocus();
        return false;
    }

    /**
     * 手动触发相机自动对焦
     */
    private void startAutoFocus()
    {
        // The callback cancels autofocus as soon as the cycle reports, whether or not it
        // succeeded, so the focus mode set in configureParameters takes over again.
        cameraDevice.autoFocus(new Camera.AutoFocusCallback()
        {
            @Override
            public void onAutoFocus(boolean success, Camera camera)
            {
                cameraDevice.cancelAutoFocus();
            }
        });
    }

    @Override
    public boolean zoom(int level)
    {
        // The level goes into the cached parameters, and applyParameters with FIRST_TIME_INIT
        // reruns configureParameters and pushes them; false means the camera thread has not loaded
        // parameters yet.
        if (cameraParameters != null)
        {
            cameraParameters.setZoom(level);
            applyParameters(FIRST_TIME_INIT);
            return true;
        }
        return false;
    }

    public int getMaxZoom() {
        // Reads fresh parameters from the device, falls back to the cached copy if that read gives
        // null, and gives 0 when no device is open.
        if (cameraDevice != null) {
            Camera.Parameters parameters = cameraDevice.getParameters();
            if (parameters == null)
                parameters = cameraParameters;
            return parameters.getMaxZoom();
        }
        return 0;
    }

    @Override
    public void onZoomChange(int value, boolean stopped, Camera camera)
    {

    }

    @Override
    public boolean takePhoto()
    {
        // Only the JPEG callback is passed; the shutter, raw and postview callbacks are null.
        cameraDevice.takePicture(null, null, null,  pictureCallback);
        return true;
    }

    // 拍照的回调
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            // The JPEG bytes go out with the current preview degree so the listener can rotate the
            // image, and the preview is restarted because the platform stops it after a picture is
            // taken.
            listener.onTakenPhoto(data, previewInfo.previewDegree);
            cameraDevice.startPreview();
        }
    };

    @Override
    public boolean openFlash()
    {
        // Torch mode is refused for the front camera and before the camera thread has loaded
        // parameters.
        if (isFrontCamera || cameraParameters == null)
        {
            return false;
        }

        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        applyParameters(FIRST_TIME_INIT);

        flashOpen = true;

        // The open is reported through the handler, so onFlashOpened runs on the main thread.
        eventHandler.sendEmptyMessage(MSG_FLASH_OPENED);

        return true;
    }

    @Override
    public boolean closeFlash()
    {
        if (cameraParameters == null)
        {
            return false;
        }

        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        applyParameters(FIRST_TIME_INIT);

        flashOpen = false;

        eventHandler.sendEmptyMessage(MSG_FLASH_CLOSED);
        return true;
    }

    @Override
    public boolean isFlashOpen()
    {
        return flashOpen;
    }

    @Override
    public boolean isCameraFront()
    {
        return isFrontCamera;
    }

    @Override
    public boolean isFlashSupported()
    {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public void release()
    {
        Log.d("ailey-l", "camera release");
        // The handler is released and dropped first; from then on the camera thread's failure path
        // skips its message because eventHandler is null.
        if (eventHandler != null)
        {
            eventHandler.release();
            eventHandler = null;
        }

        if (cameraThread != null)
        {
            // Stopped and joined as in closeCamera, so the thread neither waits on forever nor
            // opens a camera after the device below is released.
            cameraThread.cancel();
            try
            {
                cameraThread.join();
            } catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
            cameraThread = null;
        }

        // The device is released directly, and CameraHolder is released as well.
        if (cameraDevice != null)
        {
            cameraDevice.release();
            cameraDevice = null;
        }

        CameraHolder.getInstance().release();

        // With the context and listener cleared, isCameraSupported can no longer run, so this
        // controller cannot be reopened.
        listener = null;
        mContext = null;
    }

    /**
     * Preview的回调
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        // Frames arrive as NV21, set in startPreview, and go out with the size from
        // configureParameters and the degree from updateRotation.
        if (listener != null)
        {
            listener.onPreviewFrame(data, previewInfo.previewWidth,
                    previewInfo.previewHeight, previewInfo.previewDegree, previewInfo.isFrontCamera);
        }
    }

    private void refreshParameters()
    {
        cameraDevice.getParameters();
    }

    /**
     * 启动Camera预览
     */
    private void startPreview()
    {
        // Does nothing until a device is open.
        if (cameraDevice == null)
        {
            return;
        }

        // Device errors go straight to the listener with code 8454401 and the platform's error
        // number appended to the message.
        cameraDevice.setErrorCallback(new Camera.ErrorCallback()
        {
            @Override
            public void onError(int error, Camera camera)
            {
                if (listener != null)
                {
                    String message = "相机代理异常：" + error;
                    listener.onError(8454401, message);
                }
            }
        });

        if (cameraState == STATE_PREVIEW_STOPPED)
        {
            stopPreview();
        }

        // NV21 is the byte layout that onPreviewFrame passes on to the listener.
        cameraParameters.setPreviewFormat(ImageFormat.NV21);

        // Orientation is computed before applyParameters because configureParameters passes
        // mOrientation to the preview-size choice.
        updateRotation();

        // -1 sets both flag bits, so the parameters are fully reconfigured before preview starts.
        applyParameters(-1);

        cameraDevice.setDisplayOrientation(mOrientation);

        // Either surface, or both, may be given to the device; at least one was set before the
        // camera thread got here.
        if (surfaceTexture != null)
        {
            cameraDevice.setPreviewTexture(surfaceTexture);
        }

        if (surfaceHolder != null)
        {
            Log.d("ailey-l", "setPreviewDisplay mSurfaceHolder");
            cameraDevice.setPreviewDisplay(surfaceHolder);
        }

        if (captureMode == CAMERA_MODE_SHORT)
        {
            if (previewCallbackEnabled)
            {
                cameraDevice.setPreviewCallback(CameraController.this);
            }

            if (cameraParameters != null)
            {
                cameraParameters.getPreviewSize();
            }
        }

        cameraDevice.setZoomChangeListener(CameraController.this);
        cameraDevice.startPreview();

        // Autofocus is started only when the open id is the back camera's.
        if (cameraId == CameraHolder.getInstance().getBackCameraId()) {
            startAutoFocus();
        }

        previewing = true;
        cameraState = STATE_PREVIEW_STARTED;
        // Posts the confirmed preview width, height and degree so the listener gets them on the
        // main thread.
        eventHandler.sendEmptyMessage(MSG_SIZE_CONFIRMED);
    }

    private void stopPreview()
    {
        if (cameraDevice != null && cameraState != STATE_PREVIEW_STOPPED)
        {
            cameraDevice.setDisplayOrientation(mOrientation);
        }

        previewing = false;
        cameraState = STATE_PREVIEW_STARTED;
    }

    private void updateRotation()
    {
        // mContext must be an Activity; another Context makes this cast throw.
        displayRotation = CameraUtil.getDisplayRotation((Activity)mContext);
        mOrientation = CameraUtil.getDisplayOrientation(displayRotation, cameraId);

        // A back camera always uses mOrientation. A front camera at display rotation 0 or 180 adds
        // 180, so an mOrientation of 270 gives (270 + 180) % 360 = 90; at 90 or 270 it keeps
        // mOrientation.
        if (displayRotation != 0 && displayRotation != 180)
        {
            previewInfo.previewDegree = isFrontCamera ? (mOrientation ) % 360 : mOrientation;
        }
        else
        {
            previewInfo.previewDegree = isFrontCamera ? (mOrientation + 180) % 360 : mOrientation;
        }

        Log.d("ailey-l", "mRotation=" + displayRotation + " mOrientation=" + mOrientation + " sharedData.previewDegrees=" + previewInfo.previewDegree + " isFrontCamera" + isFrontCamera);
    }

    private void releaseCamera()
    {
        if (cameraDevice != null)
        {
            // Callbacks are cleared before the device goes back through CameraHolder, so no frame,
            // zoom or error callback reaches this controller afterwards.
            cameraDevice.setPreviewCallbackWithBuffer(null);
            cameraDevice.setZoomChangeListener(null);
            cameraDevice.setErrorCallback(null);
            CameraHolder.getInstance().release();
            cameraDevice = null;
            // STATE_PREVIEW_STOPPED is what closeCamera checks before cancelling autofocus.
            cameraState = STATE_PREVIEW_STOPPED;

            if (listener != null)
            {
                // Called directly on the caller's thread, and only when a device was open.
                listener.onCameraClosed(isFrontCamera);
            }
        }
    }

    private void applyParameters(int updateSet)
    {
        // Either flag runs configureParameters, so -1 runs it twice and FIRST_TIME_INIT alone runs
        // it once; the cached parameters are pushed afterwards whenever a device is open.
        if ((updateSet & SETUP_PREVIEW) != 0)
        {
            configureParameters();
        }

        if ((updateSet & FIRST_TIME_INIT) != 0)
        {
            configureParameters();
        }

        if (cameraDevice != null)
        {
            cameraDevice.setParameters(cameraParameters);
        }
    }

    /**
     * 配置相机参数
     */
    private void configureParameters()
    {
        // Returns without effect until the camera thread has loaded parameters.
        if (cameraParameters == null)
        {
            return;
        }

        // A failure listing fps ranges leaves the list null, and that null is what goes to
        // getOptimalPreviewFps.
        List<int[]> fps = null;
        try
        {
            fps = cameraParameters.getSupportedPreviewFpsRange();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        final int[] maxFps = CameraUtil.getOptimalPreviewFps(fps);
        if (maxFps != null)
        {
            cameraParameters.setPreviewFpsRange(maxFps[0], maxFps[1]);

        }

        final List<Camera.Size> supportedPreviewSize = cameraParameters.getSupportedPreviewSizes();
        final List<Camera.Size> supportedPictureSize = cameraParameters.getSupportedPictureSizes();

        Camera.Size appropriatePreviewSize = null;
        if (captureMode == CAMERA_MODE_SHORT)
        {
            appropriatePreviewSize = CameraUtil.getOptimalPreviewSizeMars((Activity)mContext,
                    mOrientation, supportedPreviewSize, width, height);
        }
        else if (captureMode == CAMERA_MODE_LONG)
        {
            appropriatePreviewSize = CameraUtil.getOptimalPreviewSizeMercury((Activity)mContext,
                    supportedPreviewSize, cameraParameters.getPreferredPreviewSizeForVideo(), cameraId);
        }

        // The listener hears the chosen size directly, on whichever thread is configuring.
        if (appropriatePreviewSize != null && listener != null)
        {
            listener.onGetCameraOptimalSize(appropriatePreviewSize.width, appropriatePreviewSize.height);
        }

        Camera.Size originalPreviewSize = cameraParameters.getPreviewSize();
        // The preview size is set only when it differs from the device's current one.
        if (appropriatePreviewSize != null && !originalPreviewSize.equals(appropriatePreviewSize))
        {
            cameraParameters.setPreviewSize(appropriatePreviewSize.width, appropriatePreviewSize.height);
        }

        // The picture size is chosen to suit the chosen preview width and height.
        Camera.Size appropriatePictureSize = CameraUtil.getOptimalSize(supportedPictureSize,
                appropriatePreviewSize.width, appropriatePreviewSize.height);

        if (appropriatePictureSize != null)
        {
            cameraParameters.setPictureSize(appropriatePictureSize.width, appropriatePictureSize.height);
        }

        Camera.Size currentPreviewSize = null;

        try
        {
            // The preview size is recorded in previewInfo before the focus, white balance,
            // stabilisation and video-mode settings; an exception in any of these is logged and
            // skips the ones after it.
            currentPreviewSize = appropriatePreviewSize;
            previewInfo.previewWidth = currentPreviewSize.width;
            previewInfo.previewHeight = currentPreviewSize.height;
            CamcorderUtil.setFocusModeForCamera(cameraParameters);
            CamcorderUtil.setWhiteBalance(cameraParameters);
            CamcorderUtil.setVideoStabilization(cameraParameters);
            CamcorderUtil.setVideoMode(cameraParameters, true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Pushed and read back, so the cache holds the values the device actually accepted.
        cameraDevice.setParameters(cameraParameters);
        cameraParameters = cameraDevice.getParameters();
    }

    /**
     * 事件处理Handler
     */
    private class CameraEventHandler extends MemorySafetyHandler<CameraController>
    {

        public CameraEventHandler(CameraController controller, Looper looper)
        {
            super(controller, looper);
        }

        /**
         * The referenced controller is fetched per message, and the message is dropped if the
         * controller is gone or its listener is null, which is the case after release.
         */
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            CameraController controller = mOperatedEntityReference.get();
            if (controller == null)
            {
                return;
            }

            if (controller.listener == null)
            {
                return;
            }

            switch (msg.what)
            {
                case MSG_CAMERA_DISABLE:
                    controller.listener.onError(8454400, "相机不可用");
                    break;

                case MSG_OPEN_CAMERA_FAIL:
                    controller.listener.onError(8454400, "相机OpenGL开启失败");
                    break;

                // After an open, the listener gets the facing and then the current flash state, so
                // its torch UI matches the device.
                case MSG_OPEN_CAMERA_DONE:
                    controller.listener.onCameraOpened(isFrontCamera);
                    if (flashOpen)
                    {
                        controller.listener.onFlashOpened();
                    }
                    else
                    {
                        controller.listener.onFlashClosed();
                    }
                    break;

                case MSG_CHECK_DISPLAY_ROTATION:
                    break;

                case MSG_CAMERA_CLOSED:
                    controller.listener.onCameraClosed(isFrontCamera);
                    break;

                case MSG_FLASH_CLOSED:
                    controller.listener.onFlashClosed();
                    break;

                case MSG_FLASH_OPENED:
                    controller.listener.onFlashOpened();
                    break;

                case MSG_SIZE_CONFIRMED:
                    controller.listener.onPreviewSizeConfirmed(previewInfo.previewWidth,
                            previewInfo.previewHeight, previewInfo.previewDegree);
                    break;
                case MSG_SWITCH_CAMERA_START_ANIMATION:
                    break;
                case MSG_OPEN_CAMERA_PRE_OPEN:
                    controller.listener.onCameraPreOpen();
                    break;
                // Code 1, sent by the camera thread after the preview has started.
                case SETUP_PREVIEW:
                    controller.listener.onCameraPreviewed(isFrontCamera);
                    break;
            }
        }
    }

    /**
     * Runs the open sequence once: open the device, load and apply parameters, announce pre-open,
     * wait for a surface, then start the preview.
     */
    private class CameraThread extends Thread
    {
        /**
         * Volatile so a cancel from the caller's thread is seen by this thread between steps.
         */
        private volatile boolean cancelled;

        public void cancel()
        {
            this.cancelled = true;
            // ConditionVariable.block ignores interrupts, so the condition is opened to wake a
            // thread still waiting for a surface.
            openCondition.open();
            this.interrupt();
        }

        @Override
        public void run()
        {
            try
            {
                // Checked between the blocking steps so a close during opening stops before the
                // next one.
                if (cancelled) return;

                cameraDevice = CameraHolder.getInstance().open(cameraId);
                if (cancelled) return;

                cameraParameters = CameraController.this.cameraDevice.getParameters();
                refreshParameters();
                if (cancelled) return;

                applyParameters(-1);
                // Sent before blocking so the listener can create and supply the surface the wait
                // below needs.
                eventHandler.sendEmptyMessage(MSG_OPEN_CAMERA_PRE_OPEN);

                // Waits until setSurfaceTexture, setSurfaceHolder or cancel opens the condition. A
                // ConditionVariable stays open once opened, so a surface supplied before this
                // point does not cause a wait, and preview never starts before some surface
                // exists.
                openCondition.block();

                // cancel opens the condition too, so this check keeps a cancelled thread from
                // starting a preview.
                if (cancelled) return;
                startPreview();

                // Done, preview and rotation messages are queued in this order on the main looper.
                eventHandler.sendEmptyMessage(MSG_OPEN_CAMERA_DONE);
                eventHandler.sendEmptyMessage(SETUP_PREVIEW);
                eventHandler.sendEmptyMessage(MSG_CHECK_DISPLAY_ROTATION);
            }
            catch (Exception ex)
            {
                // Any failure in the open sequence, including one caused by cancelling, lands
                // here.
                ex.printStackTrace();
                // The listener is told, or it waits for a camera that never opens. closeCamera
                // drops this message when the failure came from cancelling.
                if (eventHandler != null)
                    eventHandler.sendEmptyMessage(MSG_OPEN_CAMERA_FAIL);
            }
        }

    }
}
