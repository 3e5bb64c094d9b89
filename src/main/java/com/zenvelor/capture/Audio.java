/*
 * Captures microphone PCM audio on its own HandlerThread and hands each chunk it reads to an
 * IAudioListener. initialize starts that thread and probes sample rate, encoding and channel
 * combinations, storing the first one that works in audioInfo and recorderConfig. start posts a
 * task that opens a recorder with those settings and reads until the volatile stopped flag is set.
 * stop, release and the end of the task all clear the recorder through releaseAudioRecord. The
 * caller's thread and the record thread share stopped and audioRecord, so initialize must run
 * before start.
 */
package com.zenvelor.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.zenvelor.core.IAudio;
import com.zenvelor.core.IAudioListener;
import com.zenvelor.core.struct.AudioInfo;
import com.zenvelor.core.struct.RecorderConfig;

public class Audio implements IAudio {
    private AudioRecord audioRecord;
    private RecorderConfig recorderConfig;
    private AudioInfo audioInfo;
    private IAudioListener listener;
    // 1: read samples into short[], 16: read samples into byte[]
    private int readMode = 1;
    private Handler handler;
    private HandlerThread recordThread;
    private Runnable recordTask;
    /**
     * Starts true so that the first start posts the task. Only postRecordTask sets it false, and
     * only releaseAudioRecord sets it true; the read loop polls it between reads.
     */
    private volatile boolean stopped = true;
    /**
     * Holds the AudioFormat channel mask (for example CHANNEL_IN_MONO) for reopening the recorder,
     * while audioChannels fields hold the count 1 or 2.
     */
    private int mAudioChannel;

    public Audio(RecorderConfig config, IAudioListener listener, int readMode) {
        this.audioInfo = new AudioInfo();
        this.recorderConfig = config;
        this.listener = listener;
        this.readMode = readMode;
    }

    @Override
    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    @Override
    public void initialize() throws Exception {
        recordThread = new HandlerThread("AudioThread");
        recordThread.start();
        handler = new Handler(recordThread.getLooper());
        findSupportedConfig();
    }

    @Override
    public void start() throws Exception {
        postRecordTask();
    }

    @Override
    public void stop() throws Exception {
        releaseAudioRecord();
    }

    @Override
    public void release() throws Exception {
        releaseAudioRecord();
        if (recordThread != null) {
            recordThread.quit();
        }
    }

    @Override
    public boolean checkAudioPermission() {
        return true;
    }

