/*
 * Builds and drives a chat recording session. initialize must run first: it creates the camera,
 * the clip recorder writing into the record_clips folder of the app cache, an orientation listener
 * and, unless the recorder is SimpleRecorder, the microphone. Preview frames and confirmed sizes
 * flow from the camera into the VideoRecorder, and microphone samples flow in through AudioEvents.
 * Recorder events are posted to the main thread before reaching the listener, while camera and
 * audio events are passed on directly. Failures of the wrapped calls become onError calls, using
 * the exception's own code when it has one and a per-method code otherwise.
 */
package com.zenvelor.recorder;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.SurfaceView;

import com.zenvelor.capture.Audio;
import com.zenvelor.codec.ffmpeg.SoundTouch;
import com.zenvelor.capture.CameraController;
import com.zenvelor.capture.CameraHolder;
import com.zenvelor.core.IAudioListener;
import com.zenvelor.core.ICameraListener;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.struct.RecorderConfig;
import com.zenvelor.mediarecorder.MediaRecorderGeneratorRegister;
import com.zenvelor.recorder.video.Clip;
import com.zenvelor.recorder.video.RecorderListener;
import com.zenvelor.recorder.video.VideoRecorder;

import java.io.File;

/**
 * The chat's recorder: the camera (CameraController) on the given SurfaceView, the multi-clip
 * VideoRecorder writing with the recorder named in the parameters, and for a frame-writing recorder
 * the microphone (Audio). Failures of recorder calls are reported through onError.
 */
public class RecorderForIM {

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final RecorderParameters parameters;
    private final int maxDuration;
    private final IRecorderListener listener;

    private CameraController camera;
    private VideoRecorder videoRecorder;
    private Audio audio;
    private OrientationEventListener orientationListener;
    /**
     * Last device rotation rounded to 0, 90, 180 or 270, and 0 until the first sensor reading;
     * volatile so the value written by the orientation callback is seen by camera and recording
     * calls.
     */
    private volatile int deviceOrientation;

