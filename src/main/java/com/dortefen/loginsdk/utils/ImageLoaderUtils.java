/*
 * In-memory bitmap cache keyed by file path. init must run before loadFile for caching to happen;
 * until then loadFile decodes from disk on every call.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 登录页图片(头像)的内存缓存；初始化时按可用内存的八分之一设定容量
 */
public class ImageLoaderUtils {

    private static LruCache<String, Bitmap> cache;

    public static synchronized void init(Context context) {
        if (cache != null) {
            return;
        }
        // Capacity is in kilobytes: with a 256 MB heap limit, 268435456 / 1024 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measured in KB to match the capacity unit.
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * 读取本地图片，读过的从缓存返回
     */
    public static synchronized Bitmap loadFile(String path) {
        Bitmap bitmap = cache == null ? null : cache.get(path);
        if (bitmap == null) {
            // A failed decode returns null and is not cached, so the next call tries again.
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null && cache != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
