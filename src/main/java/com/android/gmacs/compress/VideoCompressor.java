/*
 * Compresses video files on a background worker with an editing engine, and shares one job among
 * all callers that ask for the same path. startCompress records each listener under the path. For
 * the first caller it queues a task that holds the class-level lock, starts the export through
 * doCompress, then waits on that lock until the path leaves editors. The export callbacks send
 * results to every listener still registered, release the Editor, drop the bookkeeping and wake
 * the waiting task so the next queued job can start. cancelCompress removes one listener and stops
 * the job only when none remain.
 */
package com.android.gmacs.compress;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.common.gmacs.core.MediaToolManager;
import com.common.gmacs.core.MediaToolManager.VideoCompressListener;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.StringUtil;
import com.zenvelor.editor.Editor;
import com.zenvelor.editor.ExportConfig;
import com.zenvelor.editor.IEditorListener;
import com.zenvelor.timeline.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VideoCompressor implements MediaToolManager.VideoCompressProxy {

    final String TAG = VideoCompressor.class.getSimpleName();
    private Context mApplicationContext;
    /**
     * Pending or running task per path, removed on completion or when the last listener cancels,
     * so cancelCompress can interrupt it.
     */
    private final ConcurrentHashMap<String, Future<?>> futuresByPath;
    /**
     * Every caller waiting on a path. It is a plain HashMap, so all access happens inside
     * synchronized (listenersByPath); a key being present means a job for that path is queued or
     * running.
     */
    private final HashMap<String, List<VideoCompressListener>> listenersByPath;
    /**
     * Live Editor per path; the worker's wait loop keeps waiting while its path is present here,
     * so removing the entry is what lets the worker finish.
     */
    private final ConcurrentHashMap<String, Editor> editors;
    private final ThreadPoolExecutor executor;
    /**
     * Start of the current job in milliseconds, read only for the elapsed-time log; one shared
     * field is enough because jobs run one at a time.
     */
    long startTime;

    public VideoCompressor(Context context) {
        editors = new ConcurrentHashMap<>();
        listenersByPath = new HashMap<>();
        futuresByPath = new ConcurrentHashMap<>();
        // Core size 0, max 1 and an unbounded queue: tasks run one after another on at most one
        // thread, which ends after 5 idle seconds.
        executor  = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mApplicationContext = context;
    }

    /**
     * Starts an export for path unless an Editor for it already exists, in which case nothing
     * happens and no callback fires. Progress is forwarded as is, a stop with a save path becomes
     * success, and a stop without one, a cancel or a thrown exception becomes error 1001.
     */
    private void doCompress(final String path, final VideoCompressListener listener) {
        try {
            if (!editors.containsKey(path)) {
                File file = new File(path);
                Log.d(TAG, "file = " + path + "转码前大小=====" + file.length());
                startTime = System.currentTimeMillis();
                ResourceManager.getInstance().registerVideo("#1", path);
                Editor editor = new Editor(mApplicationContext, null, null, new EditorListenerAdapter() {
                    @Override
                    public void onExporting(int percentage) {
                        Log.d(TAG, "onExporting  percentage " + percentage);
                        if (listener != null) {
                            listener.onProgressChanged(percentage);
                        }
                    }

                    @Override
                    public void onExportStopped(JSONObject jsonObject) {
                        Log.d(TAG, "onExportStopped  " + jsonObject.toString());
                        String videoSavePath = jsonObject.optString("videoSavePath");
                        Log.d(TAG, "file =" + videoSavePath + "  转码后大小" + new File(videoSavePath).length());
                        Log.d(TAG, "耗时单位s   " + ((System.currentTimeMillis() - startTime) / 1000));
                        if (listener != null) {
                            if (!TextUtils.isEmpty(videoSavePath)) {
                                listener.onSuccess(videoSavePath);
                            } else {
                                listener.onError(1001);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.d(TAG, "onError i " + errorCode + "   " + errorMsg);
                        if (listener != null) {
                            listener.onError(errorCode);
                        }
                    }

                    @Override
                    public void onExportCanceled() {
                        Log.d(TAG, "   ==== onExportCanceled ==== ");
                        super.onExportCanceled();
                        if (listener != null) {
                            listener.onError(1001);
                        }
                    }
                });

                // Stored before compress is called so the worker's wait loop sees the job; if
                // compress throws, the catch reports an error and the wrapping listener removes
                // this entry again.
                editors.put(path, editor);
                editor.compress(path, buildExportConfig(path));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            if (listener != null) {
                listener.onError(1001);
            }
        }
    }

    @Override
    public void startCompress(final String path, final VideoCompressListener listener) {
        synchronized (listenersByPath) {
            if (!listenersByPath.containsKey(path)) {
                List<VideoCompressListener> list = new ArrayList<>();
                list.add(listener);
                listenersByPath.put(path, list);
                Future future = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // The class-level lock runs jobs one at a time across all instances;
                        // wait() below releases it so the export callbacks can take it for
                        // notifyAll.
                        synchronized (VideoCompressor.class) {
                            doCompress(path, new VideoCompressListener() {
                                @Override
                                public void onSuccess(String outputPath) {
                                    GLog.d(TAG, "onSuccess:" + outputPath);
                                    // Releases the engine and forgets the job before listeners
                                    // hear of it; removing the editors entry is what ends the
                                    // worker's wait loop once notifyAll runs.
                                    Editor doneEditor = editors.remove(path);
                                    if (doneEditor != null) {
                                        doneEditor.stop();
                                        doneEditor.release();
                                    }
                                    futuresByPath.remove(path);
                                    synchronized (listenersByPath) {
                                        List<VideoCompressListener> listeners = listenersByPath.get(path);
                                        if (listeners != null) {
                                            for (VideoCompressListener l : listeners) {
                                                l.onSuccess(outputPath);
                                            }
                                        }
                                        // Dropping the key after the listeners are called lets a
                                        // later startCompress for this path queue a fresh job.
                                        listenersByPath.remove(path);
                                    }
                                    synchronized (VideoCompressor.class) {
                                        VideoCompressor.class.notifyAll();
                                    }
                                }

                                @Override
                                public void onError(int errorCode) {
                                    // Code 1003 is passed over entirely: nothing is cleaned up, no
                                    // listener hears of it and the worker keeps waiting.
                                    if (errorCode != 1003) {
                                        GLog.d(TAG, "onError:" + errorCode);
                                        Editor doneEditor = editors.remove(path);
                                        if (doneEditor != null) {
                                            doneEditor.stop();
                                            doneEditor.release();
                                        }
                                        futuresByPath.remove(path);
                                        synchronized (listenersByPath) {
                                            List<VideoCompressListener> listeners = listenersByPath.get(path);
                                            if (listeners != null) {
                                                for (VideoCompressListener l : listeners) {
                                                    l.onError(errorCode);
                                                }
                                            }
                                            listenersByPath.remove(path);
                                        }
                                        synchronized (VideoCompressor.class) {
                                            VideoCompressor.class.notifyAll();
                                        }
                                    }
                                }

                                @Override
                                public void onProgressChanged(int progress) {
                                    // Progress goes to whatever listeners are registered at that
                                    // moment, so one that joins mid-export sees only later
                                    // percentages.
                                    synchronized (listenersByPath) {
                                        List<VideoCompressListener> listeners = listenersByPath.get(path);
                                        if (listeners != null) {
                                            for (VideoCompressListener l : listeners) {
                                                l.onProgressChanged(progress);
                                            }
                                        }
                                    }
                                }
                            });
                            try {
                                // Woken by notifyAll from onSuccess or onError. An interrupt from
                                // cancelCompress also ends the wait, through the catch below.
                                // Skipped when the job already ended on this thread, as when setup throws.
                                while (editors.containsKey(path)) {
                                    VideoCompressor.class.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                futuresByPath.put(path, future);
            } else {
                listenersByPath.get(path).add(listener);
            }
        }
    }

    @Override
    public void cancelCompress(final String path, final VideoCompressListener listener) {
        synchronized (listenersByPath) {
            List<VideoCompressListener> listeners = listenersByPath.get(path);
            if (listeners != null) {
                listeners.remove(listener);
                if (listeners.isEmpty()) {
                    listenersByPath.remove(path);
                    Future f = futuresByPath.remove(path);
                    if (f != null) {
                        f.cancel(true);
                    }
                    Editor editor = editors.remove(path);
                    if (editor != null) {
                        editor.stop();
                        editor.release();
                    }
                }
            }
        }
    }

    /**
     * Derives export size and bit rate from the source's metadata: width is fixed and height
     * follows the displayed aspect ratio, rounded up to a multiple of 16. A 1920x1080 source
     * longer than 60 s gives 368x208 at 700 kbps (368*0.5625=207, (207+15)/16*16=208). One of 60 s
     * or less gives 544x320 at 1200 kbps.
     */
    private ExportConfig buildExportConfig(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int width;
        int height;
        int duration;
        int orientation;
        try {
            retriever.setDataSource(path);
            width = StringUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = StringUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Metadata duration is in milliseconds; integer division gives whole seconds, so 60999
            // ms counts as 60 and still takes the short-clip branch.
            duration = StringUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            orientation = StringUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
        // Swapping makes width and height match the displayed frame: a 1920x1080 file tagged 90
        // becomes 1080x1920 and, if short, exports at 544x976 (544*1920/1080≈967, rounded up to
        // 976).
        if ((orientation == 90) || (orientation == 270)) {
            int temp = height;
            height = width;
            width = temp;
        }
        Log.d(TAG, "原始width:" + width + "原始height:" + height);
        int bitRate = 700 * 1000;
        float scale = height * 1.0f / width;
        //压缩后的宽高,调整数值不能是单数
        int scaleW = 368;
        int scaleH = ((int) (368 * scale) + 15) / 16 * 16;
        if (duration <= 60) {
            scaleW = 544;
            scaleH = ((int) (544 * scale) + 15) / 16 * 16;
            bitRate = 1200 * 1000;
        }
        Log.d(TAG, "压缩后width:" + scaleW + " height：" + scaleH);
        // Encoder format 1 and the save path from StoragePaths are the same for every job; only
        // size and bit rate vary.
        return new ExportConfig.Builder().setWidth(scaleW).setHeight(scaleH).
                setBitRate(bitRate).setEncoderFormat(1).setVideoSavePath(StoragePaths.getVideoSavePath(mApplicationContext)).build();
    }

    /**
     * No-op implementation of every IEditorListener callback, so doCompress overrides only the
     * export ones it needs.
     */
    class EditorListenerAdapter implements IEditorListener {

        @Override
        public void onPlayStarted() {
        }

        @Override
        public void onPlayResumed() {
        }

        @Override
        public void onPlayPaused() {
        }

        @Override
        public void onPlayPrepared() {
        }

        @Override
        public void onAudioTrackStarted() {
        }

        @Override
        public void onPlayStopped() {
        }

        @Override
        public void onJsonParsed(JSONObject jsonObject) {
        }

        @Override
        public void onPlaying(long time) {
        }

        @Override
        public void onExportStarted() {
        }

        @Override
        public void onExporting(int percentage) {
        }

        @Override
        public void onExportStopped(JSONObject jsonObject) {
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
        }

        @Override
        public void onExportCanceled() {
        }
    }
}
