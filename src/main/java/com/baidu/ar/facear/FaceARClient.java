/*
 * Wraps a LiveDriver face-tracking and augmented-reality pipeline behind one worker thread. The
 * constructor starts a HandlerThread and queues the init message. Setup and every later
 * configuration call (mirroring, start, stop, EGL surface, tracking mode and rotation, asset
 * loading and attributes, release) are posted as messages and run there in posting order. Preview
 * frames are the exception: onPreviewFrame feeds the processing component directly on the caller's
 * thread once init has finished. SDK callbacks return through the logging, asset-loading,
 * frame-available and trigger handlers, and results reach the caller through the
 * FaceARStatusWatcher listener.
 */
package com.baidu.ar.facear;

import android.graphics.Point;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.ar.livedriversdk.IAugmentedRealityComponent;
import com.baidu.ar.livedriversdk.LiveDriver;
import com.baidu.ar.livedriversdk.LiveDriverAugmentedRealityComponent;
import com.baidu.ar.livedriversdk.LiveDriverComponent;
import com.baidu.ar.livedriversdk.LiveDriverDiagnosticInternalOutput;
import com.baidu.ar.livedriversdk.LiveDriverDiagnosticOutput;
import com.baidu.ar.livedriversdk.LiveDriverInputFrame;
import com.baidu.ar.livedriversdk.LiveDriverLoggingComponent;
import com.baidu.ar.livedriversdk.LiveDriverOutput;
import com.baidu.ar.livedriversdk.LiveDriverOutputFrame;
import com.baidu.ar.livedriversdk.LiveDriverProcessingComponent;
import com.baidu.ar.livedriversdk.LiveDriverTrackingComponent;
import com.baidu.ar.livedriversdk.LiveDriverTrackingOutput;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FaceARClient {
	private static final String TAG = "FaceARClient";

	public FaceARClient() {
		mFaceAlgoThread = new HandlerThread(TAG);
		mFaceAlgoThread.start();
		mFaceHandler = new FaceHandler(mFaceAlgoThread.getLooper(),
				new FaceAlgoClass());
		// Init is queued rather than run inline, so the components exist only after the worker
		// handles this message; onPreviewFrame checks isInited for that reason.
		mFaceHandler
				.sendEmptyMessage(FaceHandler.MSG_FACE_SDK_INIT);
	}

	// 变量
	private static final String LICENSE_STRING = "";
	private LiveDriver liveDriver;
	private LiveDriverProcessingComponent processingComponent;
	private LoggingHandler loggingHandler;
	private AssetLoadingHandler assetLoadingHandler;
	private FrameAvailableHandler frameAvailableHandler;
	private TriggerFiredHandler triggerFiredHandler;
	private LiveDriverLoggingComponent loggingComponent;
	private LiveDriverAugmentedRealityComponent augmentedRealityComponent;
	private LiveDriverTrackingComponent trackingComponent;

	private LiveDriverInputFrame inputFrame;
	private LiveDriverOutputFrame liveDriverOutputFrame;
	/**
	 * -1 matches no degree a caller passes in practice, so the first frame always pushes its
	 * rotation to the tracker.
	 */
	private int mSdkRotation = -1;
	private FaceARStatusWatcher mListener;
	/**
	 * volatile because releaseThread sets it on the worker thread while onPreviewFrame reads it on
	 * the caller's thread.
	 */
	private volatile boolean isRelease = false;
	/**
	 * Set as the last step of initFaceLive, after every component, frame and handler exists.
	 */
	private boolean isInited;
	private FaceHandler mFaceHandler;
	private HandlerThread mFaceAlgoThread;

	/**
	 * 通过监听器将处理后的结果传递出去
	 */
	public void setFaceARStatusChangedListener(FaceARStatusWatcher listener) {
		this.mListener = listener;
	}

	/**
	 * 设置是前置还是后置摄像头
	 * 
	 * @param isFront
	 *            false or true
	 */
	public void setCameraIndex(boolean isFront) {
		mFaceHandler
				.sendMessage(mFaceHandler.obtainMessage(
						FaceHandler.MSG_FACE_SDK_SET_RENDERMIR, isFront));
	}

	/**
	 * 当预览帧进入时，把数据传入到SDK中做处理
	 * 
	 * @param data
	 * @param size
	 * @param degree
	 */
	public void onPreviewFrame(byte[] data, Point size, int degree, int cameraId) {
		// Frames arriving before init completes or after release are dropped.
		if (!isInited || isRelease)
			return;
		// Frames the processing component declines are dropped before any rotation or copy work.
		if (!processingComponent.shouldInputImage()) {
			return;
		}
		// Rotation is forwarded only when it changes: frames at 90, 90 and 270 cause two
		// setTrackingRotation calls.
		if (mSdkRotation != degree) {
			mSdkRotation = degree;
			trackingComponent.setTrackingRotation(mSdkRotation);
		}
		inputFrame.setFromVideoSample(data, size, cameraId);
		processingComponent.process(inputFrame);
	}

	/**
	 * 开启帧循环。
	 */
	public void start() {
		mFaceHandler.sendEmptyMessage(FaceHandler.MSG_FACE_SDK_START);
	}

	private void processingStart() {
		// Audio resumes only when assets were loaded and not cleared since; stop pauses it under
		// the same rule.
		if (hasLoadAsset) {
			augmentedRealityComponent.resumeAudio();
		}
		processingComponent.start();
	}

	/**
	 * 停止帧循环
	 */
	public void stop() {
		mFaceHandler.sendEmptyMessage(FaceHandler.MSG_FACE_SDK_STOP);
	}

	private void processingStopThread() {
		if (hasLoadAsset) {
			augmentedRealityComponent.pauseAudio();
		}
		processingComponent.stop();
	}

	/**
	 * 释放SDK处理句柄
	 */
	public void release() {
		mFaceHandler.sendEmptyMessage(FaceHandler.MSG_FACE_SDK_RELEASE);
	}

	/**
	 * Raises isRelease first so that onPreviewFrame and the frame callback stop touching the
	 * objects torn down below. The frame-available handler is detached before the frames it reads
	 * are destroyed.
	 */
	private void releaseThread() {
		try {
			isRelease = true;
			if (null != frameAvailableHandler) {
				frameAvailableHandler.getLooper().quit();
				processingComponent
						.removeFrameAvailableHandler(frameAvailableHandler);
				frameAvailableHandler = null;
			}
			// Passing nulls detaches the render surface from the processing component before its
			// frames are deleted.
			processingComponent.setEGLDisplaySurface(null, null, null, 0, 0);
			inputFrame.getInputFrame().delete();
			liveDriverOutputFrame.getOutputFrame().delete();
			if (liveDriverOutputFrame.innerSourceImage != null) {
				liveDriverOutputFrame.innerSourceImage.delete();
			}
			// sourceImage is recycled only while still live, then cleared.
			if (liveDriverOutputFrame.sourceImage != null
					&& !liveDriverOutputFrame.sourceImage.isRecycled()) {
				liveDriverOutputFrame.sourceImage.recycle();
				liveDriverOutputFrame.sourceImage = null;
			}
			processingComponent.destroyInputFrame(inputFrame);
			processingComponent.destroyOutputFrame(liveDriverOutputFrame);
			inputFrame = null;
			liveDriverOutputFrame = null;
			processingComponent = null;
			mListener = null;
			// clearAssets still needs augmentedRealityComponent, so it runs before that reference
			// is dropped.
			clearAssets();
			augmentedRealityComponent
					.removeAssetLoadingHandler(assetLoadingHandler);
			augmentedRealityComponent
					.removeTriggerFiredHandler(triggerFiredHandler);
			assetLoadingHandler = null;
			triggerFiredHandler = null;
			augmentedRealityComponent = null;
			loggingComponent.removeLoggingHandler(loggingHandler);
			loggingHandler = null;
			loggingComponent = null;
			// The LiveDriver goes last among the SDK objects, after every handler is removed from
			// the components it supplied.
			liveDriver.destroy();
			liveDriver = null;
			if (null != mFaceHandler) {
				// Quitting the worker looper ends the thread and discards queued messages. With
				// mFaceHandler null, the public methods that post messages cannot be used after
				// release.
				mFaceHandler.getLooper().quit();
				mFaceHandler = null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void setTrackingModel(String modelType) {
		mFaceHandler.sendMessage(mFaceHandler.obtainMessage(
				FaceHandler.MSG_FACE_SDK_SET_TRACK_MODE, modelType));
	}

	/**
	 * 设置图像旋转角度
	 */
	public void setTrackingRotation(int rotation) {
		mFaceHandler.sendMessage(mFaceHandler.obtainMessage(
				FaceHandler.MSG_FACE_SDK_SET_TRACK_ROTAION, rotation));
	}

	public void setEGLRender(EGLDisplay eglDisplay, EGLSurface eglSurface,
			EGLContext eglContext, int width, int height) {
		// Bundles the EGL handles and size into one message object so they are applied together on
		// the worker thread.
		EGLRenderModel model = new EGLRenderModel();
		model.eglContext = eglContext;
		model.eglDisplay = eglDisplay;
		model.eglSurface = eglSurface;
		model.height = height;
		model.width = width;
		mFaceHandler.sendMessage(mFaceHandler.obtainMessage(
				FaceHandler.MSG_FACE_SDK_EGL_RENDER, model));
	}

	
	public void setAssetAttributes(List<File> models,
			Map<String, Object> attributes) {
		// Models and attributes travel in one message and are applied by setAssetAttributesThread
		// on the worker thread.
		AssetsAttrModel model = new AssetsAttrModel();
		model.asstes = models;
		model.attributes = attributes;
		mFaceHandler.sendMessage(mFaceHandler.obtainMessage(
				FaceHandler.MSG_FACE_SET_ATTR, model));
	}

	private void setAssetAttributesThread(AssetsAttrModel model) {
		augmentedRealityComponent.setAssetAttributes(model.asstes,
				model.attributes);
	}

	/**
	 * Trigger names are read on the worker thread once loading finishes and handed to the
	 * listener.
	 */
	private void assetLoadingFinishedThread() {
		List<String> triggers = augmentedRealityComponent.getTriggerList();
		if (null != mListener) {
			mListener.onStickerLoadingFinished(triggers);
		}
	}

	public void loadAssets(List<File> models) {
		mFaceHandler.sendMessage(mFaceHandler.obtainMessage(
				FaceHandler.MSG_FACE_SDK_LOAD_ASSETS, models));
	}

	private boolean hasLoadAsset = false;
	/**
	 * Public, yet loadAssets reaches it through the worker thread; hasLoadAsset is set only after
	 * loadAssets returns.
	 */
	public void loadAssetsThread(List<File> models) {
		augmentedRealityComponent.loadAssets(models);
		hasLoadAsset = true;
	}

	/**
	 * Runs on whichever thread calls it, unlike loadAssets; clearing hasLoadAsset stops start and
	 * stop from touching audio.
	 */
	public void clearAssets() {
		hasLoadAsset = false;
		augmentedRealityComponent.clearAssets();
	}

	/**
	 * Unchecked cast: the type argument at each call site must match the component registered
	 * under that name.
	 */
	private <T extends LiveDriverComponent> T getComponent(String name) {
		return (T) this.liveDriver.getComponent(name);
	}

	private <T extends LiveDriverOutput> T getOutput(String name) {
		return (T) liveDriverOutputFrame.getOutput(name);
	}

	void log(String value) {
		Log.e(TAG, value);
	}

	void assetLoadingStarted() {
	}

	/**
	 * Moves the finish notification onto the worker thread, where the trigger names are gathered.
	 */
	void assetLoadingFinished() {
		mFaceHandler.sendEmptyMessage(FaceHandler.MSG_FACE_SDK_ASSETS_LOAD_FINISH);
	}

	public void triggerFired(String trigger) {
		if (null != mListener) {
			mListener.onTriggerFired(trigger);
		}
	}

	/**
	 * Copies the newest result into the shared output frame, then flattens the diagnostics and
	 * tracking outputs into a FrameInfo for the listener.
	 */
	void liveDriverFrameAvailable() {
		if (isRelease)
			return;
		processingComponent.getLatestOutput(liveDriverOutputFrame);
		LiveDriverDiagnosticOutput diagnosticOutput = this
				.<LiveDriverDiagnosticOutput> getOutput(LiveDriverDiagnosticOutput.Name);
		LiveDriverTrackingOutput trackingOutput = this
				.<LiveDriverTrackingOutput> getOutput(LiveDriverTrackingOutput.Name);
		LiveDriverDiagnosticInternalOutput diagnosticInternalOutput = this
				.<LiveDriverDiagnosticInternalOutput> getOutput(LiveDriverDiagnosticInternalOutput.Name);
		FrameInfo frameInfo = new FrameInfo();
		frameInfo.inputFps = diagnosticOutput.inputFps;
		frameInfo.outputFps = diagnosticOutput.outputFps;
		// A frame counts as tracked when either full tracking or head pose succeeded.
		frameInfo.trackingSucceeded = trackingOutput.trackingSucceeded
				|| trackingOutput.headPoseSucceeded;
		frameInfo.trackingPoints = trackingOutput.trackingPoints;
		// Internal diagnostics may be absent; the detailed fps fields then keep their FrameInfo
		// defaults.
		if (diagnosticInternalOutput != null) {
			frameInfo.animationFps = diagnosticInternalOutput.animationFps;
			frameInfo.augmentationFps = diagnosticInternalOutput.augmentationFps;
			frameInfo.faceDetectionFps = diagnosticInternalOutput.faceDetectionFps;
			frameInfo.imageConversionFps = diagnosticInternalOutput.imageConversionFps;
			frameInfo.integralImageFps = diagnosticInternalOutput.integralImageFps;
			frameInfo.trackingFps = diagnosticInternalOutput.trackingFps;
		}
		if (null != mListener) {
			mListener.onFaceFrameAvailable(frameInfo);
		}
	}

	private void initFaceLive() {
		liveDriver = new LiveDriver("");
		processingComponent = this
				.<LiveDriverProcessingComponent> getComponent(LiveDriverProcessingComponent.Name);
		augmentedRealityComponent = this
				.<LiveDriverAugmentedRealityComponent> getComponent(LiveDriverAugmentedRealityComponent.Name);
		trackingComponent = this
				.<LiveDriverTrackingComponent> getComponent(LiveDriverTrackingComponent.Name);
		loggingComponent = this
				.<LiveDriverLoggingComponent> getComponent(LiveDriverLoggingComponent.Name);
		processingComponent.setThrottleInput(true);

		// The input and output frames are created once here and reused for every frame until
		// releaseThread destroys them.
		inputFrame = processingComponent.createInputFrame();
		liveDriverOutputFrame = processingComponent.createOutputFrame();
		liveDriverOutputFrame.lightWeight = true;

		loggingHandler = new LoggingHandler(this);
		assetLoadingHandler = new AssetLoadingHandler(this);
		frameAvailableHandler = new FrameAvailableHandler(this);
		triggerFiredHandler = new TriggerFiredHandler(this);
		// Handlers are registered only after the frames exist, so the first frame-available
		// callback finds liveDriverOutputFrame ready.
		augmentedRealityComponent.addAssetLoadingHandler(assetLoadingHandler);
		augmentedRealityComponent.addTriggerFiredHandler(triggerFiredHandler);
		loggingComponent.addLoggingHandler(loggingHandler);
		processingComponent.addFrameAvailableHandler(frameAvailableHandler);
		isInited = true;
	}

	/**
	 * Runs on the worker looper and passes every message to the listener, which the constructor
	 * supplies as a FaceAlgoClass.
	 */
	private static class FaceHandler extends Handler {
		FaceAlgoListener faceAlgoListener;
		/**
		 * Codes 101 to 111 are read only by FaceAlgoClass; each selects one worker-thread method.
		 */
		public static final int MSG_FACE_SDK_INIT = 101;
		public static final int MSG_FACE_SDK_SET_RENDERMIR = 102;
		public static final int MSG_FACE_SDK_START = 103;
		public static final int MSG_FACE_SDK_EGL_RENDER = 104;
		public static final int MSG_FACE_SDK_SET_TRACK_MODE = 105;
		public static final int MSG_FACE_SDK_SET_TRACK_ROTAION = 106;
		public static final int MSG_FACE_SDK_ASSETS_LOAD_FINISH = 107;
		public static final int MSG_FACE_SDK_STOP = 108;
		public static final int MSG_FACE_SDK_RELEASE = 109;
		public static final int MSG_FACE_SDK_LOAD_ASSETS = 110;
		public static final int MSG_FACE_SET_ATTR = 111;

		public FaceHandler(Looper looper, FaceAlgoListener faceAlgoListener) {
			super(looper);
			this.faceAlgoListener = faceAlgoListener;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != faceAlgoListener) {
				faceAlgoListener.handleMessage(msg);
			}
		}

	}

	private void setFaceEGLRender(EGLDisplay mEGLDisplay,
			EGLSurface mEGLSurface, EGLContext eglContext, int width, int height) {
		processingComponent.setEGLDisplaySurface(mEGLDisplay, mEGLSurface,
				eglContext, width, height);
	}

	private void setTrackingModelThread(String modelType) {
		processingComponent.setTrackingModel(modelType);
	}

	private void setTrackingRotationThread(int rotation) {
		trackingComponent.setTrackingRotation(rotation);
	}

	private void setRenderMirr(boolean isFront) {
		// The front camera mirrors the rendered assets; the back camera mirrors nothing.
		IAugmentedRealityComponent.RenderMirroring renderMirroring = isFront ? IAugmentedRealityComponent.RenderMirroring.MirrorAssets : IAugmentedRealityComponent.RenderMirroring.MirrorNothing;
		augmentedRealityComponent.setRenderMirroring(renderMirroring);
	}

	public interface FaceAlgoListener {
		public void handleMessage(Message msg);
	}

	class FaceAlgoClass implements FaceAlgoListener {
		@Override
		public void handleMessage(Message msg) {
			// Each obj is cast to the type its sender posted, such as Boolean for mirroring or
			// Integer for rotation; unknown codes are ignored.
			switch (msg.what) {
			case FaceHandler.MSG_FACE_SDK_INIT:
				initFaceLive();
				break;
			case FaceHandler.MSG_FACE_SDK_SET_RENDERMIR:
				setRenderMirr((Boolean) msg.obj);
				break;
			case FaceHandler.MSG_FACE_SDK_START:
				processingStart();
				break;
			case FaceHandler.MSG_FACE_SDK_EGL_RENDER:
				EGLRenderModel model = (EGLRenderModel) msg.obj;
				setFaceEGLRender(model.eglDisplay, model.eglSurface,
						model.eglContext, model.width, model.height);
				break;
			case FaceHandler.MSG_FACE_SDK_SET_TRACK_MODE:
				setTrackingModelThread((String) msg.obj);
				break;
			case FaceHandler.MSG_FACE_SDK_SET_TRACK_ROTAION:
				setTrackingRotationThread(((Integer) msg.obj).intValue());
				break;
			case FaceHandler.MSG_FACE_SDK_ASSETS_LOAD_FINISH:
				assetLoadingFinishedThread();
				break;
			case FaceHandler.MSG_FACE_SDK_STOP:
				processingStopThread();
				break;
			case FaceHandler.MSG_FACE_SDK_RELEASE:
				releaseThread();
				break;
			case FaceHandler.MSG_FACE_SDK_LOAD_ASSETS:
				List<File> assets = (List<File>) msg.obj;
				loadAssetsThread(assets);
				break;
			case FaceHandler.MSG_FACE_SET_ATTR:
				AssetsAttrModel attrModel = (AssetsAttrModel) msg.obj;
				setAssetAttributesThread(attrModel);
				break;
			default:
				break;
			}
		}
	}

}
