package com.android.gmacs.downloader.resumable;

/**
 * download() looks values up by URL; a non-null result replaces the download.
 */
public interface Cache2<E, T> {
    /**
     * Cache第一个通用接口
     * @param key 可以传任何类型
     * @return 返回的为任何类型
     */
    T get(E key);
}
