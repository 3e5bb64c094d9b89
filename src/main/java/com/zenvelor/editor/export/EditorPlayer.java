/*
 * Plays an edited timeline as a live preview: it builds a Timeline from JSON, draws its frames on
 * a GLSurfaceView and streams each stage's audio through its own AudioTrack. Parsing runs on a
 * thread started from the main looper, preparing runs on another thread, and the GL thread draws a
 * frame only when renderRequested is set. A handler thread sets that flag again after a delay
 * sized from each frame's cost, so playback paces itself. Audio frames from each render are moved
 * into per-stage queues that AudioWriter tasks drain into their tracks. Callers go parse, then
 * play; work that must wait for a stop or a prepare is queued in pendingCallbacks and run from the
 * timeline's listener callbacks.
 */
package com.zenvelor.editor.export;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zenvelor.core.ITimelineListener;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.preview.Preview;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.struct.AudioInfo;
import com.zenvelor.core.struct.FrameSegment;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.RenderResult;
import com.zenvelor.core.struct.TextureBundle;
import com.zenvelor.editor.EditorParameters;
import com.zenvelor.timeline.FrameReleaser;
import com.zenvelor.timeline.Timeline;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state is touched from the caller's thread, the main looper, the parse and prepare
 * threads, the GL thread, the render handler thread and one pooled thread per audio writer, which
 * is why most flags are volatile.
 */
public class EditorPlayer {

    /**
     * Only destruction matters here: it raises the flag that makes the next onDrawFrame redraw the
     * last texture once instead of rendering a new frame.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Consumed and cleared by GlRenderer.onDrawFrame, which only acts on it once a frame
            // has been rendered, since lastTexture starts with id -1.
            surfaceDestroyed = true;
        }
    }

    /**
     * Runs on the GL thread; with RENDERMODE_WHEN_DIRTY it is called after
     * surfaceView.requestRender() from play or scheduleNextRender, and also by the view itself,
     * for example after a resize.
     */
    private class GlRenderer implements GLSurfaceView.Renderer {

        long lastDrawTime;

        @Override
        public void onDrawFrame(GL10 gl) {
            lastDrawTime = System.currentTimeMillis();
            // surface销毁后重绘最后一帧
            if (surfaceDestroyed && lastTexture.textureId > 0 && preview != null) {
                preview.onRender(lastTexture, surfaceWidth, surfaceHeight);
                surfaceDestroyed = false;
                // Returning here skips rendering for this pass and leaves renderRequested as it
                // was.
                return;
            }
            // Draw passes the view triggers on its own do nothing unless play or the render
            // handler asked for a frame.
            if (!renderRequested) {
                return;
            }
            // While rendering is true, startParse defers a parse into pendingJson and jsonPending
            // instead of posting it, so the timeline is not released while this thread is using
            // it.
            rendering = true;
            renderRequested = false;
            // 加载素材资源
            loadResources();
            // 渲染当前帧
            renderFrame();
            rendering = false;
            // Runs a parse deferred during the frame, after rendering has been cleared, so the
            // parse starts once the frame is finished.
            if (jsonPending) {
                jsonPending = false;
                postParse(pendingJson, jsonId);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Stored for preview.onRender, which both the normal and the redraw path call with
            // these values.
            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        }
    }

    /**
     * Callbacks are made on whichever thread raised the event: onError can come from the caller,
     * the parse or prepare thread or the GL thread, and onPlaying receives the render context's
     * timestamp.
     */
    public interface PlayerListener {

        void onJsonParsed(JSONObject jsonObject);

        void onPlayPrepared();

        void onPlayStarted();

        void onAudioTrackStarted();

        void onPlayPaused();

        void onPlayResumed();

        void onPlayStopped();

        void onError(int code, String message);

        void onPlaying(long millis);
    }

