/*
 * Builds WebResourceResponse objects for cacheable web resources and downloads them into the
 * WebResCacheManager disk cache when hasCache reports the entry missing or outdated. syncResLoad
 * blocks while downloadRes fetches and saves the file, then streams it from the cache.
 * asyncResLoad instead returns at once with the read end of a pipe, while a TransferThread
 * downloads and saves the file and copies the cached bytes into the write end. downloadRes
 * rebuilds the real request URL, clears the old file and runs a synchronous GET, and its callback
 * stores the body together with the request version.
 */
package com.dortefen.android.library.hybrid.frame.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.webkit.WebResourceResponse;

import com.dortefen.android.library.common.log.LogUtils;
import com.dortefen.android.library.hybrid.frame.bean.CSTUri;
import com.dortefen.android.library.network.http.OkHttpUtils;
import com.dortefen.android.library.network.http.bean.WebResBean;
import com.dortefen.android.library.network.http.callback.BaseCallBack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 类说明:  web资源加载器
 */
public class WebResLoader {
    private static final String TAG = WebResLoader.class.getSimpleName();

    /**
     * 同步加载资源（无缓存时先下载），返回{@link WebResourceResponse}
     *
     * @param context
     * @param cstUri
     * @param mime
     * @return
     */
    public static WebResourceResponse syncResLoad(Context context, CSTUri cstUri, String mime) {
        LogUtils.d(TAG, "cacheResourceFile fullUrl=" + cstUri.toString());
        WebResourceResponse response = null;
        try {
            //如果缓存不存在
            boolean isExist = WebResCacheManager.hasCache(cstUri);
            if (!isExist) {
                // Whatever the download's outcome, the code goes on to open the cache stream; only
                // a null stream or an exception leaves the response null.
                boolean isSuccess = downloadRes(context, cstUri);
            }
            InputStream cacheStream = WebResCacheManager.getCacheFileInputStream(cstUri);
            if (cacheStream != null) {
                response = new WebResourceResponse(mime, "utf-8", cacheStream);
            }
        } catch (Exception e) {
            // Any exception, including one from the download, is logged and results in a null
            // response.
            LogUtils.e(TAG, "cacheResourceFile exception" + cstUri.toString(), e);
        }
        return response;
    }

    /**
     * 异步加载资源（无缓存时通过管道边下载边返回），返回{@link WebResourceResponse}
     *
     * @param context
     * @param cstUri
     * @param mime
     * @return
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static WebResourceResponse asyncResLoad(Context context, CSTUri cstUri, String mime) {
        WebResourceResponse response = null;
        try {
            //如果缓存不存在
            boolean isExist = WebResCacheManager.hasCache(cstUri);
            if (!isExist) {
                // Version and key are read only for the log line.
                String cacheVer = WebResCacheManager.getVersion(cstUri);
                String rmsKey = WebResCacheManager.getRmsUrlKey(cstUri);
                LogUtils.d(TAG, "web_native", "asyncResLoad", "curVer=" + cacheVer, "rmsKey=" + rmsKey);
                //创建通道
                ParcelFileDescriptor[] pipeFileDescriptors = ParcelFileDescriptor.createPipe();
                //下载文件并输出到通道中
                new TransferThread(context, cstUri, new ParcelFileDescriptor.AutoCloseOutputStream(pipeFileDescriptors[1])).start();
                // UNKNOWN_LENGTH is used because the total size is unknown while the thread is
                // still writing; createInputStream reads the pipe's read end from offset 0.
                AssetFileDescriptor assetFileDescriptor = new AssetFileDescriptor(pipeFileDescriptors[0], 0, AssetFileDescriptor.UNKNOWN_LENGTH);
                FileInputStream cacheStream = assetFileDescriptor.createInputStream();
                // This is returned before the download finishes. Reads block until the thread
                // writes data or closes the write end, and if the download fails the stream simply
                // ends empty.
                response = new WebResourceResponse(mime, "utf-8", cacheStream);
            } else {
                InputStream cacheStream = WebResCacheManager.getCacheFileInputStream(cstUri);
                if (cacheStream != null) {
                    response = new WebResourceResponse(mime, "utf-8", cacheStream);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "cacheResourceFile exception" + cstUri.toString(), e);
        }
        return response;
    }

    /**
     * 下载并存入缓存中
     *
     * @param context
     * @param networkUri
     * @return
     */
    public static boolean downloadRes(Context context, CSTUri networkUri) {
        boolean isSuccess = false;
        // Appended before the URL is built, so the request carries os=Android; it changes neither
        // the cache file name nor the version.
        networkUri.appendQueryParameter("os", "Android");
        String url = getRequestUrl(networkUri);
        // Clears the old file first; the returned path is used only in the log lines below.
        String cacheFile = WebResCacheManager.deleteCacheFileByUri(networkUri);
        // Captured now and passed to the callback, which stores it as the entry's version.
        String cacheVer = WebResCacheManager.getVersion(networkUri);
        // Any Throwable, from the network or from saving, is swallowed and leaves isSuccess false.
        try {
            DownLoadFileCallBack downLoadFileCallBack = new DownLoadFileCallBack(networkUri, cacheVer);
            isSuccess = downLoadFile(url, downLoadFileCallBack);
        } catch (Throwable exception) {
        }
        if (isSuccess) {
            LogUtils.d(TAG, "web_native", "download_res_success", "cacheFile=" + cacheFile, "version=" + cacheVer, " requestUrl=" + url);
        } else {
            LogUtils.d(TAG, "web_native", "download_res_failed", "cacheFile=" + cacheFile, "version=" + cacheVer, " requestUrl=" + url);
        }
        return isSuccess;
    }

