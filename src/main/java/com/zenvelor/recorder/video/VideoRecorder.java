/*
 * Records video as a timeline of clips and composes the finished clips into one MP4. Each clip has
 * a ClipWriter that gets timed frames and audio chunks from the preview, texture and audio
 * callbacks while recordState is 1. Public operations (start, stop, move, delete, compose,
 * release) take operationLock by compare-and-set, and most also check recordState, so a call made
 * during another operation or in the wrong state throws instead of waiting. clipList keeps the
 * Clip records in timeline order and clipsByName maps each clip id to its writer; createClip,
 * removeClip and releaseResources update both together. A RecordingTicker thread reports duration
 * every 40 ms while recording, and ComposeTask runs on a pool thread, polling until every clip is
 * composed before it copies or stitches them.
 */
package com.zenvelor.recorder.video;

import android.hardware.Camera;
import android.util.Log;

import com.zenvelor.capture.CameraUtil;
import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.ISoundTouch;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.other.ReadOnlyList;
import com.zenvelor.core.other.ThreadPoolHelper;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.recorder.BaseRecorder;
import com.zenvelor.core.struct.RecorderConfig;
import com.zenvelor.core.struct.TextureBundle;
import com.zenvelor.core.util.MediaSaveUtil;
import com.zenvelor.core.util.VideoFileUtil;
import com.zenvelor.recorder.RecorderParameters;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频录制器
 */
public class VideoRecorder implements VideoRecorderApi {
    private final String TAG = "VideoRecorder";
    /**
     * Maps the operation codes passed to acquireOperation to method names, used only in the busy
     * error message; the static block at the end of the class fills it.
     */
    private static final HashMap<Integer, String> OPERATION_NAMES = new HashMap();
    private RecorderParameters parameters;
    private RecorderConfig config;
    private int maxDuration;
    private int sampleRate;
    private RecorderListener listener;
    /**
     * clips and clipList come from one ReadOnlyListGenerator: clips is what getClips returns to
     * callers, and clipList is the list this class inserts into, reorders and clears.
     */
    private final ReadOnlyList<Clip> clips;
    private final LinkedList<Clip> clipList;
    /**
     * Holds one writer per clip, keyed by the clip's file name, which createClip also uses as the
     * clip id; insertion order is kept, and ComposeTask sums lastTimestamp over these writers.
     */
    private final LinkedHashMap<String, ClipWriter> clipsByName;
    private String outputDir;
    private String outputPath;
    /**
     * Writer that the frame and audio callbacks append to; stopRecord does not clear it, so the
     * callbacks rely on recordState being 1 to stop appending.
     */
    private ClipWriter currentClip;

    /**
     * Set to 1 by startRecordAt, 2 by compose and back to 0 by stopRecord, ComposeTask and
     * release; the callbacks read it without locking.
     */
    private volatile int recordState = 0;
    private volatile float recordSpeed = 1.0F;
    /**
     * -1 when no operation runs, otherwise the code of the running operation as set by
     * acquireOperation.
     */
    private final AtomicInteger operationLock = new AtomicInteger(-1);
    private ISoundTouch soundTouch;
    RecordingTicker ticker;
    private final Object frameLock = new Object();
    /**
     * Counts frames seen by the frame callbacks while recording, for speed-based dropping; only
     * setRecordSpeed resets it to -1, so the first frame after a speed change gets 0 and is kept.
     */
    private volatile int frameCounter = -1;
    /**
     * Thread running the ticker; RecordingTicker.run exits once this field no longer points at its
     * own thread, so replacing it stops an older ticker.
     */
    volatile Thread recordingThread;
    private int firstDeviceOrientation;
    private byte[] pendingBytes;
    /**
     * Real elapsed ms and scaled timestamp of the last appended frame; appendFrame adds each new
     * real gap divided by recordSpeed, so a speed change only affects later frames.
     */
    private long lastElapsed = 0L;
    private long lastTimestamp = 0L;
    private long recordStartTime = 0L;

    /**
     * Camera state passed to each new recorder in createRecorder; set through setCamera and
     * setPreviewSize, which must come before startRecord.
     */
    Camera camera;
    int cameraRotation;
    int previewWidth;
    int previewHeight;
    boolean frontCamera;

    //帧回调丢帧策略
    FrameDropStrategy frameStats;

