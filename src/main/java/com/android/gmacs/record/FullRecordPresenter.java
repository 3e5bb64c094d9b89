/*
 * Presenter that runs a camera recording screen through RecorderForIM and reports results to a
 * RecordView. onCreate needs an attached view, asks for any missing camera and audio permissions,
 * then builds the recorder with a RecorderCallback; onResume, onPause and onDestroy open, close
 * and release it. startRecord and stopRecord share the isRecording flag, and a stop can also take
 * a photo. The recorder answers through RecorderCallback: a composed clip shorter than minDuration
 * is deleted and a photo is taken instead, while a longer one closes the camera and is composed
 * into composeFilePath, whose reported output path is kept in composedVideoPath and shown.
 */
package com.android.gmacs.record;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.zenvelor.core.mvp.ABasePresenter;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.util.BitmapUtils;
import com.zenvelor.core.util.VideoFileUtil;
import com.zenvelor.recorder.IRecorderListener;
import com.zenvelor.recorder.RecorderForIM;
import com.zenvelor.recorder.video.Clip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制Presenter。
 */
public class FullRecordPresenter<VIEW extends RecordView> extends ABasePresenter<VIEW> {

    /**
     * Built in initRecorder during onCreate; the methods that check it for null do nothing before
     * then.
     */
    protected RecorderForIM recorder;//录制SDK封装类

    /**
     * These defaults are overwritten by the constructor; maxDuration is also handed to the
     * recorder and decides in stopRecord whether a progress stop is honoured.
     */
    protected int minDuration = 3 * 1000;//最短录制时长
    protected int maxDuration = 20 * 1000;//最长录制时长
    protected String composeFilePath = "";//音视频合成路径
    protected String tempPath = "";//录制临时文件路径

    /**
     * Set only when a compose reports success. Otherwise it keeps its previous value, and that
     * value still goes to cleanup in deleteLastClip.
     */
    private String composedVideoPath = "";

    /**
     * Set by startRecord and cleared only when stopRecord actually stops the recorder, so a second
     * stop call is ignored.
     */
    boolean isRecording;
    /**
     * Holds the hasProgress argument of the latest stopRecord call that got past the isRecording
     * check.
     */
    boolean maxReached;

    /**
     * 构造Presenter
     *
     * @param minDuration    最短录制时长
     * @param maxDuration    最长录制时长
     * @param composeFilePath 音视频合成路径
     * @param tempPath       录制临时文件路径
     */
    public FullRecordPresenter(int minDuration, int maxDuration, String composeFilePath, String tempPath) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.composeFilePath = composeFilePath;
        this.tempPath = tempPath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initPermission and initRecorder both use mView, so attach must come before onCreate.
        if (mView == null) {
            throw new RuntimeException("FullRecordPresenter未调用attach()方法！");
        }

        //动态申请摄像机和录音的权限
        initPermission();

