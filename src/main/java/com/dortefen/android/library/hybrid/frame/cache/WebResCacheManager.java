/*
 * Decides whether a web resource URI can be cached, rewrites CDN-style versioned paths into a
 * cachevers query parameter, and maps each URI to a flat file name in one disk cache directory.
 * isCacheUriAndDealUri tags and normalises a URI. hasCache then compares its cachevers value with
 * the version stored beside the cached file, and getCacheFileInputStream reads the file back. The
 * two versions are strings and must match exactly, except that a request version of -1 accepts any
 * existing file. deleteCacheFileByUri clears the slot before a new download.
 */
package com.dortefen.android.library.hybrid.frame.cache;

import android.text.TextUtils;

import com.dortefen.android.library.cache.FileConstantManager;
import com.dortefen.android.library.cache.client.ExtraDiskCache;
import com.dortefen.android.library.common.log.LogUtils;
import com.dortefen.android.library.hybrid.frame.bean.CSTUri;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类说明:  web资源缓存管理器
 */
public class WebResCacheManager {
    private static final String TAG = WebResCacheManager.class.getSimpleName();

    /**
     * cdn版本key<br>
     */
    public static final String KEY_VERSION = "version";

    /**
     * 查询字符串版本字段
     */
    public static final String QUERY_VERSION_KEY = "cachevers";

    /**
     * Used when a URI has no cachevers value or an empty one, and when a stored entry has an empty
     * version.
     */
    public static final String NO_VERSION = "0";

    /**
     * 始终使用缓存
     */
    private static final String CACHE_FOREVER = "-1";

    /**
     * 正常
     */
    public static final String TAG_NORMAl = "normal";

    /**
     * CDN
     */
    public static final String TAG_CDN = "cdn";

    /**
     * rms资源文件
     */
    private static final String WEB_ASSETS_PATH = "webcstcache.zip";

    /**
     * rms缓存的目录
     */
    private static final String WEB_CACHE_PATH = "webcstcache";

    /**
     * Built once when the class is initialised, so FileConstantManager.externalStorageDirectory
     * must already hold its final value at that point. getCacheFileAbsolutePath uses the same
     * directory.
     */
    public static ExtraDiskCache extraDiskCache = new ExtraDiskCache(new File(getWebCachePath()));

    private static final boolean IS_TEST = false;

    private static String getWebCachePath() {

        return FileConstantManager.externalStorageDirectory + File.separator + WEB_CACHE_PATH;

    }

    /**
     * 判断URI是否可缓存，并对CDN格式的URI进行处理：
     * 将路径中的版本号（_v数字.）移到查询参数cachevers中<br>
     * 这里会对URI进行修改，故不保证URI保持原样
     *
     * @param cstUri
     * @return
     */
    public static boolean isCacheUriAndDealUri(CSTUri cstUri) {
        // The do-while(false) lets each rejection break out to a single return. Path and query
        // change only in the CDN branch.
        boolean canCache = false;
        do {
            if (cstUri == null) {
                break;
            }
            String scheme = cstUri.getScheme();
            //file 协议排除
            if ("file".equals(scheme)) {
                break;
            }
            String path = cstUri.getPath();
            if (path == null) {
                break;
            }
            //去掉最后的/
            if (path.endsWith("/")) {
                // Only the local copy loses its trailing slash; the URI keeps it unless the CDN
                // branch replaces the path.
                path = path.substring(0, path.length() - 1);
            }
            //匹配CDN格式，如 xxx_v20160605.js
            String regexStr = "_v(\\d+)\\.(?!aspx)";
            Pattern pattern = Pattern.compile(regexStr);
            Matcher matcher = pattern.matcher(path);
            if (matcher.find()) {
                //匹配项  _v20160605.
                String matchStr = matcher.group();
                // Example: /js/app_v20160605.js matches _v20160605. and gives newPath /js/app.js.
                // cdnVer is 20160605, found by dropping the two leading characters and the
                // trailing dot.
                String newPath = path.substring(0, matcher.start()) + "." + path.substring(matcher.end());
                String cdnVer = matchStr.substring(2, matchStr.length() - 1);
                LogUtils.d(TAG, "web_native", TAG_CDN, "cdn_url:" + cstUri.toString());
                cstUri.setPath(newPath);
                cstUri.appendQueryParameter(QUERY_VERSION_KEY, cdnVer);
                // The cdn tag tells the loader to put the version back into the path when it
                // builds the request URL.
                cstUri.setTag(TAG_CDN);
                canCache = true;
                break;
            }
            //匹配带版本查询参数的普通URI
            if (cstUri.containQueryParam(QUERY_VERSION_KEY)) {
                cstUri.setTag(TAG_NORMAl);
                canCache = true;
                break;
            }
        } while (false);
        return canCache;
    }