    /**
     * Tries rates, then formats, then channels in list order, and stops at the first combination
     * whose getMinBufferSize succeeds and whose test AudioRecord reaches STATE_INITIALIZED. The
     * test recorder exists only for this check and is released either way. Exceptions for one
     * combination are logged, and the search moves on to the next.
     */
    private boolean findSupportedConfig() {
        for (int rate : RecorderConfig.SAMPLE_RATE_LIST) {
            for (short format : RecorderConfig.SAMPLE_FROMAT_LIST) {
                for (short channel : RecorderConfig.SAMPLE_CHANNEL_LIST) {
                    try {
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channel, format);
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE && bufferSize != AudioRecord.ERROR) {
                            // Doubles the minimum size; for example, a minimum of 3584 bytes gives
                            // a 7168-byte buffer.
                            audioInfo.audioBufferSize = bufferSize * 2;
                        } else {
                            Log.e("Audio", "getMinBufferSize:" + bufferSize + "," + rate + "," + channel + "," + format);
                            continue;
                        }
                        if (audioInfo.audioBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                            continue;
                        }
                        AudioRecord audioRecorder;
                        try {
                            audioRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channel,
                                    format, audioInfo.audioBufferSize);
                        } catch (IllegalArgumentException e) {
                            Log.e("Audio", e + "--audioRecorder:" + rate + "," + channel + "," + format);
                            continue;
                        } catch (Exception e) {
                            Log.e("Audio", e + "--audioRecorder:" + rate + "," + channel + "," + format);
                            continue;
                        }
                        int state = audioRecorder.getState();
                        if (state == AudioRecord.STATE_INITIALIZED) {
                            recorderConfig.sampleAudioRateInHz = rate;
                            switch (format) {
                                case AudioFormat.ENCODING_PCM_16BIT:
                                    // Stores the encoding's bit width, 16 or 8, in
                                    // audioSampleBytes.
                                    audioInfo.audioSampleBytes = 16;
                                    break;
                                case AudioFormat.ENCODING_PCM_8BIT:
                                    audioInfo.audioSampleBytes = 8;
                                    break;
                            }
                            switch (channel) {
                                case AudioFormat.CHANNEL_IN_STEREO:
                                    recorderConfig.audioChannels = 2;
                                    break;
                                case AudioFormat.CHANNEL_IN_MONO:
                                    recorderConfig.audioChannels = 1;
                                    break;
                            }
                            mAudioChannel = channel;
                            audioInfo.audioFormat = format;
                            audioInfo.audioChannels = recorderConfig.audioChannels;
                            audioInfo.sampleRate = rate;
                            // Frees the probe so the microphone is available for the recorder that
                            // the record task creates.
                            audioRecorder.release();
                            return true;
                        }
                        audioRecorder.release();

                        Log.w("Audio", "audioRecorder:" + audioRecorder.getState() + "," + rate + "," + channel + "," + format);

                    } catch (Exception e) {
                        Log.e("Audio", "init audio recorder fails", e);
                    }
                }
            }
        }
        return false;
    }

    private void postRecordTask() {
        recordTask = new Runnable() {

            @Override
            public void run() {
                try {
                    if (stopped) {
                        return;
                    }
                    // Reopens the recorder with the probed settings but with the MIC source, where
                    // the probe used DEFAULT.
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioInfo.sampleRate, mAudioChannel,
                            audioInfo.audioFormat, audioInfo.audioBufferSize);
                    Log.d("audio-debug", "mAudioInfo.audioBufferSize=" + audioInfo.audioBufferSize);
                    // The read length is half the buffer if that equals 1024 or 2048, otherwise
                    // 4096; for example, a 7168 buffer gives 3584, which becomes 4096. The same
                    // count is used for short[] and byte[] reads.
                    int size = audioInfo.audioBufferSize / 2;
                    if (size != 2048 && size != 1024) {
                        size = 4096;
                    }
                    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        audioRecord.startRecording();
                        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            // A new array is made for every read, so the listener may keep it. n
                            // is passed on as read returns it, so it may be less than size or a
                            // negative AudioRecord error code.
                            while (!stopped) {
                                if (readMode == 1) {
                                    //进行读取音频
                                    short[] data = new short[size];
                                    try {
                                        int n = audioRecord.read(data, 0, data.length);
                                        if (listener != null) {
                                            listener.onAudioOutput(data, n);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (readMode == 16) {
                                    //进行读取音频
                                    byte[] bytes = new byte[size];
                                    try {
                                        int n = audioRecord.read(bytes, 0, bytes.length);
                                        if (listener != null) {
                                            listener.onAudioOutput(bytes, n);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // Reached when startRecording did not put the recorder into the
                            // recording state.
                            if (listener != null) {
                                listener.onAudioError(8454657, "设置回调失败");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onAudioError(8454656, "初始化音频失败");
                        }
                    }
                } catch (IllegalStateException e) {
                    if (listener != null) {
                        listener.onAudioError(8454658, "音频状态非法：" + e.getMessage());
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onAudioError(8454656, "音频异常：" + e.getMessage());
                    }
                }
                // Runs on every exit path, which resets stopped so that a later start can post the
                // task again.
                releaseAudioRecord();
            }
        };
        if (stopped) {
            stopped = false;
            handler.post(recordTask);
        }
    }

    /**
     * Synchronized because stop or release on the caller's thread and the end of the record task
     * can call it concurrently. Once audioRecord is nulled, a second call only sets stopped. stop
     * and release errors are logged, not thrown.
     */
    public synchronized void releaseAudioRecord() {
        stopped = true;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Log.e("Audio", "audio record state illegal", e);
            }
            try {
                audioRecord.release();
            } catch (IllegalStateException e) {
                Log.e("Audio", "audio record state illegal", e);
            }
            audioRecord.setRecordPositionUpdateListener(null);
            audioRecord = null;
        }
    }

}