    /**
     * Set by parse and cleared in postParse's finally block, on a null JSON, or when parse itself
     * fails, so a second parse is refused while one is running.
     */
    protected volatile boolean parsingJson = false;
    /**
     * Set before the prepare thread starts and cleared in its finally block; checkNotPreparing
     * refuses a new prepare while it is set.
     */
    protected volatile boolean preparing = false;
    private final HandlerThread renderThread;
    /**
     * Used only to post the delayed render requests from scheduleNextRender.
     */
    private final Handler renderHandler;
    protected Handler mainHandler;
    /**
     * Work to run when the timeline next reports "renderPrepare" (onPrepared) or "renderStop"
     * (onStopped); each event runs and removes only the first queued entry.
     */
    protected final HashMap<String, LinkedList<Runnable>> pendingCallbacks = new HashMap<String, LinkedList<Runnable>>() {
        {
            put("renderPrepare", new LinkedList<Runnable>());
            put("renderStop", new LinkedList<Runnable>());
        }
    };
    /**
     * -1 marks the first frame after a start or resume, so scheduleNextRender reports an interval
     * of 0 instead of one measured from a frame before the pause.
     */
    protected long lastRenderTime;
    private EditorParameters editorParameters;
    private Timeline timeline;
    /**
     * The render context's frame interval; scheduleNextRender subtracts the frame's cost from it
     * to get the delay before the next frame.
     */
    private long deltaTime;
    private volatile long renderStartTime = 0;
    private volatile long renderEndTime = 0;
    private final FrameReleaser frameReleaser;
    /**
     * Keyed by stage id; insertion order decides which non-music track setTrackVolume("video")
     * changes, because it stops at the first one.
     */
    private final LinkedHashMap<String, AudioTrack> audioTracks = new LinkedHashMap<String, AudioTrack>();
    private final HashMap<String, AudioWriter> audioWriters = new HashMap<String, AudioWriter>();
    /**
     * Concurrent because the GL thread offers frames in dispatchAudioSegments while each
     * AudioWriter polls its own queue on a pooled thread.
     */
    private final ConcurrentHashMap<String, ConcurrentLinkedQueue<BaseFrame>> audioQueues = new ConcurrentHashMap<String, ConcurrentLinkedQueue<BaseFrame>>();
    private volatile boolean playing = false;
    private volatile boolean ready = false;
    private CustomGLSurfaceView surfaceView;
    private Preview preview;
    private int surfaceWidth;
    private int surfaceHeight;
    private final ExecutorService audioExecutor;
    private volatile boolean surfaceDestroyed = false;
    /**
     * A separate instance whose fields renderFrame overwrites each frame, so the redraw path in
     * onDrawFrame reads the last frame's texture; id -1 means nothing has been rendered yet.
     */
    private final TextureBundle lastTexture = new TextureBundle(-1, 0, 0, 0);
    /**
     * Id of the last accepted JSON: set in startParse before parsing finishes, cleared when
     * parsing fails, and compared by parse (same id is skipped) and play (another id is ignored).
     */
    private String jsonId;
    private JSONObject pendingJson;
    private GlRenderer glRenderer;
    /**
     * Set when startParse ran during a frame; onDrawFrame then posts the parse of pendingJson
     * after the frame.
     */
    private volatile boolean jsonPending = false;
    private volatile boolean renderRequested = false;
    private volatile boolean rendering = false;
    private final ITimelineListener timelineListener = new TimelineEventHandler();
    private PlayerListener playerListener;

