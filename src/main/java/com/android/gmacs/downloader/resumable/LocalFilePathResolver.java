/*
 * Answers Cache2 lookups by mapping a download URL to its local file path, using the shared
 * DownloadInfoCache with the URL itself as the cache key. A path is returned only for a finished
 * download whose file still exists on disk.
 */
package com.android.gmacs.downloader.resumable;

import android.text.TextUtils;

import java.io.File;

/**
 * 实现了 Cache2 的接口, 根据下载地址(url) 寻找本地的文件地址路径(localFilePath)
 */
public class LocalFilePathResolver implements Cache2 {

    @Override
    public Object get(Object key) {
        return getFilePathIfFinished((String) key);
    }

    /**
     * 根据下载地址获得本地文件路径
     *
     * @param downloadUrl 下载地址
     * @return 文件本地路径<br/>
     * {@link String},如果文件不存在,则返回null
     */
    public String getFilePathIfFinished(String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            DownloadInfo di = DownloadInfoCache.getInstance().getDownloadInfo(downloadUrl);
            // All three checks must pass. A record that was never cached, is in any other state,
            // or points at a deleted file yields null.
            if (di != null && di.state == DownloadState.finished && new File(di.filePath).exists()) {
                return di.filePath;
            }
        }
        return null;
    }

    private LocalFilePathResolver() {
    }

    public static LocalFilePathResolver getInstance() {
        return ResolverHolder.INSTANCE;
    }

    private static class ResolverHolder {
        public static LocalFilePathResolver INSTANCE = new LocalFilePathResolver();
    }
}
