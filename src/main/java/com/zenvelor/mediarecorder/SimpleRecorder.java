/*
 * Records camera video and microphone audio to an MP4 file with the platform MediaRecorder, using
 * H.264 and AAC. The generator builds an instance from a positional argument array; setCamera must
 * then supply the camera, or initialize does nothing. initialize unlocks the camera and sets up
 * the recorder, with size and rotation taken from the camera and device orientation;
 * startRecording prepares and starts it. Stopping, whether asked for, caused by the maximum
 * duration or caused by a start failure, releases the recorder and leaves the field null.
 */
package com.zenvelor.mediarecorder;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.recorder.BaseRecorder;

import java.io.IOException;

/**
 * 使用mediarecord 录制视频实现。
 *
 */
public class SimpleRecorder extends BaseRecorder {


    public static final String NAME = "SimpleRecorder";

    private static final String TAG="SimpleRecorder";

    private MediaRecorder mediaRecorder;
    private Camera camera;
    private int cameraOrientation;
    private boolean frontFacing;
    private int videoRotation;

    private int videoWidth;
    private int videoHeight;
    private int frameRate ;
    private int videoBitrate ;
    private int audioBitrate ;
    private int audioSampleRate ;
    private String outputPath ;
    private int deviceOrientation;
    private int maxDuration;

    private BaseRecorder.InfoEvents infoListener ;
    private BaseRecorder.ErrorEvents errorListener ;


