/*
 * Uploads audio, image, generic files and videos through the client's common tools API and passes
 * progress and completion on to caller listeners. Image, file and video uploads each run on their
 * own executor. Each task starts the upload and then waits on a per-kind lock until the completion
 * callback sets a flag and notifies, so an executor thread stays busy for the whole upload. File
 * and video tasks record their Future in pendingUploads, keyed by listener, so pauseUpload can
 * cancel them. Every completion reaches the listener through the callback executor.
 */
package com.common.gmacs.core;

import android.support.annotation.NonNull;

import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.GmacsEnvi;
import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.CommonToolsApi;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.UploadResultInfo;
import com.dortefen.wmdalite.api.WmdaLiteAPI;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton obtained through getInstance; all upload state lives in the lock objects
 * and in pendingUploads.
 */
public class MediaToolManager {
    /**
     * Passed as the type argument to the client's uploadFile; uploadVideo uses FILE_TYPE_VIDEO and
     * uploadFile uses FILE_TYPE_DEFAULT.
     */
    public static final String FILE_TYPE_VIDEO = "video";
    public static final String FILE_TYPE_DEFAULT = "file";

    /**
     * Volatile so that a thread reading a non-null value in the unlocked check of getInstance also
     * sees a fully constructed object.
     */
    private static volatile MediaToolManager instance;

    /**
     * Only stored and returned by the accessors below; no method in this class calls it.
     */
    private VideoCompressProxy videoCompressProxy;

    private MediaToolManager() {
    }

    /**
     * One monitor per upload kind. A task waits on it, and the matching completion callback sets
     * that task's flag and calls notifyAll under the same monitor. Every task of that kind wakes
     * up, and each one rechecks its own flag.
     */
    final Object imageLock = new Object();
    final Object fileLock = new Object();
    final Object videoLock = new Object();

    public interface UploadImageListener {
        void onUploading(int progress);

        void done(int error, String errorMsg, String remoteUrl);
    }

    public interface UploadAudioListener {
        void onProgress(int size, int totalSize);

        void onDone(int error, String errorMsg, String remotePath);
    }

    public interface UploadFileListener {
        void onProgress(int size, int totalSize);

        void onDone(int error, String errorMsg, UploadResultInfo info);

        void onGetFileId(String fileId);
    }

    public interface VideoCompressProxy {
        void startCompress(String filePath, VideoCompressListener listener);

        void cancelCompress(String filePath, VideoCompressListener listener);
    }

    public interface VideoCompressListener {
        void onError(int error);

        void onProgressChanged(int percent);

        void onSuccess(String filePath);
    }

    /**
     * Double-checked locking: the outer check avoids taking the class monitor once the instance
     * exists, and the inner check stops two racing threads from both constructing one.
     */
    public static MediaToolManager getInstance() {
        if (instance == null) {
            synchronized (MediaToolManager.class) {
                if (instance == null) {
                    instance = new MediaToolManager();
                }
            }
        }
        return instance;
    }

