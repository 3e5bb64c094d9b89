/*
 * Runs a file export on a background thread through FFmpegExporter, sharing a cancel flag that
 * stop and release set; every listener call comes from that thread, not from the caller's. The
 * config supplies the output path and the size and bit rate echoed in the result.
 */
package com.zenvelor.editor;

import android.content.Context;

import com.zenvelor.codec.ffmpeg.FFmpegExporter;
import com.zenvelor.core.preview.CustomGLSurfaceView;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Edits and exports video. Only the export of a single file ({@link #compress}) is here: it runs on its
 * own thread and reports through the {@link IEditorListener}: onExportStarted, onExporting(percent),
 * then onExportStopped({"videoSavePath": file}), onExportCanceled after {@link #stop}, or onError.
 */
public class Editor {

    /** Error code of a failed export (0x820101). */
    public static final int ERROR_EXPORT = 8519937;

    private final IEditorListener listener;
    /**
     * Shared with the exporter; reset at the start of each compress and set by stop or release.
     */
    private final AtomicBoolean canceled = new AtomicBoolean();
    private Thread exportThread;

    public Editor(Context context, CustomGLSurfaceView surfaceView, EditorParameters parameters, IEditorListener listener) {
        this.listener = listener;
    }

    public void compress(final String path, final ExportConfig config) {
        canceled.set(false);
        exportThread = new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onExportStarted();
                File output = new File(config.getVideoSavePath());
                // Creates missing parent folders; the config's path is used as the output file
                // itself.
                output.getParentFile().mkdirs();
                try {
                    boolean finished = FFmpegExporter.export(path, output.getAbsolutePath(), canceled, new FFmpegExporter.ProgressListener() {
                        @Override
                        public void onProgress(int percentage) {
                            listener.onExporting(percentage);
                        }
                    });
                    // false means the export did not finish, so the partial file is removed and a
                    // cancel is reported.
                    if (finished) {
                        JSONObject result = new JSONObject();
                        result.put("videoSavePath", output.getAbsolutePath());
                        // Width, height and bit rate are echoed from the config, not read back
                        // from the file.
                        result.put("width", config.getWidth());
                        result.put("height", config.getHeight());
                        result.put("bitRate", config.getBitRate());
                        listener.onExportStopped(result);
                    } else {
                        output.delete();
                        listener.onExportCanceled();
                    }
                } catch (Exception e) {
                    output.delete();
                    // String.valueOf turns a null message into the text null.
                    listener.onError(ERROR_EXPORT, String.valueOf(e.getMessage()));
                }
            }
        }, "Editor-export");
        exportThread.start();
    }

    public void stop() {
        canceled.set(true);
    }

    public void release() {
        canceled.set(true);
        exportThread = null;
    }
}