    /**
     * 获取实际请求url
     * CDN资源需把查询参数中的版本号还原到路径中，
     * 如 http://cdn.example/xxx.txt?cachevers=0 还原为 http://cdn.example/xxx_v0.txt
     *
     * @param networkUri
     * @return
     */
    private static String getRequestUrl(CSTUri networkUri) {
        String fullUrl;
        // Only URIs that isCacheUriAndDealUri tagged cdn get their version moved back into the
        // path.
        if (WebResCacheManager.TAG_CDN.equals(networkUri.getTag())) {
            // The removed value becomes the version, so the query passed to composeUrl below no
            // longer holds cachevers.
            String cacheVer = networkUri.removeQueryParameter("cachevers");
            String path = networkUri.getPath();
            int index = path.lastIndexOf(".");
            if (index >= 0) {
                // Example: /js/app.js with version 20160605 splits at the last dot into /js/app +
                // _v20160605 + .js. A path without a dot is requested unchanged.
                path = path.substring(0, index) + "_v" + cacheVer + path.substring(index);
            }
            // The version is appended again afterwards, so later getVersion calls and cache
            // lookups on this URI still see it.
            fullUrl = networkUri.composeUrl(networkUri.getScheme(), networkUri.getAuthority(), path, networkUri.getQuery(), networkUri.getFragment());
            //恢复版本查询参数
            networkUri.appendQueryParameter(WebResCacheManager.QUERY_VERSION_KEY, cacheVer);
        } else {
            fullUrl = networkUri.toString();
        }
        return fullUrl;
    }

    /**
     * 下载文件
     *
     * @param url                  文件地址
     * @param downLoadFileCallBack 下载结果回调
     * @return 是否下载成功
     */
    public static boolean downLoadFile(String url, DownLoadFileCallBack downLoadFileCallBack) {
        Map<String, String> params = new HashMap<>();
        // The request runs synchronously here. DownLoadFileCallBack.onResponse sets its
        // WebResBean's success flag from the result of saving the body to disk.
        return OkHttpUtils.get()
                .url(url)
                .build()
                .syncExecute(downLoadFileCallBack)
                .isSuccess();

    }

    /**
     * Feeds the pipe for asyncResLoad by downloading into the cache and then copying the cached
     * file into the write end. Closing that end in finally is what lets the reader see the end of
     * the stream.
     */
    private static class TransferThread extends Thread {
        private final Context mContext;
        private final CSTUri networkUri;
        private final OutputStream out;

        TransferThread(Context context, CSTUri networkUri, OutputStream out) {
            mContext = context;
            this.networkUri = networkUri;
            this.out = out;
        }

        @Override
        public void run() {
            InputStream in = null;
            try {
                boolean result = downloadRes(mContext, networkUri);
                if (result) {
                    in = WebResCacheManager.getCacheFileInputStream(networkUri);
                    if (in != null) {
                        byte[] buf = new byte[1024];
                        int len;
                        // read returns -1 at end of stream, which ends the loop; each chunk is at
                        // most 1024 bytes.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                    }
                }
            } catch (Exception e) {
                LogUtils.e(getClass().getSimpleName(), "Exception transferring file", e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        // Closing the auto-close stream also closes the pipe's write descriptor,
                        // even when the download failed and nothing was written.
                        out.close();
                    }
                } catch (IOException e) {
                    LogUtils.e(getClass().getSimpleName(), "close error", e);
                }
            }
        }
    }


    /**
     * 下载文件回调
     */
    public static class DownLoadFileCallBack extends BaseCallBack<WebResBean> {

        private CSTUri uri;
        private String version;

        public DownLoadFileCallBack(CSTUri uri, String version) {
            this.uri = uri;
            this.version = version;
        }

        @Override
        public void onError(int errCode, Exception exception) {
            exception.printStackTrace();
            LogUtils.e("hxin1", "code: " + errCode + " Exception:" + exception.getMessage());
        }

        @Override
        public void inProgress(float progress) {
            //空实现
        }

        @Override
        public WebResBean parseNetworkResponse(Response response) throws Exception {
            // The body is not read here; it stays open so onResponse can stream it straight into
            // the disk cache.
            WebResBean webResBean = new WebResBean();
            // contentLength is only logged and may be -1 when the server sends no length.
            long len = response.body().contentLength();
            LogUtils.d("hxin1", "response code:" + response.code() + " onResponse len:" + len);
            webResBean.setResponse(response);
            return webResBean;
        }

        @Override
        public void onResponse(WebResBean response) {
            Map<String, String> info = new HashMap<>();
            // Every version is stored, "0" too, so getCacheFileVersion reads back the version that
            // hasCache compares with the request's.
            info.put(WebResCacheManager.KEY_VERSION, String.valueOf(version));
            // The body stream is saved under the same flat file name that hasCache and
            // getCacheFileInputStream look up.
            boolean isSuccess = WebResCacheManager.extraDiskCache.save(WebResCacheManager.getCacheFileName(uri), info, response.getResponse().body().byteStream());
            response.setSuccess(isSuccess);
            LogUtils.d("hxin1", "isSuccess:" + response.isSuccess());
        }
    }
}