    /**
     * Audio goes straight to the client with no executor, lock or pending entry, so it cannot be
     * paused. Progress is forwarded on whatever thread the client calls back on. If no client is
     * available, nothing is sent and the listener is never called.
     */
    public void uploadAudioFile(@NonNull final String filePath, final UploadAudioListener listener) {
        final CommonToolsApi client = Client.getCommonToolsApi();
        if (client != null) {
            client.uploadAudio(filePath, new Define.UploadListener() {
                @Override
                public void onProgress(final int size, final int totalSize) {
                    if (listener != null) {
                        listener.onProgress(size, totalSize);
                    }
                }

                @Override
                public void onDone(final Define.ErrorInfo info, final String remoteFilePath) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> attr = new HashMap<>();
                            // Records an analytics event with the error code, message, user id and
                            // source before the listener is told the result.
                            attr.put("upaudio", String.valueOf(info.getErrorCode()));
                            attr.put("msg", info.getErrorMessage());
                            attr.put("userId", ClientManager.getInstance().getUserId());
                            attr.put("usersource", String.valueOf(ClientManager.getInstance().getSource()));
                            WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "1004", attr);

                            if (listener != null) {
                                listener.onDone(info.getErrorCode(), info.getErrorMessage(), remoteFilePath);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns at once with no callback when the client is missing; otherwise the upload runs on
     * the upload executor and keeps that thread blocked until it completes.
     */
    public void uploadImageFile(@NonNull final String filePath, final UploadImageListener listener) {
        final CommonToolsApi client = Client.getCommonToolsApi();
        if (client == null) {
            return;
        }
        // Fresh flag per call, so completion of one image upload never releases the wait of
        // another.
        final AtomicBoolean finished = new AtomicBoolean();
        ClientManager.getInstance().postToUploadExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (imageLock) {
                    client.uploadImage(filePath, new Define.UploadCallback() {
                        @Override
                        public void done(int progress) {
                            if (listener != null) {
                                listener.onUploading(progress);
                            }
                        }

                        @Override
                        public void done(final Define.ErrorInfo errorInfo, final String remoteUrl) {
                            ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is set under the lock before notifyAll. If
                                    // completion arrives before the task reaches wait, the loop
                                    // already sees true and does not block forever.
                                    synchronized (imageLock) {
                                        finished.set(true);
                                        imageLock.notifyAll();
                                    }
                                    HashMap<String, String> attr = new HashMap<>();
                                    attr.put("upimg", String.valueOf(errorInfo.errorCode));
                                    attr.put("msg", errorInfo.errorMessage);
                                    attr.put("userId", ClientManager.getInstance().getUserId());
                                    attr.put("usersource", String.valueOf(ClientManager.getInstance().getSource()));
                                    WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "1003", attr);

                                    if (listener != null) {
                                        listener.done(errorInfo.errorCode, errorInfo.errorMessage, remoteUrl);
                                    }
                                }
                            });
                        }
                    });
                    // wait releases imageLock, which lets the callback runnable enter its
                    // synchronized block. The loop repeats on spurious wakeups and on
                    // notifications meant for other image uploads. After an interrupt the task
                    // stops waiting and ends.
                    try {
                        while (!finished.get()) {
                            imageLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same blocking pattern as uploadImageFile, on the file upload executor. The returned Future
     * is stored under the listener so a later pauseUpload with the same listener can cancel it.
     */
    public void uploadFile(@NonNull final String filePath, final String objectName, final String fileExt, final int count, final UploadFileListener listener) {
        final CommonToolsApi client = Client.getCommonToolsApi();
        if (client == null) {
            return;
        }
        final AtomicBoolean finished = new AtomicBoolean();
        Future upLoading = ClientManager.getInstance().submitToFileUploadExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (fileLock) {
                    client.uploadFile(filePath, objectName, fileExt, count, FILE_TYPE_DEFAULT, new Define.FileUploadListener() {
                        @Override
                        public void onProgress(int current, int total) {
                            if (listener != null) {
                                listener.onProgress(current, total);
                            }
                        }

                        @Override
                        public void onDone(final Define.ErrorInfo errorInfo, final UploadResultInfo uploadResultInfo) {
                            ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (fileLock) {
                                        finished.set(true);
                                        fileLock.notifyAll();
                                    }
                                    if (listener != null) {
                                        // The entry is dropped before the listener is told, so a
                                        // pauseUpload for this listener made during or after
                                        // onDone finds nothing to cancel.
                                        pendingUploads.remove(listener);
                                        listener.onDone(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), uploadResultInfo);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onGetFileId(String fileUrl) {
                            if (listener != null) {
                                listener.onGetFileId(fileUrl);
                            }
                        }
                    });
                    try {
                        while (!finished.get()) {
                            fileLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Completion can run before this put. For example, the upload finishes, onDone removes
        // nothing, and then the put adds a stale entry. The finished check catches that case.
        // Two-argument remove deletes only if the key still maps to this Future, so a newer upload
        // sharing the listener keeps its entry.
        if (upLoading != null && listener != null) {
            pendingUploads.put(listener, upLoading);
            if (finished.get()) {
                pendingUploads.remove(listener, upLoading);
            }
        }
    }

    /**
     * Listener to running task for file and video uploads. Entries are removed on completion, on
     * pause, or by the race check after submission.
     */
    final ConcurrentHashMap<UploadFileListener, Future<?>> pendingUploads = new ConcurrentHashMap<>();

    /**
     * Does nothing when the listener has no pending entry, for example after completion or a
     * second pause. A null listener throws NullPointerException, because ConcurrentHashMap rejects
     * null keys.
     */
    public void pauseUpload(String objectId, String objectIndex, String fileExt, int count, UploadFileListener listener) {
        GLog.d("MediaToolManager", "pauseUpload");
        Future future = pendingUploads.remove(listener);
        if (future != null) {
            // Interrupting cancel makes the task's wait throw InterruptedException so its executor
            // thread is freed; a task that has not started yet never runs.
            future.cancel(true);
            CommonToolsApi client = Client.getCommonToolsApi();
            if (client == null) {
                return;
            }
            // The client is told to pause only after the local task is cancelled, and only if a
            // client is still available.
            client.pauseUpload(objectId, objectIndex, fileExt, count);
        }
    }

    /**
     * Mirrors uploadFile, but uses the video executor, videoLock and the video file type, so video
     * uploads never wait on file uploads' monitor.
     */
    public void uploadVideo(@NonNull final String filePath, final String objectName, final String fileExt, final int count, final UploadFileListener callback) {
        final CommonToolsApi client = Client.getCommonToolsApi();
        if (client == null) {
            return;
        }
        final AtomicBoolean finished = new AtomicBoolean();
        Future upLoading = ClientManager.getInstance().submitToVideoUploadExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (videoLock) {
                    client.uploadFile(filePath, objectName, fileExt, count, FILE_TYPE_VIDEO, new Define.FileUploadListener() {
                        @Override
                        public void onProgress(int current, int total) {
                            if (callback != null) {
                                callback.onProgress(current, total);
                            }
                        }

                        @Override
                        public void onDone(final Define.ErrorInfo errorInfo, final UploadResultInfo uploadResultInfo) {
                            ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (videoLock) {
                                        finished.set(true);
                                        videoLock.notifyAll();
                                    }
                                    if (callback != null) {
                                        pendingUploads.remove(callback);
                                        callback.onDone(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), uploadResultInfo);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onGetFileId(String fileUrl) {
                            if (callback != null) {
                                callback.onGetFileId(fileUrl);
                            }
                        }
                    });
                    try {
                        while (!finished.get()) {
                            videoLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same ordering guard as in uploadFile, for completions that finish before the Future is
        // recorded.
        if (upLoading != null && callback != null) {
            pendingUploads.put(callback, upLoading);
            if (finished.get()) {
                pendingUploads.remove(callback, upLoading);
            }
        }
    }

    public VideoCompressProxy getVideoCompressProxy() {
        return videoCompressProxy;
    }

    /**
     * Replaces any earlier proxy; passing null clears it.
     */
    public void setVideoCompressProxy(VideoCompressProxy proxy) {
        videoCompressProxy = proxy;
    }
}
