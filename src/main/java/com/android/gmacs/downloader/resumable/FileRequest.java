/*
 * Describes a file download stored under the shared download directory, named by the given file
 * name or else by the MD5 of the URL. getTask skips work for a URL recorded as finished whose file
 * exists: it reports success through the task's notifyState and returns null, so nothing is
 * scheduled.
 */
package com.android.gmacs.downloader.resumable;

import android.os.Environment;

import com.common.gmacs.utils.StringUtil;

import java.io.File;

public class FileRequest extends Request2 {
    /**
     * Reassigned by ResumableDownloader.init and read on each getFilePath call, so paths follow
     * the configured directory.
     */
    public static String downloadDir = Environment.getExternalStorageDirectory() + "/downloads";

    public String fileName;//存放在本地的文件名

    public FileRequest(String url, String uuid, String fileName) {
        super(url);
        this.uuid = uuid;
        if (fileName != null && fileName.length() > 0) {
            this.fileName = fileName;
        } else {
            this.fileName = StringUtil.MD5(url);
        }

        this.task = new DownloadTask(this);
    }


    @Override
    public RequestTask getTask() {
        DownloadInfo downloadInfo = DownloadInfoCache.getInstance().getDownloadInfo(url);
        //有对应的下载过的记录，并且对应的文件也存在的时候，就不往下走任务了。直接往下层传递
        if (downloadInfo != null
                && DownloadState.finished == downloadInfo.state
                && (new File(downloadDir, fileName).exists())) {
            task.notifyState(DownloadInfoCache.getInstance().getDownloadInfo(url), false);
            return null;
        }
        return task;
    }

    public String getFilePath() {
        return downloadDir + "/" + fileName;
    }

    @Override
    public String toString() {
        return "FileRequest{" +
                "url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + getFilePath() + '\'' +
                ", mSerialNumber=" + mSerialNumber +
                '}';
    }
}