    public static  class SimpleRecorderGenerator implements EntityGeneratorProtocol.EntityGenerator{
        @Override
        public <ENTITY> ENTITY generateEntity(Object[] datas) throws Exception {
            // Positions 5, 8 and 11 are skipped: 0 and 1 are the listeners, 2 the path, 3 and 4
            // the size, 6 the frame rate, 7 the video bitrate, 9 and 10 the audio bitrate and
            // sample rate, 12 the device orientation and 13 the maximum duration.
            return (ENTITY) new SimpleRecorder(
                    (BaseRecorder.InfoEvents) datas[0],
                    (BaseRecorder.ErrorEvents) datas[1],
                    (String) datas[2],
                    (int)datas[3],
                    (int)datas[4],
                    (int)datas[6],
                    (int)datas[7],
                    (int)datas[9],
                    (int)datas[10],
                    (int)datas[12],
                    (int)datas[13]
            );
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] datas) throws Exception {
            return null;
        }
    }

    public SimpleRecorder(String outputPath,int  videoWidth, int  videoHeight, int frameRate, int videoBitrate,
                          int audioBitrate,int audioSampleRate,int deviceOrientation,int maxDuration){
        if(mediaRecorder==null){
            mediaRecorder =  new MediaRecorder();
            // The callback reads errorListener when an error happens, so it sees the listener that
            // the longer constructor sets after this one returns.
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    if(errorListener!=null){
                        errorListener.onError(327937,"MediaRecorder异常："+what);
                    }
                }
            });
        }
        this.outputPath = outputPath;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.frameRate = frameRate;
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.audioSampleRate = audioSampleRate;
        this.deviceOrientation = deviceOrientation;
        this.maxDuration = maxDuration;
    }
    public SimpleRecorder(InfoEvents infoListener, ErrorEvents errorListener, String outputPath, int videoWidth, int videoHeight,
                          int frameRate, int videoBitrate,
                          int audioBitrate, int audioSampleRate, int deviceOrientation, int maxDuration){
       this(outputPath,videoWidth,videoHeight,frameRate,videoBitrate,
                audioBitrate,audioSampleRate,deviceOrientation,maxDuration);
        this.infoListener = infoListener;
        this.errorListener = errorListener;
    }

    @Override
    public void initialize()  {
        if(mediaRecorder ==null ||camera==null){
            return;
        }
        // 进行mediaRecorder的配置
        mediaRecorder.reset();
        // The camera has to be unlocked before MediaRecorder.setCamera can use it; a stopPreview
        // or unlock failure is ignored so that setup goes on.
        camera.setPreviewCallback(null);
        try {
            camera.stopPreview();
            camera.unlock();
        }catch (RuntimeException re){
            // do nothing . it is ok.
        }
        mediaRecorder.setCamera(camera);

        // MediaRecorder requires sources before the output format, and encoders, size and rates
        // after it, so these calls must keep this order.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        if(maxDuration>0){
          mediaRecorder.setMaxDuration(maxDuration);
        }
        mediaRecorder.setOnInfoListener(durationListener);

        // A camera mounted at 90 or 270 swaps the size: asking for 1280x720 calls
        // setVideoSize(720, 1280).
        if(cameraOrientation==90||cameraOrientation==270){
            mediaRecorder.setVideoSize(videoHeight,videoWidth);
        }else{
            mediaRecorder.setVideoSize(videoWidth, videoHeight);
        }
        Log.d("jordan-l", "simplearecorder setVideoSize"+videoWidth+" "+videoHeight + " "+cameraOrientation);
        // Example: device orientation 0 gives 90; for a front camera at 90 on API 26+ the rotation
        // is 90, device 90 gives (180+180)%360 = 0, and below API 26 device 270 gives orientation
        // 0 and rotation 180.
        int orientation = (deviceOrientation + 90) % 360;

        if (frontFacing) {
            if (cameraOrientation == 90) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (orientation == 90) {//横向
                        videoRotation = 90;
                    } else if (orientation == 270) {
                        videoRotation = 270;
                    } else {
                        videoRotation = (orientation + 180) % 360;
                    }
                } else {
                    if (orientation == 0) {
                        videoRotation = 180;
                    } else if (orientation == 270) {
                        videoRotation = 270;
                    } else {
                        videoRotation = 90;
                    }
                }
            } else {
                if (orientation == 90) {
                    videoRotation = 270;
                } else if (orientation == 270) {
                    videoRotation = 90;
                } else {
                    videoRotation = orientation;
                }
            }
        } else {
            // Example: a back camera at 270 on API 26+ with orientation 90 records with rotation
            // (90+180)%360 = 270.
            if (cameraOrientation == 270) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    videoRotation = (orientation + 180) % 360;
                } else {
                    videoRotation = orientation;
                }
            } else {
                videoRotation = orientation;
            }
        }
        Log.d("jordan-l", "startRecord mediaRecorder setOrientHit orient = " + orientation + " mVideoRotation = " + videoRotation + " mDeviceOrient = "+deviceOrientation + " mVideoBitrate="+videoBitrate + " videoPath=" + outputPath);
        mediaRecorder.setOrientationHint(videoRotation);

        mediaRecorder.setVideoEncodingBitRate(videoBitrate);
        mediaRecorder.setVideoFrameRate(frameRate);
        // MediaRecorder rejects values that are not positive; VideoRecorder passes 0 in these
        // slots, which keeps the device default.
        if(audioBitrate>0){
            mediaRecorder.setAudioEncodingBitRate(audioBitrate);
        }
        if(audioSampleRate>0){
            mediaRecorder.setAudioSamplingRate(audioSampleRate);
        }
        mediaRecorder.setOutputFile(outputPath);
    }


    @Override
    public void startRecording(){
         // Each failure releases the recorder and reports its own code: 327938 for an illegal
         // state, 327939 for I/O and 327940 for any other runtime error.
         try {
            mediaRecorder.prepare();
            mediaRecorder.start();
         } catch (IllegalStateException ie) {
             ie.printStackTrace();
             releaseMediaRecord();
             if(errorListener!=null){
                 errorListener.onError(327938,ie.getMessage());
             }
         } catch (IOException ioe) {
             ioe.printStackTrace();
             releaseMediaRecord();
             if(errorListener!=null){
                 errorListener.onError(327939,ioe.getMessage());
             }
         } catch(RuntimeException e) {
             releaseMediaRecord();
             if(errorListener!=null){
                 errorListener.onError(327940,e.getMessage());
             }
         }


    }

    @Override
    public void stopRecording(){
        releaseMediaRecord();
    }


    /**
     * 到达最大录制时长时停止录制并通知。
     */
    private MediaRecorder.OnInfoListener durationListener=new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stopRecording();
                // Setting -1 makes a later initialize skip setMaxDuration, since only positive
                // values are applied.
                maxDuration = -1;
                if(infoListener!=null){
                    infoListener.onState(256);
                }
            }
        }
    };

    public void releaseMediaRecord() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            // If stop throws, the recorder is released and replaced; either way, finally releases
            // whatever the field holds and sets it to null.
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                mediaRecorder.release();
                mediaRecorder = null;
                mediaRecorder =  new MediaRecorder();
            } catch (Exception e) {
                e.printStackTrace();
                mediaRecorder.release();
                mediaRecorder = null;
                mediaRecorder =  new MediaRecorder();
            } finally {
                if(mediaRecorder!=null) {
                    mediaRecorder.release();
                }
                mediaRecorder = null;
            }
        }

    }

    @Override
    public void setCamera(Camera camera, int cameraOrientation, boolean frontFacing) {
        // Only stores the values; initialize reads them, so this must be called before it.
        this.camera = camera;
        this.cameraOrientation =cameraOrientation;
        this.frontFacing = frontFacing;
    }
}
