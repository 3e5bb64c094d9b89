/*
 * Full-screen portrait screen that records a short video or takes a photo and returns the result
 * to its caller. The camera view reports user actions through controlListener to a
 * FullRecordPresenter. The presenter answers through the RecordView methods, several of which post
 * their work to the UI thread. A finished video loops on the same surface as the preview, and
 * surfaceState and pendingPlay hold playback back until that surface exists. Confirming sends the
 * type plus a VideoModel or a photo path back through setResult.
 */
package com.android.gmacs.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.gmacs.R;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.record.contract.RecordController;
import com.android.gmacs.record.util.SystemParams;
import com.android.gmacs.record.widget.FullCameraView;
import com.common.gmacs.utils.CloseUtil;
import com.zenvelor.recorder.RecorderParameters;
import com.zenvelor.recorder.video.Clip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordAndCaptureActivity extends FragmentActivity implements SurfaceHolder.Callback, RecordView {

    private static final String TAG = RecordAndCaptureActivity.class.getSimpleName();
    /**
     * Owns camera and recording work; attached in onCreate and driven from each lifecycle method
     * here.
     */
    private FullRecordPresenter recorder;

    private FullCameraView cameraView;

    // 0 initial, 1 surface created, 3 surface destroyed
    private int surfaceState;
    /**
     * Path of the last composed video. While non-empty, onResume replays it instead of resuming
     * the recorder; deleteLastClip clears it.
     */
    private String videoPath;
    private String photoPath;
    /**
     * Set when onResume wants to replay before the surface exists; surfaceCreated consumes it.
     */
    private boolean pendingPlay;

    private MediaPlayer mMediaPlayer;

    //录视频尺寸 宽高
    private int mWidth;
    private int mHeight;

    //录制视频的名字
    private String recorderName;

    /**
     * True from a photo or record request until the presenter delivers a result; composeClips
     * refuses to finish while it is set.
     */
    private boolean isProcessing = false;
    boolean isCancel;

    //1 video 2 photo
    private int mType;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_fullscreen_record);

        // Computed once here and consulted later in getRecorderParameters.
        hasNavBar = hasNavigationBar(this);

        SystemParams.getRealScreenSize(this);

        int h = 960;
        mHeight = h;
        // Height is fixed at 960 and width keeps the screen's aspect ratio, e.g. a 1080 by 1920
        // screen gives 960 * 1080 / 1920 = 540.
        mWidth = (int) ((float) (h) * SystemParams.getWidth(this) / SystemParams.getHeight(this));

        Log.d(TAG, "setRecordSize w = " + mWidth + " h =" + mHeight);
        surfaceState = 0;
        cameraView = (FullCameraView) findViewById(R.id.camera_view);
        cameraView.setRecordListener(controlListener);
        // The view and the presenter get the same 1000 to 10000 duration range.
        cameraView.setDurationRange(1000, 10 * 1000);
        // Surface events reach this activity so playback can wait for the surface.
        cameraView.getSurfaceView().getHolder().addCallback(this);

        recorderName = "SimpleRecorder";

        // These locals shadow the videoPath and photoPath fields, so the fields stay null here.
        String videoPath = StoragePaths.getVideoDirectory(this);
        String photoPath = StoragePaths.getPhotoDirectory(this);
        recorder = new FullRecordPresenter(1000, 10 * 1000, videoPath, photoPath);

        recorder.attachView(this);
        recorder.onCreate(savedInstanceState);

        File folder = new File(videoPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File cutFilefolder = new File(photoPath);
        if (!cutFilefolder.exists()) {
            cutFilefolder.mkdirs();
        }
    }

    private boolean hasNavBar;

    /**
     * Decides whether the device shows an on-screen navigation bar. When the framework resource
     * config_showNavigationBar exists, the qemu.hw.mainkeys property overrides it: "1" means no
     * bar, "0" means a bar, and anything else leaves the resource value. Without the resource, a
     * bar is assumed unless the device has a permanent menu key.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean main = true;
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String navBarOverride = readMainKeysProperty();
            if ("1".equals(navBarOverride)) {
                return false;
            } else if ("0".equals(navBarOverride)) {
                return true;
            }
            return hasNav;
        } else {
            return main && !ViewConfiguration.get(context).hasPermanentMenuKey();
        }

    }

    /**
     * Reads the property by reflection on the hidden SystemProperties class, and only on KitKat or
     * newer. Any failure yields null, so the caller falls back to the resource value.
     */
    private static String readMainKeysProperty() {
        String res = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                res = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {

            }
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A composed video that is not already playing is replayed instead of resuming the
        // recorder. If the surface is not created yet, playback waits for surfaceCreated through
        // pendingPlay.
        if (videoPath != null && !TextUtils.isEmpty(videoPath) &&
                (mMediaPlayer == null || !mMediaPlayer.isPlaying())) {
            // Only state 1 means a live surface; 0 and 3 defer.
            if (surfaceState == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "start play" + videoPath);
                        Log.d(TAG, "onResume to playVideo");
                        playVideo(videoPath);
                    }
                });
            } else {
                pendingPlay = true;
            }
        } else {
            recorder.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The presenter is paused every time. The player is only paused, not released; a later
        // playVideo resets and reuses it.
        recorder.onPause();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recorder.onDestroy();
        // Releases the player after the presenter has been told to shut down.
        stopPlayback();
    }

    @Override
    public SurfaceView getSurfaceView() {
        return cameraView.getSurfaceView();
    }

    @Override
    public RecorderParameters getRecorderParameters() {

        if (hasNavBar) {
            int[] screenWH = SystemParams.getRealScreenSize(this);
            if (null != screenWH) {
                int h = 960;
                int width = (int) ((float) (h) * screenWH[0] / screenWH[1]);
                Log.d("rec-debug", "setRecordSize w = " + width + " h =" + h);
            }
        } else {
            SystemParams.getWidth(this);
            SystemParams.getHeight(this);
        }

        // The recorder size is the mWidth and mHeight set in onCreate, so it matches the
        // aspect-ratio calculation there.
        return new RecorderParameters.Builder().setWidth(mWidth).setHeight(mHeight)
                .setRecorder(recorderName).setBitRate(2400000).setUseEffect(false).build();
    }

    @Override
    public void showCameraOpened() {
    }

    @Override
    public void showPhoto(Bitmap bitmap, boolean isVertical) {
        // Clearing isProcessing lets composeClips proceed; mType 2 makes it send photoPath.
        isProcessing = false;
        Log.d(TAG, "onCaptureResult  isVertical = " + isVertical);
        mType = 2;
        if (cameraView != null) {
            cameraView.onProcessingFinished();
        }
        cameraView.showCapturedPhoto(bitmap, isVertical);
        // The file is written after the photo is shown. On failure saveToFile reports error 4,
        // which closes the activity, and returns an empty path.
        photoPath = saveToFile(bitmap);
    }

    @Override
    public void showComposedVideo(final String result) {
        Log.d("rec-debug", "onComposeFinish result=" + result);
        isProcessing = false;
        if (cameraView != null) {
            cameraView.onProcessingFinished();
        }
        // An empty result leaves mType and videoPath unchanged, so nothing plays.
        if (!TextUtils.isEmpty(result)) {
            mType = 1;
            videoPath = result;
            playVideo(videoPath);
        }
    }

    @Override
    public void showClip(Clip clip) {
    }

    @Override
    public void onError(int error, String description) {
        String errText = description;
        // Codes 1 to 4 get a fixed localized message; any other code shows the description passed
        // in. Every error closes the activity after the toast.
        switch (error) {
            case 1:
                errText = "音视频初始化失败，请重试！";
                break;
            case 2:
                errText = "录制视频出错!";
                break;
            case 3:
                errText = "拍摄照片失败！";
                break;
            case 4:
                errText = "照片保存出错！";
                break;
        }
        final String errorMessage = errText;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraView.onRecordError();
                Toast.makeText(RecordAndCaptureActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                RecordAndCaptureActivity.this.finish();
            }
        });
    }

    @Override
    public void showCameraPreview() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraView.setViewState(true);
                // If the user pressed record before the preview was ready, the view kept the
                // request pending and recording starts now.
                if (cameraView.isRecordPending()) {
                    recorder.startRecord();
                }
            }
        });
    }

    @Override
    public void onCameraClosed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraView.setCameraState(FullCameraView.CAMERA_CLOSED);
            }
        });
    }

    @Override
    public void showRecordStopped() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraView.onRecordStopped();
            }
        });
    }

    @Override
    public void onCameraSwitched(boolean front) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraView.setCameraState(FullCameraView.CAMERA_SWITCHED);
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Receives user actions from FullCameraView and forwards them to the presenter, tracking
     * isProcessing along the way.
     */
    private RecordController controlListener = new RecordController() {

        @Override
        public boolean switchCamera(boolean recording) {
            if (recording) {
                // An active recording is stopped first, with no photo, not by timeout and elapsed
                // -1, before switching cameras.
                recorder.stopRecord(false, false, -1);
            }
            return recorder.switchCamera();
        }

        @Override
        public void takePhoto() {
            isProcessing = true;
            Log.d(TAG, "takePicture");
            recorder.takePhoto();
        }

        @Override
        public void startRecord() {
            Log.d(TAG, "startRecord");
            isProcessing = true;
            recorder.startRecord();
        }

        @Override
        public void adjustZoom(float value, int minZoom) {
            Log.d(TAG, "setZoom");
        }

        @Override
        public void focus(float x, float y) {
            Log.d(TAG, "setFocusAuto");
            recorder.focus(x, y);
        }

        @Override
        public void stopRecord(boolean takePhoto, boolean byTimeUp, long elapsedTime) {
            Log.d(TAG, "stopRecord");
            recorder.stopRecord(takePhoto, byTimeUp, elapsedTime);
        }

        @Override
        public void quit() {
            finish();
        }

        @Override
        public void deleteLastClip() throws Exception {
            // Discards the result. Clearing videoPath keeps onResume from replaying it, the player
            // is released, and the presenter drops its last clip and resumes.
            isCancel = true;
            videoPath = null;
            Log.d(TAG, "cancelRecord");
            stopPlayback();
            recorder.deleteLastClip();
            recorder.onResume();
        }

        @Override
        public void composeClips() throws Exception {
            Log.d(TAG, "confirmRecord");
            // Refuses while a capture is in flight: the toast informs the user and the exception
            // tells the caller the confirm did not happen.
            if (isProcessing) {
                String errStr = "正在录制处理中，请稍后";
                Log.w(TAG, errStr);
                Toast.makeText(RecordAndCaptureActivity.this, errStr, Toast.LENGTH_SHORT).show();
                throw new Exception("状态异常，正在录制处理中，请稍后");
            }
            // The player is released before the activity finishes.
            stopPlayback();
            Intent intent = new Intent();
            // mType 1 sends a VideoModel with the path and recording size. Any other value,
            // including the initial 0, sends photoPath, which is null if no photo was saved.
            intent.putExtra("type", mType);
            if (mType == 1) {
                //video 的话
                VideoModel videoModel = new VideoModel();
                videoModel.path = videoPath;
                videoModel.width = mWidth;
                videoModel.height = mHeight;
                intent.putExtra("mediaObject", videoModel);
            } else {
                //photo的话
                intent.putExtra("mediaObject", photoPath);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    };


    /**
     * Writes the bitmap as a JPEG at quality 100 into the photo directory, named from the pattern
     * 'COVER'_yyyyMMdd_HHmmssSSS plus ".jpeg". Returns the full path, or an empty string after
     * reporting error 4.
     */
    private String saveToFile(Bitmap bmp) {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'COVER'_yyyyMMdd_HHmmssSSS");
        String durationsStr = format.format(now);
        String fileNameTemp = StoragePaths.getPhotoDirectory(this) + File.separator + durationsStr + ".jpeg";

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(fileNameTemp));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            onError(4, "照片保存出错！");
            return "";
        } finally {
            // Runs on success and failure alike, so the stream is always closed.
            CloseUtil.closeQuietly(bos);
        }
        return fileNameTemp;
    }

    private void playVideo(String videoPath) {
        Log.d(TAG, "playVideo path=" + videoPath);
        try {
            // One player is kept: reset returns an existing one to idle so a new data source can
            // be set.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                mMediaPlayer.reset();
            }
            mMediaPlayer.setDataSource(videoPath);
            Log.d(TAG, "playvideo mediaplayer setsurface");
            // Playback draws onto the same surface as the camera preview.
            mMediaPlayer.setSurface(cameraView.getSurfaceView().getHolder().getSurface());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // Size changes go to the view so it can fit the video.
                    cameraView.updateVideoSize(mMediaPlayer.getVideoWidth(),
                            mMediaPlayer.getVideoHeight());
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setLooping(true);
            // Playback starts from the prepared listener and loops until stopPlayback; an
            // IOException here is only logged and nothing plays.
            mMediaPlayer.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and frees the player and nulls the field, so the next playVideo builds a fresh one;
     * with no player it does nothing.
     */
    private void stopPlayback() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceState = 1;
        // Plays the video that onResume deferred, if one is still set.
        if (pendingPlay) {
            Log.d(TAG, "onSurfaceCreated then to play video");
            pendingPlay = false;
            if (videoPath != null && !TextUtils.isEmpty(videoPath)) {
                Log.d(TAG, "start play" + videoPath);
                playVideo(videoPath);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // State 3 makes onResume defer playback until the surface comes back; the player is
        // detached from the surface that is going away.
        surfaceState = 3;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
    }
}
