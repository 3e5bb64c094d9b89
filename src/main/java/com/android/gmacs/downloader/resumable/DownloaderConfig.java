/*
 * Carries the download directory, application context, thread-pool sizes and optional class names
 * that ResumableDownloader.init reads. Directory and context are required; the short constructor
 * uses 4 core and 4 max threads with a 10-second keep-alive. The class-name fields stay null
 * unless assigned after construction, and init then keeps its defaults for them.
 */
package com.android.gmacs.downloader.resumable;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 下载器的配置文件
 */
public class DownloaderConfig {
    public File directory;
    public Context context;

    public String executorClassName;
    public String retryHandlerClassName;
    public String cacheClassName;

    public int corePoolSize;
    public int maxPoolSize;
    public long keepAliveTime;
    public TimeUnit unit;


    public DownloaderConfig(File directory, Context context) {
        //跳到其它构造函数中，其它构造函数中会进行检测参数是否为空
        this(directory, context, 4, 4, 10L, TimeUnit.SECONDS);
    }


    public DownloaderConfig(File directory, Context context, int corePoolSize, int maxPoolSize,
                            long keepAliveTime, TimeUnit unit) {
        if (directory == null || context == null) {
            throw new IllegalArgumentException("please give the appropriate parameters");
        }

        this.directory = directory;
        //应用上下文
        this.context = context.getApplicationContext();
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
        this.unit = unit;
    }
}