    public RecorderForIM(Activity activity, SurfaceView surfaceView, RecorderParameters parameters, int maxDuration, IRecorderListener listener) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.parameters = parameters;
        this.maxDuration = maxDuration;
        this.listener = listener;
    }

    private boolean usesMediaRecorder() {
        // Only the exact name SimpleRecorder selects the MediaRecorder path; a null name compares
        // false.
        return "SimpleRecorder".equals(parameters.getRecorder());
    }

    public void initialize() {
        // Both registrations happen before the VideoRecorder is built.
        MediaRecorderGeneratorRegister.register();
        SoundTouch.register();
        RecorderConfig config = new RecorderConfig();
        config.targetWidth = parameters.getWidth();
        config.targetHeight = parameters.getHeight();
        config.videoBitrate = parameters.getBitRate();

        // MediaRecorder takes the preview frames and the microphone itself.
        camera = new CameraController(activity, new CameraEvents(), parameters.getWidth(), parameters.getHeight(), !usesMediaRecorder());
        File clipDir = new File(activity.getCacheDir(), "record_clips");
        // Clips go under the cache folder, and the audio rate passed in is the config default.
        videoRecorder = new VideoRecorder(parameters, clipDir.getAbsolutePath(), config, maxDuration, config.sampleAudioRateInHz, new MainThreadEvents());
        // Without MediaRecorder the microphone feeds samples through AudioEvents; otherwise audio
        // stays null, which is why later calls check it.
        if (!usesMediaRecorder()) {
            audio = new Audio(config, new AudioEvents(), 1);
            try {
                audio.initialize();
            } catch (Exception e) {
                // An audio initialize failure is reported, but setup goes on and onInitialized
                // still fires.
                error(e, 8454656);
            }
        }
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    // Adding 45 before the integer division rounds to the nearest quarter turn: 44
                    // gives 0, 45 gives 90, 130 gives 90, and 350 gives 360, which the modulo
                    // folds to 0. Unknown readings, such as a device lying flat, keep the last
                    // value.
                    deviceOrientation = ((orientation + 45) / 90 * 90) % 360;
                }
            }
        };
        listener.onInitialized();
    }

    public void openCamera(boolean front) {
        // Orientation tracking runs only while the camera is open; closeCamera and release turn it
        // off.
        orientationListener.enable();
        camera.openCamera(front);
        camera.setSurfaceHolder(surfaceView.getHolder());
    }

    public void closeCamera() {
        orientationListener.disable();
        camera.closeCamera();
    }

    public boolean isFrontCamera() {
        return camera.isCameraFront();
    }

    public boolean switchCamera() {
        return camera.switchCamera();
    }

    public void focus(float x, float y) {
        camera.focus(x, y);
    }

    public void startRecord() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            boolean front = camera.isCameraFront();
            // The sensor orientation comes from the CameraInfo of the lens matching the current
            // facing.
            Camera.getCameraInfo(front ? CameraHolder.getInstance().getFrontCameraId() : CameraHolder.getInstance().getBackCameraId(), info);
            // The camera, its sensor orientation and its facing are handed over before the clip
            // starts, and the clip starts with the current device orientation.
            videoRecorder.setCamera(camera.getCamera(), info.orientation, front);
            videoRecorder.startRecord(deviceOrientation);
            if (audio != null) {
                // Audio starts only after the video side has started; an exception at any step
                // skips the rest and is reported.
                audio.start();
            }
        } catch (Exception e) {
            error(e, 8454400);
        }
    }

    /**
     * save false drops the clip being recorded.
     */
    public void stopRecord(boolean save) {
        try {
            // The microphone stops before the recorder closes the clip, so sample delivery ends
            // first.
            if (audio != null) {
                audio.stop();
            }
            videoRecorder.stopRecord(save);
        } catch (Exception e) {
            error(e, 8454405);
        }
    }

    public int getRecordState() {
        return videoRecorder.getRecordState();
    }

    public void takePhoto() {
        camera.takePhoto();
    }

    public Clip getClip(int index) {
        return videoRecorder.getClip(index);
    }

    /**
     * Unlike the other calls, a failure here is thrown to the caller instead of going to onError.
     */
    public void deleteClip() throws Exception {
        videoRecorder.deleteClip();
    }

    /**
     * Only a failure thrown synchronously is reported here; later events come through
     * MainThreadEvents.
     */
    public void compose(String outputDir) {
        try {
            videoRecorder.compose(outputDir);
        } catch (Exception e) {
            error(e, 8454408);
        }
    }

    public void release() {
        orientationListener.disable();
        // The camera is released outside the try, so an audio or recorder failure cannot skip it,
        // and onReleased fires even after an error.
        camera.release();
        try {
            if (audio != null) {
                audio.release();
            }
            videoRecorder.release();
        } catch (Exception e) {
            error(e, 8454400);
        }
        listener.onReleased();
    }

    private void error(Exception e, int code) {
        // Prefers the exception's own code and uses the fallback code for any other exception; the
        // message may be null.
        listener.onError(e instanceof CodeMessageException ? ((CodeMessageException) e).getCode() : code, e.getMessage());
    }

    /**
     * Forwards on whatever thread the camera delivers on, with no thread hop.
     */
    private class CameraEvents implements ICameraListener {
        @Override
        public void onPreviewFrame(byte[] data, int width, int height, int degree, boolean isFront) {
            videoRecorder.onPreviewFrame(data, width, height, degree, isFront);
        }

        @Override
        public void onTakenPhoto(byte[] data, int degree) {
            // Adds the current device orientation to the camera's degree.
            listener.onTakenPhoto(data, degree, deviceOrientation);
        }

        @Override
        public void onCameraPreOpen() {
        }

        @Override
        public void onCameraOpened(boolean isFront) {
            // The listener's flag means main camera, so the facing is inverted and the back lens
            // reports true.
            listener.onCameraOpened(!isFront);
        }

        @Override
        public void onCameraPreviewed(boolean isFront) {
            listener.onCameraPreviewed(isFront);
        }

        @Override
        public void onCameraClosed(boolean isFront) {
            // Inverted the same way as onCameraOpened.
            listener.onCameraClosed(!isFront);
        }

        @Override
        public void onCameraSwitched(boolean isFront) {
            // Switch and preview events keep the front flag as it is.
            listener.onCameraSwitched(isFront);
        }

        @Override
        public void onFlashOpened() {
            listener.onFlashOpened();
        }

        @Override
        public void onFlashClosed() {
            listener.onFlashClosed();
        }

        @Override
        public void onError(int code, String message) {
            listener.onError(code, message);
        }

        /**
         * Optimal-size and pre-open events are not used here.
         */
        @Override
        public void onGetCameraOptimalSize(int width, int height) {
        }

        @Override
        public void onPreviewSizeConfirmed(int width, int height, int degree) {
            // Only the size reaches the recorder; the degree is not passed on.
            videoRecorder.setPreviewSize(width, height);
        }
    }

    /**
     * The recorder's events come from its writing and composing threads; they are handed on on the
     * main thread.
     */
    private class MainThreadEvents implements RecorderListener {
        /**
         * Bound to the main looper, so every post below runs on the main thread in posting order.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void onRecordStarted(final int index) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordStarted(index);
                }
            });
        }

        @Override
        public void onRecording(final int index, final long duration) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecording(index, duration);
                }
            });
        }

        @Override
        public void onRecordStopped(final int index) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordStopped(index);
                }
            });
        }

        /**
         * The frame reference crosses to the main thread and is not copied here.
         */
        @Override
        public void onRecordingFrame(final BaseFrame frame) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordingFrame(frame);
                }
            });
        }

        @Override
        public void onClipAdded(final int index) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClipAdded(index);
                }
            });
        }

        @Override
        public void onClipDataChanged(final int index, final String field) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClipDataChanged(index, field);
                }
            });
        }

        @Override
        public void onClipStateChanged(final int index) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClipStateChanged(index);
                }
            });
        }

        @Override
        public void onClipDeleted(final int index) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClipDeleted(index);
                }
            });
        }

        @Override
        public void onClipMoved(final int fromIndex, final int toIndex) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClipMoved(fromIndex, toIndex);
                }
            });
        }

        @Override
        public void onComposeBegin() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComposeBegin();
                }
            });
        }

        @Override
        public void onComposing(final int progress) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComposing(progress);
                }
            });
        }

        @Override
        public void onComposeFinished(final String result) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComposeFinished(result);
                }
            });
        }

        /**
         * Recorder errors are posted too, unlike camera and audio errors, which CameraEvents and
         * AudioEvents pass on directly.
         */
        @Override
        public void onError(final int code, final String message) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, message);
                }
            });
        }
    }

    /**
     * Forwards samples to the recorder without posting, with the argument order swapped to put the
     * count first.
     */
    private class AudioEvents implements IAudioListener {
        @Override
        public void onAudioOutput(short[] data, int count) {
            videoRecorder.onAudioSamples(count, data);
        }

        @Override
        public void onAudioOutput(byte[] data, int count) {
            videoRecorder.onAudioData(count, data);
        }

        @Override
        public void onAudioError(int code, String message) {
            // Audio errors skip the main-thread post.
            listener.onError(code, message);
        }
    }
}
