/*
 * Holds only the nested ImageState enum with its three load states.
 */
package com.dortefen.loginsdk.utils;

/**
 * 列表图片预加载的状态
 */
public class PreImageCacheLoader {

    public enum ImageState {
        /** 还在加载 */
        Loading,
        /** 已加载 */
        Success,
        /** 加载失败 */
        Error
    }
}