        //初始化录制SDK封装类
        initRecorder();
    }

    /**
     * 动态申请摄像机和录音的权限
     */
    protected void initPermission() {
        if (mView != null) {
            // Only permissions not yet granted are collected, so the request asks for just the
            // missing ones.
            List<String> mPermissionList = new ArrayList<>();

            if (mView.getActivity().checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.CAMERA);
            }
            if (mView.getActivity().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            // requestPermissions returns at once; onCreate goes on to initRecorder without waiting
            // for the user's answer, using request code 1.
            if (mPermissionList.size() > 0) {

                ActivityCompat.requestPermissions(mView.getActivity(), mPermissionList.toArray(new String[mPermissionList.size()]), 1);

            }
        }
    }

    /**
     * 初始化录制SDK封装类
     */
    protected void initRecorder() {
        // The callback is an inner class, so its handlers reach this presenter's recorder and
        // mView directly.
        RecorderCallback listener = new RecorderCallback();
        recorder = new RecorderForIM(mView.getActivity(), mView.getSurfaceView(), mView.getRecorderParameters(), maxDuration, listener);
        recorder.initialize();
    }

    @Override
    public void onResume() {
        if (recorder != null) {
            Log.d("rec-l", "camera is front " + recorder.isFrontCamera());
            // Reopening with the current facing keeps a camera switch made before the pause.
            recorder.openCamera(recorder.isFrontCamera());
        }
    }

    @Override
    public void onPause() {
        if (recorder != null) {
            // The camera is closed first; a recording in progress (state 1) is then stopped with
            // true.
            recorder.closeCamera();
            if (recorder.getRecordState() == 1) {
                recorder.stopRecord(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            // The recorder is released before the view is detached.
            recorder.release();
        }
        detachView();
    }

    /**
     * 录制
     */
    public void startRecord() {
        // The flag is set before the recorder starts; stopRecord ignores calls while it is false.
        isRecording = true;
        recorder.startRecord();//开始录制
    }

    /**
     * 结束录制
     *
     * @param takePhoto   是否拍照
     * @param hasProgress 是否只有一段视频
     * @param time        当前录制视频的时长
     */
    public void stopRecord(boolean takePhoto, boolean hasProgress, long time) {
        if (!isRecording) {
            return;
        }
        maxReached = hasProgress;
        // This reduces to !hasProgress || maxDuration <= 0. With hasProgress true and maxDuration
        // 20000 nothing stops and isRecording stays true. The recorder gets !takePhoto, so a photo
        // stop passes false and then calls takePhoto.
        if (!hasProgress || (hasProgress && maxDuration <= 0)) {
            recorder.stopRecord(!takePhoto);
            isRecording = false;
            if (takePhoto) {
                recorder.takePhoto();
            }
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        recorder.takePhoto();
    }

    /**
     * 切换摄像头或镜头
     */
    public boolean switchCamera() {
        if (recorder != null) {
            return recorder.switchCamera();
        }
        // False when the recorder has not been built yet.
        return false;
    }

    public void deleteLastClip() throws Exception {
        if (recorder != null) {
            // If deleteClip throws, the exception leaves the method and the file cleanup below is
            // skipped.
            recorder.deleteClip();
            VideoFileUtil.cleanupFileAsync(composedVideoPath);
        }
    }

    /**
     * 对焦
     */
    public void focus(float x, float y) {
        if (recorder != null) {
            recorder.focus(x, y);
        }
    }

    /**
     * Record录制回调实现类
     */
    public class RecorderCallback implements IRecorderListener {
        /**
         * Several handlers in this class are empty because those events need no action here.
         */
        @Override
        public void onFlashOpened() {

        }

        @Override
        public void onFlashClosed() {

        }

        @Override
        public void onTakenPhoto(byte[] bytes, int cameraOrientation, int device) {
            try {
                // A failed delete is only logged; the photo is still processed.
                recorder.deleteClip();
            } catch (Exception e) {
                Log.e("FullRecordPresenter", "onTakenPhoto delete clip异常" + e.toString());
            }
            Log.d("rec-wl", "takePhoto degree=" + cameraOrientation + " deviceOrient=" + device);
            // Back camera, orientation 90, device 0 gives 90. Front camera, orientation 270,
            // device 90: this line gives 0, and the branch below adds 180 to give (270 + 90 + 180)
            // % 360 = 180.
            int degree = (cameraOrientation + device) % 360;
            if (recorder.isFrontCamera()) { //前置
                if (device == 90 || device == 270) {
                    degree = (cameraOrientation + device + 180) % 360;
                }
            }
            // Null photo data shows nothing.
            if (bytes != null) {
                Bitmap originalBitmap = BitmapUtils.makeFitBitmap(bytes, degree, false);
                Log.d("rec-wl", "takePhoto makeFitBitmap done! " + originalBitmap.getWidth() + originalBitmap.getHeight());
                // The flag is true only for device orientation 0 or 180.
                mView.showPhoto(originalBitmap, (device == 0 || device == 180));
            }
        }

        @Override
        public void onRecordingFrame(BaseFrame baseFrame) {

        }

        @Override
        public void onJsonLoaded(JSONObject jsonObject) {

        }

        @Override
        public void onInitialized() {

        }

        @Override
        public void onReleased() {

        }

        @Override
        public void onCameraOpened(boolean isMainCamera) {
            mView.showCameraOpened();
        }

        @Override
        public void onCameraClosed(boolean isMainCamera) {
            mView.onCameraClosed();
        }

        @Override
        public void onCameraPreviewed(boolean isFront) {
            mView.showCameraPreview();
        }

        @Override
        public void onCameraSwitched(boolean front) {
            mView.onCameraSwitched(front);
        }

        @Override
        public void onRecordStarted(int index) {

        }

        @Override
        public void onRecording(int index, long duration) {

        }

        @Override
        public void onRecordStopped(int index) {
            mView.showRecordStopped();
        }

        @Override
        public void onClipAdded(int index) {

        }

        @Override
        public void onClipDataChanged(int index, String field) {

        }

        @Override
        public void onClipStateChanged(int index) {
            // The test is <, so a clip exactly minDuration long is kept. With 3000 ms, a 2999 ms
            // clip is deleted and a photo is taken instead.
            Clip clip = recorder.getClip(index);
            //如果clip状态变为可用
            if (clip != null && clip.getState() == Clip.STATE_COMPOSED) {
                //如果本段视频不足录制最小时长，则删除
                if (clip.getDuration() < minDuration) {
                    Log.d("rec-l", "onClipStateChanged isShort todeleteClip and takePhoto");
                    try {
                        recorder.deleteClip();
                    } catch (Exception e) {
                        Log.e("FullRecordPresenter", "onClipStateChanged delete clip异常" + e.toString());
                    }
                    recorder.takePhoto();
                } else { //如果视频时长足够，则合成
                    // The camera closes before composing; the outcome arrives later in
                    // onComposeFinished.
                    recorder.closeCamera();
                    mView.showClip(recorder.getClip(index));
                    recorder.compose(composeFilePath);
                }
            }
        }

        @Override
        public void onClipDeleted(int index) {

        }

        @Override
        public void onClipMoved(int fromIndex, int toIndex) {

        }

        @Override
        public void onComposeBegin() {

        }

        @Override
        public void onComposing(int progress) {

        }

        @Override
        public void onComposeFinished(String json) {
            //显示合成视频
            if (mView != null) {
                try {
                    // A missing "success" or "out_path" throws JSONException, which is caught.
                    // showComposedVideo runs only when success is true and out_path is present.
                    JSONObject result = new JSONObject(json);
                    // When success is false, composedVideoPath keeps its previous value and
                    // nothing is shown.
                    if((Boolean) result.get("success")){
                        composedVideoPath = (String) result.get("out_path");
                        mView.showComposedVideo(composedVideoPath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(int what, String message) {
            // Recorder errors go straight to the view with their code and message.
            mView.onError(what, message);//通知上层出现异常
        }
    }

}