    /**
     * 获取文件缓存的path key
     *
     * @param cstUri
     * @return
     */
    public static String getRmsUrlKey(CSTUri cstUri) {
        return cstUri.toStringNoQueryAndFragment();
    }

    /**
     * 是否有缓存
     *
     * @param cstUri
     * @return
     */
    public static boolean hasCache(CSTUri cstUri) {
        boolean hasCache = false;
        String currentVersion = getVersion(cstUri);
        String rmsUrlKey = getRmsUrlKey(cstUri);
        String cacheFilePath = getCacheFileAbsolutePath(cstUri);
        //判断缓存是否存在
        File cacheFile = new File(cacheFilePath);
        // A missing file fails before any version check, even when the version is -1.
        if (!cacheFile.exists()) {
            LogUtils.d(TAG, "hybrid", "read cache failed", "url=" + cstUri.toString(), " file:" + cacheFilePath + " not exists");
            return false;
        }
        //版本为-1,直接返回
        if (CACHE_FOREVER.equals(currentVersion)) {
            LogUtils.d(TAG, "hybrid", "read cache success", "current version is -1, directly read cache");
            return true;
        }
        String cacheVersion = getCacheFileVersion(cstUri);
        // currentVersion is never empty, so an entry with no stored version (an empty string)
        // always fails here. Any difference fails, not only a newer request version.
        if (!currentVersion.equals(cacheVersion)) {
            LogUtils.d(TAG, "hybrid", "read cache failed", "url=" + cstUri.toString(), " currentVersion:" + currentVersion + " is greater than cacheVersion:" + cacheVersion);
            return false;
        }
        LogUtils.d(TAG, "hybrid", "read cache success", "url=" + cstUri.toString());
        return true;
    }

    /**
     * 获取版本号
     *
     * @param cstUri
     * @return
     */
    public static String getVersion(CSTUri cstUri) {
        String currentVersion = cstUri.getQueryParameter(QUERY_VERSION_KEY);
        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = NO_VERSION;
        }
        return currentVersion;
    }

    /**
     * 获取缓存位置
     *
     * @param cstUri
     * @return
     */
    private static String getCacheFileAbsolutePath(CSTUri cstUri) {
        String cacheFileName = getCacheFileName(cstUri);
        return getWebCachePath() + File.separator + cacheFileName;
    }

    /**
     * 获取缓存名称
     *
     * @param cstUri
     * @return
     */
    public static String getCacheFileName(CSTUri cstUri) {
        // Example: authority cdn.example and path /js/app.js give cdn.example/js/app.js, which
        // becomes cdn.example.js.app.js. A trailing slash is dropped before the slashes turn into
        // dots.
        String result = cstUri.getAuthority() + cstUri.getPath();
        if (result.contains("/")) {
            if (result.endsWith("/")) {
                result = result.substring(0, result.length() - 1);
            }
            result = result.replaceAll("/", ".");
        }
        return result;
    }

    /**
     * 获取缓存文件的版本号
     * <p/>
     * 没有版本信息时，返回空字符串
     * 版本信息为空时，返回0
     *
     * @param cstUri
     * @return
     */
    public static String getCacheFileVersion(CSTUri cstUri) {
        String result = "";
        String urlKey = getCacheFileName(cstUri);
        Map<String, String> map = extraDiskCache.getInfo(urlKey);
        if (map != null && map.containsKey(KEY_VERSION)) {
            //value为空字符串，返回0
            if (TextUtils.isEmpty(map.get(KEY_VERSION))) {
                result = NO_VERSION;
            } else {
                result = map.get(KEY_VERSION);
            }
        }
        if (NO_VERSION.equals(result)) {
            LogUtils.d(TAG, "web_native", "read_cache_failed", "url=" + cstUri, " file:" + urlKey + " contains no version info");
        }
        return result;
    }

    /**
     * 获取文件流
     *
     * @param cstUri
     * @return
     */
    public static InputStream getCacheFileInputStream(CSTUri cstUri) {
        // Keyed by the flat file name, the same key that DownLoadFileCallBack saves under.
        return extraDiskCache.getContentStream(getCacheFileName(cstUri));
    }


    /**
     * 删除本地缓存的相应文件
     *
     * @param networkUri
     * @return 要访问的缓存文件的绝对路径
     */
    public static String deleteCacheFileByUri(CSTUri networkUri) {
        String cacheFilePath = getCacheFileAbsolutePath(networkUri);
        File cacheFile = new File(cacheFilePath);
        //创建缓存目录
        if (!cacheFile.getParentFile().exists()) {
            cacheFile.getParentFile().mkdirs();
        }
        //删除缓存文件
        if (cacheFile.exists()) {
            // Deleting before the download means a failed download leaves no old file for hasCache
            // to find.
            cacheFile.delete();
        }

        return cacheFilePath;
    }

}
