/*
 * Downloads one file on a worker thread, resuming a partial file with a Range request when the
 * stored total length shows it is incomplete. run prepares the URL's DownloadInfo and retries
 * downloadFile after exceptions; downloadFile chooses a fresh or resumed request, and writeStream
 * appends the body through StreamCopier while checkStopped polls for a pause. notifyState posts
 * each state change to the UI thread, optionally saves it in DownloadInfoCache and passes it to
 * the callbacks of the URL's session.
 */
package com.android.gmacs.downloader.resumable;

import android.content.Context;
import android.os.PowerManager;

import com.android.gmacs.compress.BackgroundExecutor;
import com.common.gmacs.utils.CloseUtil;
import com.common.gmacs.utils.GLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DownloadTask extends RequestTask {

    private FileRequest request;
    private File file;
    private DownloadInfo downloadInfo;

    public DownloadTask(FileRequest request) {
        this.request = request;
        this.enabled = true;
    }

    @Override
    public void run() {
        File dir = new File(FileRequest.downloadDir);
        //如果文件夹不存在，创建文件夹
        if (!dir.exists()) {
            dir.mkdirs();
        }

        //先检测下载文件状态和信息。如果不存在文件信息。新生成一个downloadInfo对象进行存贮
        // (下面下载过程中回调存储的这些downloadInfo信息)
        file = new File(dir, request.fileName);

        //如果有上次下载的信息（也就是有再次进行下载的需要的参数），那么重新设置进来。没有的话，用新new
        downloadInfo = DownloadInfoCache.getInstance().getDownloadInfo(request.url);
        // With no record, an existing file's size and a fresh server length are stored, so
        // downloadFile can resume, finish at once or restart.
        if (null == downloadInfo) {
            downloadInfo = new DownloadInfo();
            downloadInfo.url = request.url;
            downloadInfo.fileName = request.fileName;
            downloadInfo.filePath = request.getFilePath();

            if (file.exists()) {
                // A 0 (error or non-200) or -1 (no length sent) here keeps downloadFile from
                // resuming and makes it delete the file.
                downloadInfo.totalLength = fetchContentLength(request.url);
                downloadInfo.currentLength = file.length();

            }
            //将整体下载状态回调记录下来
            DownloadInfoCache.getInstance().putDownloadInfo(request.url, downloadInfo);
        }
        //将当前任务状态变为正在载状态
        downloadInfo.state = DownloadState.loading;

        //在下载文件的过程当中，检测任务是否已被暂停。如果是，直接停止下载
        while (!checkStopped()) {
            // Any normal return from downloadFile ends the task, whatever state it reported; only
            // an exception leads to another pass, which rechecks the pause flag first.
            try {
                //具体开始进行下载任务
                downloadFile();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                retryCount++;
                //尝试3次的方式进行下载。如果3次都无法下载，那么回调给上层调用方进行本地相关的处理
                if (retryCount < 3) {
                    continue;
                }
                // The last failure is saved with code -1024 and the exception text, then reported
                // as failed.
                downloadInfo.state = DownloadState.failed;
                downloadInfo.responseCode = -1024;
                downloadInfo.description = e.getMessage();
                notifyState(downloadInfo, true);
                return;
            }
        }
    }

    /**
     * 获取文件的大小
     */
    @SuppressWarnings("WeakerAccess")
    public long fetchContentLength(String uri) {
        // Opens a separate GET only to read Content-Length and disconnects without reading the
        // body; it yields 0 on any exception or non-200 reply and -1 when the server sends no
        // length.
        HttpURLConnection urlConnection = null;
        long totalLength = 0;
        try {
            URL url = new URL(uri);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(5000);

            urlConnection.setRequestProperty("Accept-Charset", request.charset);
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            if (request.headers != null) {
                applyHeaders(urlConnection, request.headers);
            }

            if (urlConnection.getResponseCode() == 200) {
                totalLength = urlConnection.getContentLength();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        GLog.i(TAG, "getTotalLength totalLength: " + totalLength);
        return totalLength;
    }

    /**
     * Polled before each attempt, once the response arrives and on every chunk. A stopped session
     * is marked paused, saved in DownloadInfoCache and removed, so a later download call starts a
     * new task; no callback is told.
     */
    private boolean checkStopped() {
        DownloadSession session = ResumableDownloader.sessions.get(this.request.url);
        if (session != null && session.isStop()) {
            downloadInfo.state = DownloadState.paused;
            DownloadInfoCache.getInstance().putDownloadInfo(request.url, downloadInfo);
            ResumableDownloader.sessions.remove(request.url);
            return true;
        }
        return false;
    }

    private void downloadFile() throws Exception {
        //是否是断点续传
        boolean isResume = false;

        // A known total picks the case: a shorter file resumes, an equal or longer one is reported
        // finished without a request, and an unknown total (0 or -1) or a missing file restarts.
        // Example: total 1000 with 400 bytes on disk sends Range bytes=400-.
        if (file.exists() && downloadInfo.totalLength > 0) {
            long fileLength = file.length();
            if(fileLength < downloadInfo.totalLength){
                isResume = true;
            }else if(fileLength >= downloadInfo.totalLength){
                downloadInfo.state = DownloadState.finished;
                downloadInfo.currentLength = fileLength;
                notifyState(downloadInfo, true);
                return;
            }
        }

        if(!isResume){
            // writeStream opens the file in append mode, so a fresh download must not start on
            // leftover bytes.
            file.delete();
        }


        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            urlConnection = openConnection(request);
            if (urlConnection == null) {
                return;
            }

            if (isResume) {
                GLog.i(TAG, "isResume");
                //通过设置请求头Range就可以实现断点续传了
                urlConnection.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }

            int responseCode = urlConnection.getResponseCode();

            GLog.i(TAG, "downloadNewFile responseCode: " + responseCode);

            //检测当前任务是否已被暂停，如果是，则终止下载
            if (checkStopped()) {
                return;
            }

            downloadInfo.responseCode = responseCode;
            downloadInfo.description = urlConnection.getResponseMessage();

            //开始下载的请求头是200，断点续传的请求头是206
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // A server that ignores Range also answers 200, so a resume attempt can land here
                // and restart from zero.
                long totalLength = urlConnection.getContentLength();
                // A 200 carries the whole body, so any partial file is discarded before appending.
                file.delete();
                downloadInfo.currentLength = 0;
                downloadInfo.totalLength = totalLength;
                downloadInfo.fileName = request.fileName;
                downloadInfo.filePath = request.getFilePath();
                downloadInfo.url = request.url;
                downloadInfo.state = DownloadState.loading;

                notifyState(downloadInfo, true);

                inputStream = urlConnection.getInputStream();

                //将字节流保存到文件中
                writeStream(inputStream);
            } else if (isResume && responseCode == HttpURLConnection.HTTP_PARTIAL) {//断点续传

                downloadInfo.state = DownloadState.loading;
                downloadInfo.currentLength = file.length();

                notifyState(downloadInfo, true);

                //在重新请求后，去请求的上次记录的文件大小，加上本次的请求获取到的文件大小。得到本次的文件真实的大小
                long totalLength = downloadInfo.currentLength + urlConnection.getContentLength();

                //与进行此次断点续传调用的时候的期望结果做比较。不相向等，那么抛出异常
                if(downloadInfo.totalLength != totalLength){
                    file.delete();
                    throw new RuntimeException("恢复下载失败，两次请求的文件大小不相等。 pre total length: "+downloadInfo.totalLength+" current total length:"+totalLength);
                }


                inputStream = urlConnection.getInputStream();
                writeStream(inputStream);
            } else {
                // Codes such as 404 are reported as failed with the HTTP code and message set
                // above; run sees a normal return and does not retry itself.
                downloadInfo.state = DownloadState.failed;
                notifyState(downloadInfo, true);
            }


        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (inputStream != null) {
                CloseUtil.closeQuietly(inputStream);
            }
        }
    }

    private void writeStream(InputStream inputStream) throws Exception {
        FileOutputStream fileOutputStream = null;
        PowerManager.WakeLock wakeLock = null;//防止下载的时候设备自动黑屏休眠，让下载任务中断

        try {
            //申请为设备持锁（屏幕可能会黑屏的，但是CPU会一直保持运转）
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, TAG);
                // The timeout ends the lock on its own for downloads longer than 10 minutes, which
                // is why finally checks isHeld before releasing.
                wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }

            //因为是添加写入的，所以这里设置为true
            fileOutputStream = new FileOutputStream(this.file, true);

            // Starting from the bytes already on disk lets the chunk sizes added in onProgress
            // give the true position during a resume.
            downloadInfo.currentLength = this.file.length();

            //使用StreamCopier来进行文件保存
            final StreamCopier copier = new StreamCopier(inputStream, fileOutputStream);

            // copy runs synchronously on this thread; an exception thrown from onFinish is caught
            // inside copy and turned into onError, so a size mismatch reports failed instead of
            // reaching run's retry loop.
            copier.copy(new StreamCopier.Listener() {
                @Override
                public void onFinish() {
                    downloadInfo.currentLength = file.length();
                    // An unknown length (e.g. chunked transfer) is taken from the completed file.
                    if (downloadInfo.totalLength < 0) {
                        downloadInfo.totalLength = downloadInfo.currentLength;
                    }
                    if (downloadInfo.currentLength != downloadInfo.totalLength) {
                        file.delete();
                        throw new RuntimeException("下载失败，最终的文件大小不等于期望值。 file Length: " + downloadInfo.currentLength + " total length: " + downloadInfo.totalLength);
                    }

                    downloadInfo.state = DownloadState.finished;
                    notifyState(downloadInfo, true);
                }

                @Override
                public void onProgress(long progress) {
                    // terminate makes copy leave its loop and skip onFinish, so the partial file
                    // stays for a resume.
                    if (checkStopped()) {
                        copier.terminate();
                        return;
                    }

                    downloadInfo.currentLength = downloadInfo.currentLength + progress;
                    notifyState(downloadInfo, false);
                }

                @Override
                public void onError() {
                    // The partial file is kept, and callbacks get the HTTP code stored from the
                    // response.
                    downloadInfo.state = DownloadState.failed;
                    notifyState(downloadInfo, true);
                }
            });


        } finally {
            CloseUtil.closeQuietly(fileOutputStream);
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Finished, failed and any other non-loading state remove the URL's session and may stop the
     * guardian service; loading keeps it. Callbacks nulled by detachCallback are skipped, and
     * states other than loading, finished and failed reach no callback.
     */
    @Override
    public void notifyState(final DownloadInfo info, final boolean persist) {
        //因为这里是在非UI线程中，所以需要切换到UI线程中来
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadSession session;
                if (persist) {
                    DownloadInfoCache.getInstance().putDownloadInfo(info.url, info);
                }
                if (info.state == DownloadState.loading) {
                    session = ResumableDownloader.sessions.get(info.url);
                } else {
                    //其它情况都需要把状态在sessions中移除
                    session = ResumableDownloader.sessions.remove(info.url);
                    ResumableDownloader.stopGuardianIfIdle();
                }
                if (session != null) {
                    for (Map.Entry<String, DownloadCallback> entry : session.callbacks.entrySet()) {
                        DownloadCallback callback = entry.getValue();
                        if (callback != null) {
                            switch (info.state) {
                                case loading:
                                    callback.onProgress(info.totalLength, info.currentLength);
                                    break;
                                case finished:

                                    callback.onSuccess(info.filePath);
                                    break;
                                case failed:
                                    callback.onError(info.responseCode);
                                    // This runs once for each non-null callback of the failed
                                    // session.
                                    ResumableDownloader.retry(request);
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }
}