    public EditorPlayer(CustomGLSurfaceView surfaceView, EditorParameters editorParameters, PlayerListener playerListener) {
        this.playerListener = playerListener;
        this.editorParameters = editorParameters;

        // 渲染线程，用于安排下一帧渲染
        renderThread = new HandlerThread(
                "TimelineRenderThread");
        // The thread must be started before getLooper() below, which waits for its looper.
        renderThread.start();

        frameReleaser = FrameReleaser.getInstance();

        renderHandler = new Handler(
                renderThread.getLooper());

        // 主线程
        mainHandler = new Handler(Looper.getMainLooper());

        // 预览
        this.surfaceView = surfaceView;
        this.glRenderer = new GlRenderer();
        // The GL version has to be set before setRenderer, and the render mode after it, because
        // setRenderer creates the GL thread that the mode applies to.
        this.surfaceView.setEGLContextClientVersion(2);
        this.surfaceView.setRenderer(glRenderer);
        this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.surfaceView.getHolder().addCallback(new SurfaceCallback());
        preview = new Preview(false, 4096);

        // 音频写入线程池
        audioExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                30, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    /**
     * Returns false only when a parse is already running or there is no preview; every other path
     * returns true, with failures reported through onError. A repeat of the id last accepted
     * returns true at once, even while that parse is still running.
     */
    public boolean parse(final JSONObject json, final String id) {
        if (jsonId != null && jsonId.equals(id)) {
            // 解析过同ID的Json
            return true;
        }
        if (!checkNotParsing()) {
            return false;
        }
        if (!checkPreviewReady()) {
            return false;
        }
        // 标记正在解析Json
        parsingJson = true;
        // With no timeline there is nothing to stop, so parsing starts directly.
        if (timeline == null) {
            startParse(json, id);
            return true;
        }
        int state = timeline.getState();
        try {
            // 如果正在渲染，停止渲染并等待解析
            switch (state) {
                // In states 16, 17 and 18 the timeline is stopped first, and the parse is queued
                // to run from onStopped; the callback is queued before renderStop so it is in
                // place when that event arrives.
                case 16:
                case 17:
                case 18:
                    pendingCallbacks.get("renderStop").add(new Runnable() {
                        @Override
                        public void run() {
                            startParse(json, id);
                        }
                    });
                    timeline.renderStop();
                    break;
                // In states 2 and 19 the parse starts without stopping the timeline first.
                case 2:
                case 19:
                    startParse(json, id);
                    break;
                default:
                    throw new Exception("状态值异常，无法解析特效，状态值：" + state);
            }
        } catch (Exception e) {
            if (e instanceof CodeMessageException) {
                CodeMessageException cme = ((CodeMessageException) e);
                reportError(cme.getCode(), e.getMessage());
            } else {
                reportError(8519937, e.getMessage());
            }
            // 解析失败
            parsingJson = false;
        }
        return true;
    }


    /**
     * Either posts the parse now or, if the GL thread is inside a frame, leaves it for onDrawFrame
     * to post after the frame.
     */
    private void startParse(JSONObject json, String id) {
        pendingJson = json;
        jsonId = id;
        if (rendering) {
            jsonPending = true;
        } else {
            postParse(pendingJson, jsonId);
        }
    }

    /**
     * The main looper only starts the "EditorParseJson" thread, so the long work of releasing,
     * creating and parsing runs off the main thread.
     */
    private void postParse(final JSONObject json, final String id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null JSON ends the parse without touching the current timeline, and clears
                // jsonId so the same id can be parsed again.
                if (json == null) {
                    jsonId = null;
                    parsingJson = false;
                    return;
                }
                // 子线程解析，防止ANR
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Old audio and timeline are released first so frames, tracks and
                            // writers from the previous JSON are not mixed with the new ones.
                            releaseAudio();
                            if (timeline != null) {
                                releaseTimeline();
                            }
                            createTimeline();
                            // 解析Json，生成时间轴
                            timeline.parseJson(json, id);
                            // 启动音频播放
                            startAudioTracks();
                        } catch (Exception e) {
                            // On failure everything is released and timeline ends up null, so
                            // later play, pause or stop calls report error 8519940 until a parse
                            // succeeds; clearing jsonId allows retrying the same id.
                            jsonId = null;
                            releaseAudio();
                            if (timeline != null) {
                                releaseTimeline();
                            }
                            if (e instanceof CodeMessageException) {
                                CodeMessageException cme = ((CodeMessageException) e);
                                reportError(cme.getCode(), e.getMessage());
                            } else {
                                reportError(8519937, e.getMessage());
                            }
                        } finally {
                            // 解析结束
                            parsingJson = false;
                        }
                    }
                }, "EditorParseJson").start();
            }
        });
    }

    private void releaseTimeline() {
        timeline.release();
        // Nulling the field makes checkTimelineReady fail until createTimeline runs again.
        timeline = null;
    }

    /**
     * Releases each track and drains its queue, passing every frame back to frameReleaser so none
     * are left, then clears the maps and stops every writer. Writers keep their own references to
     * their queue and track and leave their loop at the next check of the stopped flag.
     */
    private void releaseAudio() {
        for (Map.Entry<String, AudioTrack> entry : audioTracks.entrySet()) {
            entry.getValue().release();
            ConcurrentLinkedQueue<BaseFrame> queue = audioQueues.get(entry.getKey());
            if (queue != null) {
                BaseFrame frame = queue.poll();
                while (frame != null) {
                    frameReleaser.release(frame);
                    frame = queue.poll();
                }
            }
        }
        audioTracks.clear();
        audioQueues.clear();
        synchronized (audioWriters) {
            if (audioWriters != null && !audioWriters.isEmpty()) {
                for (Map.Entry<String, AudioWriter> entry : audioWriters.entrySet()) {
                    entry.getValue().stop();
                }
            }
            audioWriters.clear();
        }
    }

    /**
     * Builds a new timeline at the output size from editorParameters, with its events routed to
     * TimelineEventHandler.
     */
    private void createTimeline() {
        timeline = new Timeline();
        timeline.setOutputSize(editorParameters.getWidth(), editorParameters.getHeight());
        // 解析、渲染等事件回调
        timeline.setListener(timelineListener);
    }

    /**
     * Smallest positive sample rate among the audio infos of the last parse; for rates 44100,
     * 22050 and 48000 it ends at 22050.
     */
    int minSampleRate;

    /**
     * For each audio info with a positive sample rate it creates a 16-bit track, a queue and a
     * writer, in that order, because the AudioWriter constructor looks up the track and queue by
     * stage id. Infos with rate 0 or below get no queue, so dispatchAudioSegments releases their
     * frames.
     */
    private void startAudioTracks() {
        LinkedList<AudioInfo> audiosInfo = timeline.getAudiosInfo();
        for (int i = 0, min = 0; i < audiosInfo.size(); i++) {
            AudioInfo info = audiosInfo.get(i);
            if (info.sampleRate > 0) {
                // The local min only marks that the first positive rate has been seen; it keeps
                // that first rate while minSampleRate moves lower.
                if (min == 0) {
                    min = minSampleRate = info.sampleRate;
                } else {
                    if (info.sampleRate < minSampleRate) {
                        minSampleRate = info.sampleRate;
                    }
                }
                createAudioTrack(info.stageId, info.sampleRate, info.audioChannels, 2);
                audioQueues.put(info.stageId, new ConcurrentLinkedQueue<BaseFrame>());
                // 开启音频线程
                AudioWriter writer = new AudioWriter(info.stageId);
                writer.setPlaying(true);
                audioExecutor.execute(writer);
                audioWriters.put(info.stageId, writer);
            }
        }
    }

    /**
     * Maps channel counts 1 and 2 and format codes 1, 2 and 4 to AudioFormat constants; any other
     * value leaves the matching setting at 0.
     */
    private void createAudioTrack(String stageId, int sampleRate, int channelCount, int audioFormat) {
        int channelConfig = 0;
        if (channelCount == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channelCount == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int formatInconfig = 0;
        if (audioFormat == 1) {
            formatInconfig = AudioFormat.ENCODING_PCM_8BIT;
        } else if (audioFormat == 2) {
            formatInconfig = AudioFormat.ENCODING_PCM_16BIT;
        } else if (audioFormat == 4) {
            formatInconfig = AudioFormat.ENCODING_PCM_FLOAT;
        }

        int minBytes = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                formatInconfig);
        // Twice the minimum size; for example a minimum of 3528 bytes gives a 7056-byte stream
        // buffer.
        int bufferSize = minBytes * 2;
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate, channelConfig, formatInconfig, bufferSize,
                AudioTrack.MODE_STREAM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioTrack.setVolume(0.5f);
        } else {
            audioTrack.setStereoVolume(0.5f, 0.5f);
        }
        // Stored even when initialization failed, so releaseAudio still releases it; only an
        // initialized track is started and reported through onAudioTrackStarted.
        audioTracks.put(stageId, audioTrack);
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.play();
            if (playerListener != null) {
                playerListener.onAudioTrackStarted();
            }
        }
    }

    /**
     * Drains one stage's queue into its track on a pooled thread until stop() is called. It takes
     * one frame per pass and releases every frame it takes, so frames taken outside state 17, or
     * while the track is not playing, are dropped rather than kept.
     */
    private class AudioWriter implements Runnable {

        /**
         * Records whether this pass took a frame; if not, the loop sleeps 50 ms before polling
         * again.
         */
        boolean hasFrame;
        short[] sampleData = null;
        String stageId;
        ConcurrentLinkedQueue<BaseFrame> audioQueue;
        AudioTrack audioTrack;

        private volatile boolean stopped;
        private boolean playing;

        public AudioWriter(String stageId) {
            this.stageId = stageId;
            this.audioQueue = audioQueues.get(stageId);
            this.audioTrack = audioTracks.get(stageId);
        }

        @Override
        public void run() {
            while (!stopped) {
                if (!playing) {
                    continue;
                }
                hasFrame = false;
                if (audioQueue == null || audioQueue.isEmpty()) {
                    // 队列为空，等待
                } else {
                    BaseFrame frame = audioQueue.poll();
                    if (frame != null) {
                        hasFrame = true;
                        // getState() is the player's method, which reports error 8519940 and
                        // returns -1 when there is no timeline; only state 17 writes samples.
                        if (getState() == 17) {
                            sampleData = frame.getSampleData();
                            if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                // In stream mode the write waits while the track's buffer is full,
                                // which paces this thread to playback speed.
                                audioTrack.write(sampleData, 0, sampleData.length);
                            }
                        }
                        // 释放帧
                        frameReleaser.release(frame);
                    }
                }
                if (!hasFrame) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public void stop() {
            stopped = true;
        }

    }

    /**
     * Ignores an id other than the one last accepted. What it does depends on the timeline state:
     * it starts in state 16, prepares first and then re-enters play in states 2 and 19, resumes in
     * state 18, and reports an error in any other state.
     */
    public void play(final String id) {
        if (jsonId != null && !jsonId.equals(id)) {
            return;
        }
        if (!checkTimelineReady()) {
            return;
        }
        if (!checkPreviewReady()) {
            return;
        }
        int state = timeline.getState();
        try {
            switch (state) {
                // First frame of a start: lastRenderTime -1 makes the first interval 0, and the
                // render request lets the GL thread draw immediately instead of waiting for a
                // delay.
                case 16:
                    // 开始播放
                    lastRenderTime = -1;
                    timeline.renderStart();
                    renderRequested = true;
                    surfaceView.requestRender();
                    playing = true;
                    if (audioWriters != null && !audioWriters.isEmpty()) {
                        for (Map.Entry<String, AudioWriter> entry : audioWriters.entrySet()) {
                            entry.getValue().setPlaying(true);
                        }
                    }
                    break;
                case 2:
                case 19:
                    // 先准备，准备完毕后再播放
                    if (!checkNotPreparing()) {
                        return;
                    }
                    preparing = true;
                    // 子线程准备素材
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Queued before prepare() so that onPrepared finds it and calls
                                // play(id) again to act on the new state.
                                pendingCallbacks.get("renderPrepare").add(new Runnable() {
                                    @Override
                                    public void run() {
                                        play(id);
                                    }
                                });
                                timeline.prepare();
                            } catch (Exception e) {
                                if (e instanceof CodeMessageException) {
                                    CodeMessageException cme = ((CodeMessageException) e);
                                    reportError(cme.getCode(), e.getMessage());
                                } else {
                                    reportError(8519941, e.getMessage());
                                }
                            } finally {
                                // 准备结束
                                preparing = false;
                            }

                        }
                    }).start();
                    break;
                case 18:
                    // 继续播放，不需要再调用prepare
                    lastRenderTime = -1;
                    timeline.renderResume();
                    renderRequested = true;
                    surfaceView.requestRender();
                    playing = true;
                    synchronized (audioWriters) {
                        if (audioWriters != null && !audioWriters.isEmpty()) {
                            for (Map.Entry<String, AudioWriter> entry : audioWriters.entrySet()) {
                                entry.getValue().setPlaying(true);
                            }
                        }
                    }
                    break;
                default:
                    throw new Exception("播放失败，Timeline状态值异常：" + state);
            }
        } catch (Exception e) {
            if (e instanceof CodeMessageException) {
                CodeMessageException cme = ((CodeMessageException) e);
                reportError(cme.getCode(), e.getMessage());
            } else {
                reportError(8519941, e.getMessage());
            }
        }
    }

    /**
     * Pauses the timeline and then stops the writers from consuming queued frames; the render
     * chain continues only while scheduleNextRender sees state 17.
     */
    public void pause() {
        if (!checkTimelineReady()) {
            return;
        }
        if (!checkPreviewReady()) {
            return;
        }
        try {
            timeline.renderPause();
            // 暂停音频写入线程
            setAudioWritersActive();
        } catch (Exception e) {
            if (e instanceof CodeMessageException) {
                CodeMessageException cme = ((CodeMessageException) e);
                reportError(cme.getCode(), e.getMessage());
            } else {
                reportError(8519942, e.getMessage());
            }
        }
    }

    /**
     * Sets playing to false on every writer, so a writer stops taking frames while its thread
     * keeps running.
     */
    private void setAudioWritersActive() {
        synchronized (audioWriters) {
            if (audioWriters != null && !audioWriters.isEmpty()) {
                for (Map.Entry<String, AudioWriter> entry : audioWriters
                        .entrySet()) {
                    entry.getValue().setPlaying(false);
                }
            }
        }
    }

    /**
     * Same as pause but calls renderStop; a parse that is waiting on the "renderStop" queue
     * continues from onStopped.
     */
    public void stop() {
        if (!checkTimelineReady()) {
            return;
        }
        if (!checkPreviewReady()) {
            return;
        }
        try {
            timeline.renderStop();
            // 暂停音频写入线程
            setAudioWritersActive();
        } catch (Exception e) {
            if (e instanceof CodeMessageException) {
                CodeMessageException cme = ((CodeMessageException) e);
                reportError(cme.getCode(), e.getMessage());
            } else {
                reportError(8519943, e.getMessage());
            }
        }
    }

    public void setVideoVolume(float percent) {
        setTrackVolume("video", percent);
    }

    public void setMusicVolume(float percent) {
        setTrackVolume("music", percent);
    }

    /**
     * Music tracks are those whose stage id contains "music", as the queue keys built in
     * dispatchAudioSegments do. "music" changes every such track, while "video" changes only the
     * first other track in insertion order. Example: with "main", "music:a" and "music:b", music
     * sets the last two and video sets only "main".
     */
    private void setTrackVolume(String type, float percent) {
        for (Map.Entry<String, AudioTrack> entry : audioTracks.entrySet()) {
            AudioTrack audioTrack = entry.getValue();
            if ("music".equals(type) && entry.getKey().contains("music")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    audioTrack.setVolume(percent);
                } else {
                    audioTrack.setStereoVolume(percent, percent);
                }
            } else if ("video".equals(type) && !entry.getKey().contains("music")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    audioTrack.setVolume(percent);
                } else {
                    audioTrack.setStereoVolume(percent, percent);
                }
                break;
            }
        }
    }

    /**
     * Returns -1, and also reports error 8519940, when no timeline exists; AudioWriter calls this
     * for each frame it takes.
     */
    public int getState() {
        if (!checkTimelineReady()) {
            return -1;
        }
        return timeline.getState();
    }

    /**
     * Audio is released before the timeline so writers stop before the timeline goes away.
     * Quitting the render thread drops any delayed render request, and shutdown lets writer
     * threads end after releaseAudio has stopped their loops.
     */
    public void release() {
        releaseAudio();
        if (timeline != null) {
            releaseTimeline();
        }
        preview.clear();
        renderThread.quit();
        audioExecutor.shutdown();
    }

    /**
     * Each check reports an error through onError when it fails and returns whether the call may
     * go on.
     */
    private boolean checkNotParsing() {
        if (parsingJson) {
            reportError(8519937, "正在解析Json，请勿重复操作");
        }
        return !parsingJson;
    }

    private boolean checkNotPreparing() {
        if (preparing) {
            reportError(8519938, "正在准备视频，请勿重复操作");
        }
        return !preparing;
    }

    private boolean checkPreviewReady() {
        boolean ready = preview != null;
        if (!ready) {
            reportError(8519939, "没有Preview");
        }
        return ready;
    }

    private boolean checkTimelineReady() {
        boolean ready = timeline != null;
        if (!ready) {
            reportError(8519940, "Timeline没有初始化，请先调用parse()方法");
        }
        return ready;
    }

    private void reportError(final int code, final String message) {
        if (playerListener != null) {
            playerListener.onError(code, message);
        }

    }

    /**
     * Runs on the GL thread before each requested frame; if loading fails, the error is reported
     * and stop() stops the timeline.
     */
    private void loadResources() {
        if (timeline == null) {
            Log.e("EditorPlayer", "renderTimeline: Timeline为空");
            return;
        }
        if (timeline.needLoadResource()) {
            try {
                timeline.loadResource();
            } catch (Exception e) {
                if (e instanceof CodeMessageException) {
                    CodeMessageException cme = ((CodeMessageException) e);
                    reportError(cme.getCode(), e.getMessage());
                } else {
                    reportError(8519944, e.getMessage());
                }
                stop();
            }
        }
    }

    private void renderFrame() {
        if (timeline == null) {
            Log.e("EditorPlayer", "renderTimeline: Timeline为空");
            return;
        }
        int state = timeline.getState();
        // Only states 17 and 19 are rendered; in other states the request is used up without a
        // frame or a new request.
        if (state != 17 && state != 19) {
            return;
        }
        renderStartTime = System.currentTimeMillis();
        timeline.beforeRender();
        RenderResult result = timeline.render();
        // Only result code 1 sends out audio, updates the preview and schedules the next frame;
        // any other code ends the render chain until play requests a frame again.
        if (result.resultCode == 1) {
            // 分发音频帧
            dispatchAudioSegments(result);
            TextureBundle textureBundle = result.renderContext.getDefaultTexture();
            // Fields are copied, not the object, because lastTexture is the fixed instance that
            // the redraw path in onDrawFrame reads.
            lastTexture.textureId = textureBundle.textureId;
            lastTexture.width = textureBundle.width;
            lastTexture.height = textureBundle.height;
            lastTexture.orientation = textureBundle.orientation;
            preview.onRender(textureBundle, surfaceWidth, surfaceHeight);
            timeline.afterRender();
            deltaTime = result.renderContext.getDeltaTime();
            // 刷新自适应时间戳
            timeline.refreshAdaptiveTimestamp();
            renderEndTime = System.currentTimeMillis();
            // 根据渲染结果安排下次渲染
            scheduleNextRender(result.renderContext);
        }
    }

    /**
     * Moves every frame out of each segment's queue into the player's queue with the same stage
     * id; music segments use the key "music:" plus their own key. Frames with no matching queue go
     * straight to frameReleaser so none are left behind.
     */
    private void dispatchAudioSegments(RenderResult result) {
        if (result.frameSegments == null || result.frameSegments.size() < 1) {
            return;
        }
        // 分发主轨音频
        for (Map.Entry<String, FrameSegment> entry : result.frameSegments.entrySet()) {
            ConcurrentLinkedQueue<BaseFrame> queue = audioQueues.get(entry.getKey());
            FrameSegment segment = entry.getValue();
            if (segment != null && segment.audioQueue.size() > 0) {
                BaseFrame audioFrame = segment.audioQueue.poll();
                while (audioFrame != null) {
                    if (queue != null) {
                        queue.offer(audioFrame);
                    } else {
                        frameReleaser.release(audioFrame);
                    }
                    audioFrame = segment.audioQueue.poll();
                }
            }
        }
        // 分发音乐轨音频
        if (result.musicSegments == null || result.musicSegments.size() < 1) {
            return;
        }
        for (Map.Entry entry : result.musicSegments.entrySet()) {
            ConcurrentLinkedQueue<BaseFrame> queue = audioQueues.get("music:" + (String) entry.getKey());
            FrameSegment segment = (FrameSegment) entry.getValue();
            if (segment != null && segment.audioQueue.size() > 0) {
                BaseFrame audioFrame = segment.audioQueue.poll();
                while (audioFrame != null) {
                    if (queue != null) {
                        queue.offer(audioFrame);
                    } else {
                        frameReleaser.release(audioFrame);
                    }
                    audioFrame = segment.audioQueue.poll();
                }
            }
        }
    }

    /**
     * State 19 calls stopClear and schedules nothing; only state 17 schedules. The delay is
     * deltaTime minus the frame's cost, never below 0: with deltaTime 40 and cost 15 the next
     * request comes 25 ms later, and with cost 50 it comes at once.
     */
    private void scheduleNextRender(RenderContext renderContext) {
        int state = timeline.getState();
        if (state == 19) {
            timeline.stopClear();
            return;
        }
        if (state != 17) {
            return;
        }
        long costTime = renderEndTime - renderStartTime;
        long periodTime = deltaTime > costTime ? deltaTime - costTime : 0;
        if (lastRenderTime == -1) {
            lastRenderTime = System.currentTimeMillis();
        }
        // Passes the time since the previous scheduling, for example 40 when the last call was at
        // 1000 and this one is at 1040, and 0 on the first frame after a start or resume.
        timeline.setLastRenderTime(System.currentTimeMillis() - lastRenderTime);
        lastRenderTime = System.currentTimeMillis();
        renderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the render handler thread; setting the flag before requestRender ensures
                // the woken GL thread sees a pending frame.
                renderRequested = true;
                surfaceView.requestRender();
            }
        }, periodTime);
    }

    /**
     * Timeline事件处理类
     */
    private class TimelineEventHandler implements ITimelineListener {

        /**
         * Wraps the id as {"jsonId": id} for the listener.
         */
        @Override
        public void onJsonParsed(final String jsonId) {
            if (playerListener != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("jsonId", jsonId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                playerListener.onJsonParsed(jsonObject);
            }
        }

        /**
         * After notifying the listener it runs the first queued "renderPrepare" callback, which is
         * the play(id) call queued by the prepare thread.
         */
        @Override
        public void onPrepared(RenderContext renderContext) {
            if (playerListener != null) {
                playerListener.onPlayPrepared();
            }
            LinkedList<Runnable> preparedQueue = pendingCallbacks.get("renderPrepare");
            if (preparedQueue != null && preparedQueue.size() > 0) {
                preparedQueue.removeFirst().run();
            }
        }

        @Override
        public void onStarted(RenderContext renderContext) {
            if (playerListener != null) {
                playerListener.onPlayStarted();
            }
        }

        @Override
        public void onPaused(RenderContext renderContext) {
            if (playerListener != null) {
                playerListener.onPlayPaused();
            }
        }

        @Override
        public void onRendering(RenderContext renderContext) {
            if (playerListener != null) {
                playerListener.onPlaying(renderContext.getTimestamp());
            }
        }

        @Override
        public void onResumed(RenderContext renderContext) {
            if (playerListener != null) {
                playerListener.onPlayResumed();
            }
        }

        /**
         * After notifying the listener it runs the first queued "renderStop" callback, which is
         * the startParse queued by parse when the timeline had to be stopped first.
         */
        @Override
        public void onStopped(RenderContext renderContext) {
            if (playerListener != null) {
                playerListener.onPlayStopped();
            }
            LinkedList<Runnable> stopQueue = pendingCallbacks.get("renderStop");
            if (stopQueue != null && stopQueue.size() > 0) {
                stopQueue.removeFirst().run();
            }
        }
    }
}
