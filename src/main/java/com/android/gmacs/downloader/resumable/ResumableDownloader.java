/*
 * Starts a DownloadTask only when the URL has no session, and lets several callers share it.
 * sessions maps a URL to a DownloadSession holding the request, stop flag and callbacks keyed by
 * uuid; download creates it and schedules the task, later calls add callbacks, pause sets the
 * flag, and DownloadTask removes the session when it pauses or ends. The static block applies
 * defaults so downloads work before the app calls init; the executor, retry handler and cache can
 * be replaced by class name.
 */
package com.android.gmacs.downloader.resumable;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.FileUtil;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.StringUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class ResumableDownloader {
    private static String TAG = "g";
    /**
     * Also read and removed on worker threads by DownloadTask.checkStopped, and on the UI thread
     * by notifyState.
     */
    static ConcurrentHashMap<String, DownloadSession> sessions = new ConcurrentHashMap<String, DownloadSession>();
    private static Context context;
    private static volatile boolean initialized = false;
    public static RetryHandler retryHandler = NoOpCallback.getInstance();

    private static Executor2 executor = TaskExecutor.getInstance();
    private static Cache2 cache = LocalFilePathResolver.getInstance();

    static {
        //初始化方法，library内部使用的默认值。如果初始化过，那么将不会执行方法内的代码。使用这个库的app方可以调用这个函数对这个库进行配置。
        init(new DownloaderConfig(FileUtil.getFileDir(GmacsEnvi.appContext, "WChat/downloads"), GmacsEnvi.appContext));
        // The defaults do not count as the app's init, so the app's own config still takes effect.
        initialized = false;
    }

    private ResumableDownloader() {
    }

    @MainThread
    public static String download(Request2 request, DownloadCallback callback) {
        if (request == null || TextUtils.isEmpty(request.url)) {
            return null;
        }

        //如果如果参数设置了缓存功能，并且有缓存，那么，直接会把缓存结果返回给callback，并将函数返回
        if (request.useCache) {
            Object result = cache.get(request.url);
            if (result != null) {
                GLog.i(TAG, "cache: " + result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // A cache hit returns null instead of a uuid, so there is nothing to pause or
                // detach.
                return null;
            }
        }

        String uuid = request.getUuid();
        //根据url来获取session
        DownloadSession session = sessions.get(request.url);
        //session为空说明还没有这个任务请求（这个任务不是正在执行的状态）
        if (session == null) {
            GLog.i(TAG, "start " + request.url);
            //把给定的请求和回调放在缓存中
            attachCallback(uuid, request, callback);
            //获取一个下载任务
            RequestTask task = request.getTask();
            if (task != null) {
                //有任务，用线程池来执行这个任务
                executor.execute(task);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    //这一步是使用serivce，因为activity一旦退出，那么activity会生命周期的回调会停止，但是Service不会，所以加上这个service可以更加的稳健的保证任务可以执行
                    context.startService(new Intent(context,TaskGuardianService.class));
                }
            }
        } else {
            // The URL already has a session, so only a listener is added; clearing the stop flag
            // in attachCallback also undoes a pause the task has not yet acted on.
            attachCallback(uuid, request, callback);
        }
        // The uuid names this caller's callback for pause, detachCallback and getDownloadState.
        return uuid;
    }

    @MainThread
    public static void pause(String url, String uuid) {
        // An empty uuid stops the download for every caller; otherwise this caller's callback is
        // dropped and the task stops once none remain. checkStopped acts on the flag later, marks
        // the info paused and removes the session, and callbacks get no event.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        DownloadSession session = sessions.get(url);

        if (session != null) {
            if (TextUtils.isEmpty(uuid)) {
                session.setStop(true);
            } else {
                session.callbacks.remove(uuid);
                if (session.callbacks.isEmpty()) {
                    session.setStop(true);
                }
            }
        }
    }

    //不执行回调
    @MainThread
    public static void detachCallback(String url, String uuid) {
        // The uuid stays with a null value, so notifyState skips it while getDownloadState still
        // reports loading for it and a pause by another caller does not see an empty map.
        if (TextUtils.isEmpty(url))
            return;

        DownloadSession session = sessions.get(url);

        if (session == null)
            return;

        if (session.callbacks.containsKey(uuid))
            session.callbacks.put(uuid, null);
    }

    private static void attachCallback(String uuid, Request2 request, DownloadCallback callback) {
        if (request == null || TextUtils.isEmpty(request.url)) {
            return;
        }
        //在当前的session集合中根据这个请求的url来获取session
        DownloadSession session = sessions.get(request.url);
        // The first request for a URL is kept in the session; later requests for the same URL only
        // add callbacks.
        if (session == null) {
            //对于request请求来说，如果是同一个url那么将会重复请求。所以为了在下载请求时免去这个重复的功夫，创建DownloadSession来一对多的方式处理
            session = new DownloadSession();
            //记录这个下载请求
            session.request = request;
            sessions.put(request.url, session);
        }
        // Clearing the flag re-arms a session that was stopped but not yet removed; without a uuid
        // no callback is stored, though the session still exists.
        session.setStop(false);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        //记录下载回调
        session.callbacks.put(uuid, callback);
    }

    public static void retry(Request2 request) {
        GLog.i(TAG, "retry: " + request);
        retryHandler.retry(request);
    }

    /**
     * Only the app's first call takes effect and replaces the defaults the static block set; a
     * later call returns without changes. A bad executor class falls back to TaskExecutor with the
     * config's pool sizes; a bad retry or cache class keeps the default.
     */
    public static void init(DownloaderConfig config) {
        if (!initialized) {
            if (config == null) {
                throw new RuntimeException("please init downloader");
            }
            //初始化的时候，我们一般会引入的是Application的上下文
            context = config.context.getApplicationContext();
            FileRequest.downloadDir = config.directory.getAbsolutePath();

            //如果你有自己的Executor2，就设置进来
            if (!TextUtils.isEmpty(config.executorClassName)) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<Executor2> clazz = (Class<Executor2>)Class.forName(config.executorClassName);
                    // newInstance needs an accessible no-argument constructor; on any failure
                    // executor keeps its value and only TaskExecutor's pool is reconfigured.
                    executor = clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    TaskExecutor.getInstance().init(config.corePoolSize, config.maxPoolSize, config.keepAliveTime, config.unit);

                }
            } else {
                //你的参数有线程数等信息，就用你的
                TaskExecutor.getInstance().init(config.corePoolSize, config.maxPoolSize, config.keepAliveTime, config.unit);
            }

            //如果你有自己的retryHandlerClassName，就设置进来
            if (!TextUtils.isEmpty(config.retryHandlerClassName)) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<RetryHandler> clazz = (Class<RetryHandler>) Class.forName(config.retryHandlerClassName);
                    retryHandler = clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //如果你有自己的cacheClassName，就设置进来
            if (!TextUtils.isEmpty(config.cacheClassName)) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<Cache2> clazz = (Class<Cache2>) Class.forName(config.cacheClassName);
                    cache = clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ByteArrayPool.getInstance().setMaxPoolSize(config.maxPoolSize, 0);
            initialized = true;
        }
    }

    /**
     * 获取下载状态。 检测顺序：正在下载的任务队列-内存里的下载状态总表
     */
    public static DownloadState getDownloadState(String url, String uuid) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        DownloadState result = null;

        DownloadSession session = sessions.get(url);
        // With a live session the answer is loading only for a uuid among its callbacks and null
        // otherwise, without falling back to the cache; with no session the last recorded state is
        // returned, or null.
        if (session != null) {
            if (session.callbacks.containsKey(uuid)) {
                result = DownloadState.loading;
            }
        } else {
            DownloadInfo info = DownloadInfoCache.getInstance().getDownloadInfo(url);
            if (info != null) {
                result = info.state;
            }
        }

        return result;
    }

    /**
     * 获取下载信息。 数据来源：已下载的任务信息总表
     */
    public static DownloadInfo loadDownloadInfo(String url) {
        DownloadInfo result = DownloadInfoDao.getInstance().loadDownloadInfo(url, context);
        // currentLength is replaced by the size found on disk, 0 when the file is missing, rather
        // than the saved progress.
        if (result != null) {
            File file = new File(result.filePath, result.fileName);
            result.currentLength = file.exists() ? file.length() : 0;
        }
        return result;
    }

    @Deprecated
    public static String getLocalFilePathForUrl(String url) {
        // The MD5 of the URL is the name FileRequest uses when given no file name, so only such
        // downloads are found.
        return getLocalFilePath(StringUtil.MD5(url));
    }

    @SuppressWarnings("WeakerAccess")
    public static String getLocalFilePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        File file = new File(FileRequest.downloadDir, fileName);
        // A partial download also exists on disk, so a path here does not mean the file is
        // complete.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public static Context getContext() {
        return context;
    }

    static void stopGuardianIfIdle() {
        // Runs on the UI thread after notifyState removes a session; when none remain the shared
        // buffer pool is cleared and, below O, the service started by download is stopped.
        if (sessions.isEmpty()) {
            ByteArrayPool.getInstance().clearPool();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //Session为0，这时候没有需要执行的任务请求，可以停止Service
                context.stopService(new Intent(context,TaskGuardianService.class));
            }
        }
    }
}
