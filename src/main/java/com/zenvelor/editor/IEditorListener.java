package com.zenvelor.editor;

import org.json.JSONObject;

/**
 * Callbacks of an {@link Editor}: preview playback and export.
 */
public interface IEditorListener {

    void onPlayStarted();

    void onPlayResumed();

    void onPlayPaused();

    void onPlayPrepared();

    void onAudioTrackStarted();

    void onPlayStopped();

    void onJsonParsed(JSONObject jsonObject);

    void onPlaying(long time);

    void onExportStarted();

    void onExporting(int percentage);

    /**
     * The export ended; {@code videoSavePath} holds the written file.
     */
    void onExportStopped(JSONObject jsonObject);

    void onError(int errorCode, String errorMsg);

    void onExportCanceled();
}