    /**
     * Creates the output folder if missing and builds the clip collections. When the parameters
     * ask for SoundTouch, it is built with the sample rate and channel count. A build failure goes
     * to the listener with the exception's own code, or a fixed code for other exceptions, and the
     * recorder carries on without tempo processing.
     */
    public VideoRecorder(RecorderParameters parameters, String outputPath, RecorderConfig config, int maxDuration, int sampleRate, RecorderListener listener) {
        this.parameters = parameters;
        this.outputPath = outputPath;
        File folder = new File(this.outputPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        this.config = config;
        this.maxDuration = maxDuration;
        this.sampleRate = sampleRate;
        this.listener = listener;
        ReadOnlyList.ReadOnlyListGenerator<Clip> generator = new ReadOnlyList.ReadOnlyListGenerator();
        this.clips = generator.readOnlyList;
        this.clipList = generator.realList;
        this.clipsByName = new LinkedHashMap();
        this.ticker = new RecordingTicker();
        this.frameStats = new FrameDropStrategy();

        if (this.parameters.isUseSoundTouch()) {
            try {
                this.soundTouch = (ISoundTouch) EntityGeneratorProtocol.generateEntity("SoundTouch", new Object[]{this.sampleRate, this.config.audioChannels});
            } catch (Exception e) {
                if (this.listener != null) {
                    listener.onError(e instanceof CodeMessageException ? ((CodeMessageException) e).getCode() : 8454416, e.getMessage());
                }
            }
        }

    }

    @Override
    public void setCamera(Camera camera, int cameraRotation, boolean isFrontCamera) {
        this.camera = camera;
        this.cameraRotation = cameraRotation;
        this.frontCamera = isFrontCamera;
    }

    @Override
    public void setPreviewSize(int width, int height){
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * Sets the speed used both to drop video frames and to scale timestamps, plus the SoundTouch
     * tempo if present; frameCounter is reset so the drop cycle restarts. Always returns false.
     */
    @Override
    public boolean setRecordSpeed(float value) {
        this.recordSpeed = value;
        if (this.soundTouch != null) {
            this.soundTouch.setTempo(value);
        }

        this.frameCounter = -1;
        return false;
    }

    @Override
    public float getRecordSpeed() {
        return this.recordSpeed;
    }

    @Override
    public void startRecord(int deviceOrientation) throws Exception {
        // Appends the new clip after the last one.
        this.startRecordAt(deviceOrientation, this.clipList.size());
    }

    @Override
    public void startRecordAt(int deviceOrientation, int index) throws Exception {
        // A busy lock throws before the try, so only the caller that took the lock reaches
        // releaseOperation.
        this.acquireOperation(1);
        try {
            this.checkState("视频必须在空闲状态下才可以录制", new int[]{0});
            if ("SimpleRecorder".equals(parameters.getRecorder()) && this.clipList.size() > 0) {
                throw new CodeMessageException(8454403, "SimpleRecorder只可录制一段视频");
            }

            // Clamps the index into 0..size; with 3 clips an index of 7 becomes 3 and -2 becomes
            // 0.
            if (index > this.clipList.size()) {
                index = this.clipList.size();
            }

            if (index < 0) {
                index = 0;
            }

            // The orientation is stored only when no writer exists yet, that is, before the first
            // clip or after release.
            if (this.clipsByName.size() < 1) {
                this.firstDeviceOrientation = deviceOrientation;
            }

            synchronized (this.clipList) {
                this.createClip(deviceOrientation, index);
            }

            // Starts a new ticker thread after createClip has set currentClip, so the ticker has a
            // clip to report.
            this.ticker.setRunning(true);
            if (this.frameStats != null) {
                this.frameStats.reset();
            }

            // Timestamp base for appendFrame, so each clip's frame timestamps start again near 0.
            recordStartTime = System.currentTimeMillis();
            lastElapsed = 0;
            lastTimestamp = 0;
        } catch (Exception e) {
            // Any failure frees the lock and leaves recordState unchanged at 0.
            this.releaseOperation();
            throw e;
        }

        // Set only after createClip succeeded, so the frame and audio callbacks start appending to
        // the new writer.
        this.recordState = 1;
        if (this.currentClip != null) {
            this.currentClip.clip.state = Clip.STATE_RECORDING;
            if (this.listener != null) {
                this.listener.onClipStateChanged(this.indexOfClip(this.currentClip.clip.id));
            }
        }

        this.releaseOperation();
        if (this.listener != null) {
            this.listener.onRecordStarted(index);
        }

    }

    @Override
    public void stopRecord(boolean isForce) throws Exception {
        int index;
        this.acquireOperation(2);
        try {
            this.checkState("视频必须在录制状态下才可以停止录制", new int[]{1});
        } catch (Exception e) {
            this.releaseOperation();
            throw e;
        }
        try {
            // If finishing fails, the state is forced back to 0 and -1 is reported as the stopped
            // index.
            index = this.finishClip(isForce);
        } catch (Exception e) {
            this.releaseOperation();
            this.recordState = 0;
            if (this.listener != null) {
                this.listener.onRecordStopped(-1);
            }
            throw e;
        }

        this.recordState = 0;
        this.releaseOperation();
        if (this.listener != null) {
            this.listener.onRecordStopped(index);
        }
    }

    @Override
    public int getRecordState() {
        return this.recordState;
    }

    @Override
    public ReadOnlyList<Clip> getClips() {
        return this.clips;
    }

    @Override
    public Clip getClip(int index) {
        // Reads under the clipList monitor so the bounds check and the get see the same list as
        // createClip and removeClip; an invalid index or any exception gives null and a log entry
        // instead of throwing.
        try {
            synchronized (this.clipList) {
                if (index >= 0 && index < this.clips.size()) {
                    return this.clips.get(index);
                } else {
                    Log.e(TAG, "index 非法");
                    return null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "获取clip异常: " + e.toString());
            return null;
        }
    }

    @Override
    public void deleteClip() throws Exception {
        // Removes the last clip; with no clips nothing happens and the lock is never taken.
        if (this.clipList.size() > 0) {
            this.deleteClipAt(this.clipList.size() - 1);
        }

    }

    @Override
    public void deleteClipAt(int index) throws Exception {
        this.acquireOperation(18);
        try {
            this.checkState("视频必须在空闲状态下才可以进行删除", new int[]{0});
            // The index must be within 0..size-1; otherwise a CodeMessageException is thrown and
            // the catch releases the lock.
            if (index >= 0 && index < this.clipList.size()) {
                synchronized (this.clipList) {
                    this.removeClip(index);
                }

            } else {
                throw new CodeMessageException(8454404, "删除失败，index非法");
            }
        } catch (Exception e) {
            this.releaseOperation();
            throw e;
        }

        this.releaseOperation();
    }

    @Override
    public void moveClip(int fromIndex, int toIndex) throws Exception {
        this.acquireOperation(17);
        try {
            this.checkState("视频必须在空闲状态下才可以移动", new int[]{0});
            if (fromIndex >= 0 && fromIndex < this.clipList.size() && toIndex >= 0 && toIndex < this.clipList.size()) {
                // Remove then insert: moving 0 to 2 in [A,B,C] gives [B,C,A]. Only the Clip
                // records move; clipsByName keeps its insertion order.
                Clip item = this.clipList.remove(fromIndex);
                this.clipList.add(toIndex, item);
                if (this.listener != null) {
                    this.listener.onClipMoved(fromIndex, toIndex);
                }
            } else {
                throw new CodeMessageException(8454404, "移动失败，index非法");
            }
        } catch (Exception e) {
            this.releaseOperation();
            throw e;
        }

        this.releaseOperation();
    }

    @Override
    public void compose(String outputDir) throws Exception {
        this.acquireOperation(33);
        try {
            this.checkState("视频必须在空闲状态下才可以进行合成", new int[]{0});
            this.outputDir = outputDir;
            File folder = new File(this.outputDir);
            if (!folder.exists() || !folder.isDirectory()) {
                throw new CodeMessageException(8454418, "文件路径不存在：" + this.outputDir);
            }
            // State 2 keeps every state-checked operation out after the lock is released below;
            // ComposeTask sets it back to 0 when it is done.
            this.recordState = 2;

            if (this.listener != null) {
                this.listener.onComposeBegin();
            }

            // The lock is released as soon as the task is queued; composition itself runs on the
            // pool thread.
            ThreadPoolHelper.getThreadPool().execute(new ComposeTask());
        } catch (Exception e) {
            this.releaseOperation();
            throw e;
        }

        this.releaseOperation();
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height, int degree, boolean isFront) {
        // Read once so the whole frame goes to one writer even if currentClip changes meanwhile.
        ClipWriter clip = this.currentClip;
        if (this.recordState == 1 && clip != null) {
            synchronized (this.frameLock) {
                ++this.frameCounter;
                // Speed-up drops frames: at speed 2, counters 0, 1, 2 and 3 keep 0 and 2; at 1.5
                // only counters that are multiples of 1.5 (0, 3, 6) are kept. Speeds of 1 or below
                // keep every frame.
                if (this.recordSpeed > 1.0D && (float) this.frameCounter % this.recordSpeed != 0.0F) {
                    Log.d("rec_dev_audio", " drop!!! video frame");
                } else {
                    long currentTime = System.currentTimeMillis();
                    BaseFrame frame = null;

                    try {
                        // A new frame object of the configured class is built for each kept frame;
                        // if it cannot be built, the error goes to the listener and this frame is
                        // lost.
                        frame = (BaseFrame) EntityGeneratorProtocol.generateEntity(this.parameters.getFrame(), new Object[0]);
                    } catch (Exception e) {
                        if (this.listener != null) {
                            int code = e instanceof CodeMessageException ? ((CodeMessageException) e).getCode() : 8454417;
                            this.listener.onError(code, "找不到Frame：" + e.getMessage());
                        }

                        return;
                    }

                    try {
                        Log.d("cam_dev", "isFront: " + isFront);
                        // A failed copy is printed and the frame is skipped.
                        frame.copyYUVData(data, width, height, 26, degree, isFront);
                    } catch (Exception e) {
                        e.printStackTrace();
                        frame.release();
                        return;
                    }

                    this.appendFrame(clip, frame, width, height, degree);
                }
            }
        }
    }

    @Override
    public void onTextureFrame(int textureId, TextureBundle tb) {
        ClipWriter clip = this.currentClip;
        if (this.recordState == 1 && clip != null) {
            synchronized (this.frameLock) {
                ++this.frameCounter;
                if (this.recordSpeed > 1.0D && (float) this.frameCounter % this.recordSpeed != 0.0F) {
                    Log.d("rec_dev_audio", " drop!!! video frame");
                } else if (frameStats != null && frameStats.shouldDropFrame()) {
                    return;
                } else {
                    long currentTime = System.currentTimeMillis();
                    BaseFrame frame = null;

                    try {
                        frame = (BaseFrame) EntityGeneratorProtocol.generateEntity(this.parameters.getFrame(), new Object[0]);
                    } catch (Exception e) {
                        if (this.listener != null) {
                            int code = e instanceof CodeMessageException ? ((CodeMessageException) e).getCode() : 8454417;
                            this.listener.onError(code, "找不到Frame：" + e.getMessage());
                        }

                        return;
                    }

                    try {
                        // A gather failure is only printed; the frame is still appended.
                        frame.gatherFromGL(textureId, tb.width, tb.height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    this.appendFrame(clip, frame, tb.width, tb.height, tb.orientation);
                }
            }
        }
    }

    /**
     * Runs under frameLock from both frame callbacks, which keeps lastElapsed and lastTimestamp
     * consistent. Example at speed 2: frames at real 0, 100 and 200 ms get timestamps 0, 50 and
     * 100.
     */
    private void appendFrame(ClipWriter clip, BaseFrame frame, int width, int height, int rotation) {
        long elapsed = System.currentTimeMillis() - recordStartTime;
        TimedFrame tf = new TimedFrame();
        tf.frame = frame;
        // scale the elapsed real time by the record speed
        tf.timestamp = (long) (lastTimestamp + (elapsed - lastElapsed) / recordSpeed);
        tf.width = width;
        tf.height = height;
        tf.rotation = rotation;
        lastElapsed = elapsed;
        lastTimestamp = tf.timestamp;
        tf.name = clip.fileName;
        clip.videoFrames.add(tf);
        if (frameStats != null) {
            // Reports the queue length after this frame was added.
            frameStats.onFrameDequeued(clip.videoFrames.size());
        }
        // Clip duration is the real wall time since the writer started, not the scaled timestamp.
        clip.clip.duration = System.currentTimeMillis() - clip.startTime;
        if (listener != null) {
            listener.onRecordingFrame(frame);
        }
    }

    @Override
    public void onAudioSamples(int count, short[] samples) {
        // currentClip is read before the state check, as in the frame callbacks.
        ClipWriter clip = this.currentClip;
        // Audio with count of 0 or less is ignored.
        if (count > 0) {
            try {
                if (this.recordState == 1 && clip != null) {
                    if (this.soundTouch != null) {
                        // SoundTouch may return a different number of samples than it was given,
                        // so the chunk count comes from the returned array, not from count.
                        samples = this.soundTouch.processChunk(samples, samples.length);
                    }

                    AudioChunk chunk = new AudioChunk();
                    chunk.name = clip.fileName;
                    chunk.shortSamples = samples;
                    chunk.count = samples.length;
                    clip.audioChunks.add(chunk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAudioData(int count, byte[] data) {
        // Byte audio skips SoundTouch; count only decides whether to store, and the chunk count is
        // the array length.
        ClipWriter clip = this.currentClip;
        if (count > 0) {
            try {
                if (this.recordState == 1 && clip != null) {
                    AudioChunk chunk = new AudioChunk();
                    chunk.name = clip.fileName;
                    chunk.byteSamples = data;
                    chunk.count = data.length;
                    clip.audioChunks.add(chunk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void release() throws Exception {
        // Refused while another operation holds the lock, but allowed in any recordState.
        this.acquireOperation(49);
        try {
            this.releaseResources();
        } catch (Exception e) {
            this.releaseOperation();
            throw e;
        }

        this.recordState = 0;
        this.releaseOperation();
    }

    /**
     * Called under the clipList monitor from startRecordAt. The recorder and writer are started
     * before the clip is registered, so if creating or starting them throws, nothing is added to
     * clipList or clipsByName.
     */
    private void createClip(int deviceOrientation, int index) throws Exception {
        Log.d("rec_dev", "createClip index=" + index);
        ClipWriter clip = new ClipWriter(new ClipEventForwarder());
        Clip tClip = new Clip();
        clip.clip = tClip;
        // The time-based name serves as both the file name and the clip id, which links clipList
        // entries to clipsByName.
        clip.fileName = VideoFileUtil.createName(System.currentTimeMillis());
        tClip.id = clip.fileName;
        tClip.state = Clip.STATE_IDLE;
        clip.outputDir = this.outputPath;

        tClip.width = this.config.targetWidth;
        tClip.height = this.config.targetHeight;

        // A clip with nonzero orientation gets a TMP_ prefixed path.
        if (tClip.orientation != 0) {
            clip.clipPath = this.outputPath + "/TMP_" + clip.fileName + ".mp4";
        } else {
            clip.clipPath = this.outputPath + "/" + clip.fileName + ".mp4";
        }

        clip.startTime = System.currentTimeMillis();

        try {
            clip.recorder = this.createRecorder(clip.clipPath,
                    this.config.targetWidth,
                    this.config.targetHeight,
                    this.config.audioChannels,
                    this.config.frameRate,
                    this.config.videoBitrate,
                    this.config.videoQuality,
                    this.config.videoCodec,
                    this.config.audioCodec,
                    this.config.sampleAudioRateInHz, deviceOrientation,
                    this.maxDuration);
        } catch (ExceptionInInitializerError e) {
            throw e;
        }

        if (clip.recorder == null) {
            throw new CodeMessageException(8454400, "recorder实例化失败！");
        } else {
            // The recorder is initialized and started first, then the writer is started, and only
            // then is the clip registered and made current.
            clip.recorder.initialize();
            clip.recorder.startRecording();
            clip.start();
            this.clipsByName.put(clip.fileName, clip);
            // Inserted at the clamped index, so a clip can go into the middle of the timeline.
            this.clipList.add(index, tClip);
            this.currentClip = clip;
            if (this.listener != null) {
                this.listener.onClipAdded(index);
            }

        }
    }

    /**
     * Builds the recorder class named by the parameters through EntityGeneratorProtocol. It passes
     * an info callback that force-stops recording on state 256 and an error callback that forwards
     * to the listener.
     */
    public BaseRecorder createRecorder(String out, int width, int height, int audioChannels, int frameRate, int videoBitrate, int videoQuality, int videoCodec, int audioCodec, int sampleRate, int deviceOrientation, int maxDuration) throws Exception {
        if ("SimpleRecorder".equals(parameters.getRecorder())) {
            // SimpleRecorder records at a camera-supported video size instead of the target size.
            // For example, at rotation 90 a 720x1280 target is looked up as 1280x720, and a
            // returned 1280x720 size is turned back into width 720 and height 1280.
            Camera.Size size = this.findPreviewSize(this.camera.getParameters().getSupportedVideoSizes(), width, height, this.cameraRotation);
            if (size == null) {
                throw new CodeMessageException(8454400, "recorder实例化失败，无法找到合适的相机尺寸");
            }

            Log.d("rec_dev-l", "createRecorder imageWidth=" + width + " imageHeight=" + height + " size.width=" + size.width + " size.height=" + size.height);
            if (this.cameraRotation != 90 && this.cameraRotation != 270) {
                width = size.width;
                height = size.height;
            } else {
                width = size.height;
                height = size.width;
            }
        }

        Log.d("rec_dev507", "createRecorder " + width + " " + height);

        BaseRecorder recorder = (BaseRecorder) EntityGeneratorProtocol.generateEntity(this.parameters.getRecorder(),
                new Object[]{new BaseRecorder.InfoEvents() {
                    @Override
                    public void onState(int state) {
                        if (state == 256) {
                            try {
                                // Runs stopRecord on the recorder's callback thread; a failure,
                                // such as a busy lock, is only printed.
                                VideoRecorder.this.stopRecord(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new BaseRecorder.ErrorEvents() {
                    @Override
                    public void onError(int what, String msg) {
                        if (VideoRecorder.this.listener != null) {
                            VideoRecorder.this.listener.onError(what, msg);
                        }

                    }
                }, out, width, height, audioChannels, frameRate, videoBitrate, videoQuality, videoCodec, audioCodec, sampleRate, deviceOrientation, maxDuration, this.parameters.getInputPixelFormat()});
        if (recorder == null) {
            throw new CodeMessageException(8454400, "recorder实例化失败");
        } else {
            recorder.setCamera(this.camera, this.cameraRotation, this.frontCamera);
            recorder.setPreviewSize(this.previewWidth, this.previewHeight);
            return recorder;
        }
    }

    private int finishClip(boolean isForce) throws Exception {
        if (this.currentClip == null) {
            throw new CodeMessageException(8454405, "找不到当前正在录制的片段");
        } else {
            // Pending bytes are copied to the writer only if it has no bufferTwo yet, and are then
            // cleared.
            if (this.pendingBytes != null && this.currentClip.bufferTwo == null) {
                this.currentClip.bufferTwo = this.pendingBytes.clone();
                this.pendingBytes = null;
            }

            // The ticker is stopped before the writer finishes, so it no longer updates or reports
            // this clip's duration.
            this.ticker.setRunning(false);
            this.currentClip.finishRecording(isForce);
            // ClipEventForwarder reports when the writer finishes, and ComposeTask waits until
            // each clip reaches STATE_COMPOSED.
            this.currentClip.clip.state = Clip.STATE_COMPOSING;
            int index = this.indexOfClip(this.currentClip.fileName);
            if (this.listener != null) {
                this.listener.onClipStateChanged(index);
            }

            return index;
        }
    }

    /**
     * Removes the writer by clip id before dropping the Clip record, then releases the writer and
     * reports the old index.
     */
    private void removeClip(int index) {
        ClipWriter clip = this.clipsByName.remove(this.clipList.get(index).id);
        this.clipList.remove(index);
        clip.release();
        if (this.listener != null) {
            this.listener.onClipDeleted(index);
        }

    }

    /**
     * Closes SoundTouch, releases the writer of each clip in clipList, clears both collections,
     * then stops the ticker and waits for its thread to end.
     */
    private void releaseResources() throws Exception {
        if (this.soundTouch != null) {
            this.soundTouch.close();
            this.soundTouch = null;
        }

        synchronized (this.clipList) {
            for (int i = 0; i < this.clipList.size(); ++i) {
                Clip clip = this.clipList.get(i);
                // Every clip in clipList is expected to have a writer under its id. Both the map
                // and clipList are cleared here.
                this.clipsByName.get(clip.id).release();
            }

            this.clipsByName.clear();
            this.clipList.clear();
        }

        if (this.ticker != null) {
            this.ticker.setRunning(false);
        }

        // The interrupt wakes the ticker from its sleep; running is already false, so its loop
        // exits and join returns.
        if (this.recordingThread != null) {
            this.recordingThread.interrupt();
            this.recordingThread.join();
            this.recordingThread = null;
        }

    }

    /**
     * Sums the clip durations in ms, used as the denominator of compose progress.
     */
    private long getLength() {
        long len = 0L;

        Clip clip;
        for (Iterator iterator = this.clipList.iterator(); iterator.hasNext(); len += clip.duration) {
            clip = (Clip) iterator.next();
        }

        return len;
    }

    /**
     * True when every clip is composed, including when there are no clips.
     */
    private boolean allClipsDone() {
        Iterator iterator = this.clipList.iterator();

        Clip clip;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            clip = (Clip) iterator.next();
        } while (clip.state == Clip.STATE_COMPOSED);

        return false;
    }

    /**
     * Returns null for an empty list or a non-positive size; for rotation 90 or 270 width and
     * height are swapped before matching.
     */
    private Camera.Size findPreviewSize(List<Camera.Size> supportSize, int imageWidth, int imageHeight, int orientation) {
        if (!supportSize.isEmpty() && imageWidth > 0 && imageHeight > 0) {
            int width;
            int height;
            if (orientation != 90 && orientation != 270) {
                width = imageWidth;
                height = imageHeight;
            } else {
                width = imageHeight;
                height = imageWidth;
            }

            return CameraUtil.getOptimalSize(supportSize, width, height);
        } else {
            return null;
        }
    }

    /**
     * Passes if recordState equals any listed state; otherwise throws with the message and the
     * current state.
     */
    private void checkState(String msg, int... states) throws Exception {
        int sum = 0;

        for (int state : states) {
            if (state == this.recordState) {
                ++sum;
            }
        }

        if (sum <= 0) {
            throw new CodeMessageException(8454402, msg + "\n状态值不符合条件，当前状态值：" + this.recordState);
        }
    }

    /**
     * Linear search by id; an unknown id gives 0, the same as the first clip.
     */
    private int indexOfClip(String id) {
        for (int i = 0; i < this.clipList.size(); ++i) {
            Clip clip = this.clipList.get(i);
            if (clip.id.equals(id)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * A busy lock throws at once. The value is read again after the failed compare-and-set; if the
     * holder released it in between, the value is -1 and a generic busy message is used.
     */
    private void acquireOperation(int type) throws Exception {
        if (!this.operationLock.compareAndSet(-1, type)) {
            int value = this.operationLock.get();
            if (value < 0) {
                throw new CodeMessageException(8454401, "Timeline正忙，请稍后重试");
            } else {
                throw new CodeMessageException(8454401, "Timeline正在执行：" + OPERATION_NAMES.get(value) + "方法，请稍后重试");
            }
        }
    }

    private void releaseOperation() {
        this.operationLock.set(-1);
    }

    static {
        OPERATION_NAMES.put(1, "startRecord");
        OPERATION_NAMES.put(2, "stopRecord");
        OPERATION_NAMES.put(17, "moveClip");
        OPERATION_NAMES.put(18, "deleteClip");
        OPERATION_NAMES.put(33, "compose");
        OPERATION_NAMES.put(49, "release");
    }

    /**
     * Runs on a pool thread after compose set recordState to 2, and always leaves recordState at 0
     * on its way out, even when it rethrows.
     */
    private class ComposeTask implements Runnable {
        @Override
        public void run() {
            JSONObject result;
            String out = null;
            boolean failed = false;
            try {
                try {
                    File folder = new File(VideoRecorder.this.outputDir);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    int progress = 0;
                    // Polls every 50 ms until each clip is composed. Progress is the writers'
                    // summed lastTimestamp scaled to 0..99 of the total duration; for example, 500
                    // of 1000 gives 49.
                    while (!VideoRecorder.this.allClipsDone()) {
                        long duration = VideoRecorder.this.getLength();
                        long plus = 0L;

                        ClipWriter clipWriter;
                        for (Iterator iterator = VideoRecorder.this.clipsByName.entrySet().iterator(); iterator.hasNext(); plus += clipWriter.lastTimestamp) {
                            Map.Entry<String, ClipWriter> entry = (Map.Entry) iterator.next();
                            clipWriter = entry.getValue();
                        }

                        if (VideoRecorder.this.listener != null) {
                            progress = duration > 0L ? (int) (plus * 99L / duration) : 0;
                            VideoRecorder.this.listener.onComposing(progress);
                        }

                        Thread.sleep(50L);
                    }

                    // If no progress above 0 was reported, for example because the clips were
                    // already composed, 99 is sent once before the output is written.
                    if (progress == 0 && VideoRecorder.this.listener != null) {
                        VideoRecorder.this.listener.onComposing(99);
                    }

                    // The output file name is built from the current time, inside outputDir.
                    out = folder.getAbsolutePath() + "/" + VideoFileUtil.createName(System.currentTimeMillis()) + ".mp4";
                    // With a single writer the file is copied unchanged. Otherwise each clip path,
                    // in clipList order, goes to FFmpegClip.stitchVideos, which is looked up by
                    // reflection; a lookup or call failure becomes a CodeMessageException.
                    if (VideoRecorder.this.clipsByName.size() == 1) {
                        File file = new File(VideoRecorder.this.clipList.getFirst().path);
                        if (!file.exists()) {
                            throw new CodeMessageException(8454406, "找不到录制的文件。");
                        }

                        MediaSaveUtil.copyVideoFile(file, new File(out));
                    } else {
                        String[] files = new String[VideoRecorder.this.clipList.size()];

                        for (int i = 0; i < VideoRecorder.this.clipList.size(); ++i) {
                            files[i] = VideoRecorder.this.clipList.get(i).path;
                        }

                        try {
                            Method method = Class.forName("com.zenvelor.codec.ffmpeg.FFmpegClip").getMethod("stitchVideos", String[].class, String.class);
                            System.out.println(method.invoke(null, files, out));
                        } catch (Exception e) {
                            throw new CodeMessageException(8454407, "使用FFmpegClip.stitchVideos方法出错，请检查是否加载了codec库。");
                        }
                    }
                } catch (Exception e) {
                    // Exceptions become an error event and a failed result below.
                    if (VideoRecorder.this.listener != null) {
                        int code = e instanceof CodeMessageException ? ((CodeMessageException) e).getCode() : 8454408;
                        VideoRecorder.this.listener.onError(code, e.getMessage());
                    }
                    failed = true;
                }
            } catch (Throwable t) {
                // Throwables that escape the inner catch still produce progress 100 and a failed
                // result, reset the state and are rethrown.
                if (VideoRecorder.this.listener != null) {
                    VideoRecorder.this.listener.onComposing(100);
                    result = new JSONObject();

                    try {
                        result.put("success", false);
                    } catch (JSONException e) {
                        if (VideoRecorder.this.listener != null) {
                            VideoRecorder.this.listener.onError(8454409, "视频输出结果合成出错");
                        }
                    }

                    VideoRecorder.this.listener.onComposeFinished(result.toString());
                }
                VideoRecorder.this.recordState = 0;
                throw t;
            }

            // Without a listener only the state is reset.
            if (VideoRecorder.this.listener == null) {
                VideoRecorder.this.recordState = 0;
                return;
            }

            VideoRecorder.this.listener.onComposing(100);
            result = new JSONObject();
            // The result JSON holds success false, or success true with out_path.
            if (failed) {
                try {
                    result.put("success", false);
                } catch (JSONException e) {
                    if (VideoRecorder.this.listener != null) {
                        VideoRecorder.this.listener.onError(8454409, "视频输出结果合成出错");
                    }
                }
            } else {
                try {
                    result.put("success", true);
                    result.put("out_path", out);
                } catch (JSONException e) {
                    if (VideoRecorder.this.listener != null) {
                        VideoRecorder.this.listener.onError(8454409, "视频输出结果合成出错");
                    }
                }
            }

            VideoRecorder.this.listener.onComposeFinished(result.toString());
            // The state returns to 0 only after the result is delivered, so an operation started
            // from inside onComposeFinished still sees state 2 and is refused.
            VideoRecorder.this.recordState = 0;
        }
    }

    /**
     * Given to each writer; when the writer finishes, the listener hears of the new duration, the
     * new path and the new state at that clip's index.
     */
    private class ClipEventForwarder implements ClipWriter.ClipListener {
        @Override
        public void onClipFinished(Clip clip) {
            int index = VideoRecorder.this.indexOfClip(clip.id);
            if (VideoRecorder.this.listener != null) {
                VideoRecorder.this.listener.onClipDataChanged(index, "duration");
                VideoRecorder.this.listener.onClipDataChanged(index, "path");
                VideoRecorder.this.listener.onClipStateChanged(index);
            }

        }
    }

    /**
     * Every 40 ms, while running and still the current recordingThread, updates the current clip's
     * wall-clock duration and reports it.
     */
    private class RecordingTicker implements Runnable {
        private volatile boolean running;

        @Override
        public void run() {
            while (this.running && Thread.currentThread() == VideoRecorder.this.recordingThread) {
                if (VideoRecorder.this.listener != null && VideoRecorder.this.currentClip != null) {
                    int index = VideoRecorder.this.indexOfClip(VideoRecorder.this.currentClip.clip.id);
                    // The duration change is announced before the field is updated, so a listener
                    // that reads it here sees the previous tick's value.
                    VideoRecorder.this.listener.onClipDataChanged(index, "duration");
                    VideoRecorder.this.currentClip.clip.duration = System.currentTimeMillis() - VideoRecorder.this.currentClip.startTime;
                    VideoRecorder.this.listener.onRecording(index, VideoRecorder.this.currentClip.clip.duration);
                }

                try {
                    Thread.sleep(40L);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the running flag and the thread check decide
                    // when the loop stops.
                    e.printStackTrace();
                }
            }

        }

        /**
         * Each call with true starts a fresh thread and makes it current, and any previous ticker
         * thread exits on its next check. A call with false only clears the flag.
         */
        public void setRunning(boolean running) {
            this.running = running;
            if (running) {
                VideoRecorder.this.recordingThread = new Thread(VideoRecorder.this.ticker, "video_record");
                VideoRecorder.this.recordingThread.start();
            }

        }
    }
}
