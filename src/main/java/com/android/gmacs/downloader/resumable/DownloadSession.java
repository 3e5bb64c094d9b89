/*
 * Holds the shared state for one URL's download: the first request, a stop flag the worker thread
 * polls, and caller callbacks keyed by uuid, where a null value means detached.
 */
package com.android.gmacs.downloader.resumable;

import java.util.HashMap;

public class DownloadSession {
    public Request2 request;
    //主要表示当前session是否在工作，还是已经停止（暂停）了
    private volatile boolean stopped;
    //会有一些子任务来进行处理真正的任务。在每个子任务处理的过程当中。如果父任务的队列中都没了。那么当前任务（子任务）就不继续处理了。
    public HashMap<String, DownloadCallback> callbacks = new HashMap<String, DownloadCallback>();

    public boolean isStop() {
        return stopped;
    }

    public synchronized void setStop(boolean stop) {
        stopped = stop;
    }
}
