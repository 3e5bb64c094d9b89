/*
 * Runs one HTTP request described by a RequestProvider, feeds the response body into a
 * DataReceiver and reports through a ConnectionCallback. execute() picks the thread: from the main
 * looper the work is submitted to the NetworkInfo2 executor, and on any other thread executeSync
 * runs on the caller's thread. executeSync opens the connection, sends headers and an optional
 * POST body, checks the status, reads the body and asks the receiver to parse it. Network, status
 * and unknown failures go through handleError, which sleeps and dispatches again until retryCount
 * runs out. All attempts of one object share the retry count, the receiver and the cancel flag.
 */
package com.dortefen.xxzl.deviceid.net;

import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.dortefen.xxzl.deviceid.request.RequestProvider;
import com.dortefen.deviceid.utils.ErrorLogger;
import com.dortefen.deviceid.utils.LogUtil;
import com.dortefen.deviceid.utils.NetworkInfo2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpConnection {
    /** socket读取数据超时时间 */
    public int readTimeout = 15000;
    /** socket连接超时时间 */
    public int connectTimeout = 15000;
    /** 重试次数 */
    public int retryCount = 3;
    /** 重试延时时间(ms) */
    public int retryDelay = 3000;
    /** 同步连接回调接口 */
    private ConnectionCallback callback;
    /** 请求对象 */
    public RequestProvider request;
    /** 数据接收对象 */
    public DataReceiver receiver;
    /** 是否取消连接 */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    public HttpConnection(RequestProvider request, DataReceiver receiver) {
        this.request = request;
        this.receiver = receiver;
    }

    /**
     * Returns this so the callback can be chained before execute(); it is read only when a result
     * is delivered.
     */
    public HttpConnection setCallback(ConnectionCallback cb) {
        callback = cb;
        return this;
    }

    /**
     * 设置socket读取超时时间
     *
     * @param timeout 超时时间(ms)
     */
    public void setReadTimeout(int timeout) {
        // Applied in openConnection on each attempt, so a change takes effect from the next
        // attempt.
        readTimeout = timeout;
    }

    /**
     * 设置socket连接超时时间
     *
     * @param timeout 超时时间(ms)
     */
    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    /**
     * 写入body数据
     */
    private void writeBody(HttpURLConnection urlConn) throws IOException {
        // HttpURLConnection throws if getOutputStream is called without setDoOutput(true); the
        // stream is flushed but not closed here.
        urlConn.setDoOutput(true);
        OutputStream os = urlConn.getOutputStream();
        byte[] data = request.getBody();
        os.write(data);
        os.flush();
    }

    /**
     * 添加http请求头
     */
    private void addHeaders(HttpURLConnection urlConn) {
        // Values go through String.valueOf, so a null value is sent as the text null;
        // addRequestProperty adds to an existing header of the same name rather than replacing it.
        HashMap<String, Object> headers = request.getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = String.valueOf(headers.get(key));
                urlConn.addRequestProperty(key, value);
            }
        }
    }

    /**
     * 检查http状态码
     *
     * @param statusCode http状态码
     */
    private HttpError checkStatus(int statusCode) {
        // Only 2xx counts as success; for example 404 becomes code -2 with the description "http
        // status code 404", the same code onNetError uses.
        if (statusCode >= 200 && statusCode < 300) {
            return null;
        }
        return HttpError.create(-2,
                "http status code " + statusCode);
    }

    /**
     * 读取http请求结果
     *
     * @param urlConn http连接对象
     */
    private boolean readResponse(HttpURLConnection urlConn) throws IOException {
        LogUtil.d("ADHttpConnection", "executeThread read data in thread id " + Thread.currentThread().getId());
        // Clearing the receiver first means a retried attempt does not append to bytes from an
        // earlier one.
        receiver.reset();
        // Reads in 512-byte chunks and checks the cancel flag after each chunk; on cancel it
        // returns false without finishing the receiver or disconnecting.
        byte[] cache = new byte[512];
        InputStream in = urlConn.getInputStream();
        int len = 0;
        while (true) {
            len = in.read(cache);
            if (len == -1) break;
            receiver.writeData(cache, len);
            if (isCancelled()) {
                onCancelled();
                return false;
            }
        }
        receiver.finish();
        disconnect(urlConn);
        return true;
    }

    /**
     * 断开http连接
     *
     * @param urlConn http连接对象
     */
    private void disconnect(HttpURLConnection urlConn) {
        if (urlConn != null) {
            try {
                urlConn.disconnect();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    private void configureKeepAlive() {
        // Below API level 8 keep-alive is switched off through a process-wide system property,
        // which affects every HttpURLConnection in the process.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * 调起连接
     **/
    private void dispatch() {
        // Any thread other than the main one runs the request at once, which is also how a retry
        // from handleError stays on the worker thread that failed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.i("adhc", "fp net: main looper");
            executeInBackground();
        } else {
            Log.i("adhc", "fp net: sub looper");
            executeSync();
        }
    }

    /**
     * 提交异步任务
     */
    private void submitTask() {
        // Exceptions escaping executeSync on the executor are logged and turned into an unknown
        // error, which may still be retried.
        NetworkInfo2.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    executeSync();
                } catch (Exception e) {
                    LogUtil.e(e);
                    onUnknownError();
                }
            }
        });
    }

    /**
     * 发起http连接
     */
    public void execute() {
        configureKeepAlive();
        dispatch();
    }

    /**
     * 打开http连接
     */
    private HttpURLConnection openConnection() throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection urlConn = (HttpURLConnection) NetworkInfo2.openConnection(url);
        // Uppercased because setRequestMethod accepts only the uppercase method names, so a
        // request that returns "post" still works.
        String method = request.getMethod().toUpperCase();
        urlConn.setRequestMethod(method);
        urlConn.setConnectTimeout(connectTimeout);
        urlConn.setReadTimeout(readTimeout);
        urlConn.setUseCaches(false);
        urlConn.setDoInput(true);
        return urlConn;
    }

    /**
     * 由ui线程调用, 在后台线程连接
     **/
    public void executeInBackground() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            submitTask();
        } else {
            throw new RuntimeException("This thread(non_ui) forbids invoke.");
        }
    }

    /**
     * 在非ui线程同步连接
     **/
    public void executeSync() {
        // The request blocks while connecting and reading, so this guard throws instead of running
        // it on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // With no network the attempt is skipped as a -1 error, which still uses up a retry
            // and a retryDelay sleep.
            if (NetworkInfo2.isNetworkAvailable()) {
                if (isCancelled()) {
                    onCancelled();
                    return;
                }
                HttpURLConnection urlConn = null;
                try {
                    urlConn = openConnection();
                    addHeaders(urlConn);
                    // Only POST writes a body; other methods send headers only.
                    if (request.getMethod().equalsIgnoreCase("post")) {
                        writeBody(urlConn);
                    }
                    {
                        LogUtil.d("ADHttpConnection", "------------------------ connection starting -- " + LogUtil.toLogString(request));
                    }
                    // IO failures while sending or reading the status line land in the IOException
                    // branch below.
                    int status = urlConn.getResponseCode();
                    HttpError e = checkStatus(status);
                    // handleError runs inside this try, so a retry nests another executeSync call
                    // in this same stack frame.
                    if (e != null) {
                        LogUtil.d("ADHttpConnection", "http error " + e.description);
                        disconnect(urlConn);
                        handleError(e);
                        return;
                    }
                    if (isCancelled()) {
                        onCancelled();
                        return;
                    }
                    readResponse(urlConn);
                    receiver.parse();
                    // Wrapped so an exception thrown by the callback is only logged and does not
                    // turn a finished request into a network or unknown error.
                    try {
                        onSuccess();
                    } catch (Throwable t) {
                        ErrorLogger.logError("adhc", "callback failed", t);
                    }

                } catch (IOException e) {
                    ErrorLogger.logError("adhc", "io failed e", e);
                    disconnect(urlConn);
                    onNetworkError();

                } catch (Throwable e) {
                    e.printStackTrace();
                    ErrorLogger.logError("adhc", "io failed f", e);
                    onUnknownError();
                } finally {
                    finishReceiver();
                }
            } else {
                onNetworkUnavailable();
            }

        } else {
            throw new RuntimeException("This thread(ui) forbids invoke.");
        }
    }

    /**
     * 网络错误处理函数
     *
     * @param message 错误信息
     */
    public void onNetError(String message) {
        LogUtil.d("ADHttpConnection", "on net error");
        HttpError e = HttpError.create(-2, message);
        handleError(e);
    }

    /**
     * 网络错误重试，重试次数用完后调用callback函数
     *
     * @param error 错误信息
     */
    public void handleError(HttpError error) {
        finishReceiver();
        if (shouldRetry()) {
            LogUtil.d("ADHttpConnection", "should retry to execute");
            try {
                // Blocks the current thread, which cannot be the main one because executeSync
                // refuses it; an interrupt only cuts the wait short.
                Thread.sleep(retryDelay);
            } catch (InterruptedException e) {
                ErrorLogger.logError("adhc", "io failed m", e);
            }

            {
                LogUtil.d("ADHttpConnection", "retry connection " + this.retryCount);
            }
            // Re-enters executeSync on this thread; the callback hears about a failure only once
            // no retry is left.
            dispatch();
        } else {
            LogUtil.d("ADHttpConnection", "on call back error = " + error.toString());
            deliverResult(error, null);
        }
    }

    /**
     * 是否应该重试连接
     *
     * @return 是否重试
     */
    public boolean shouldRetry() {
        // Decrements before testing: starting from 3, failures leave 2 and 1 (retry) and then 0
        // (give up), so at most three attempts run. The count is not restored, so a later
        // execute() on the same object gets fewer retries.
        retryCount = retryCount - 1;
        return retryCount > 0;
    }

    /**
     * 网络连接成功
     */
    public void onSuccess() {
        finishReceiver();
        // The receiver's own error travels with the result, so a protocol-level error code reaches
        // the callback without any retry.
        deliverResult(receiver.getError(), receiver.getResult());
    }

    /**
     * 网络错误
     */
    public void onNetworkError() {
        onNetError("network error");
    }

    /**
     * 未知错误
     */
    public void onUnknownError() {
        // Integer.MIN_VALUE marks failures that are neither IO errors nor bad HTTP status codes.
        HttpError e = HttpError.create(Integer.MIN_VALUE, "unknow error");
        handleError(e);
    }

    /**
     * 网络不可用
     */
    public void onNetworkUnavailable() {
        handleError(HttpError.create(-1, "Net not available"));
    }

    /**
     * 取消连接
     */
    public void onCancelled() {
        // Cancellation only finishes the receiver; no callback is delivered.
        finishReceiver();
    }

    /**
     * 是否取消连接
     *
     * @return 是否取消连接
     */
    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * 数据接收完成
     */
    private void finishReceiver() {
        if (receiver != null) receiver.finish();
    }

    /**
     * 调用同步回调接口
     *
     * @param error  错误信息
     * @param result 返回结果
     */
    public void deliverResult(HttpError error, Object result) {
        // The callback runs on whichever thread executed the request, which is the executor thread
        // when execute() was called from the main thread.
        if (callback != null) {
            ConnectionCallback cb = callback;
            LogUtil.d("ADHttpConnection", "------------ connection finished -- \n" + LogUtil.toLogString(request) +
                    LogUtil.toLogString(receiver));
            cb.onComplete(this, error, result);

        } else {
            LogUtil.d("ADHttpConnection", "------------ connection finished (no callback) -- \n" + LogUtil.toLogString(request) +
                    LogUtil.toLogString(receiver));
        }
    }
}
