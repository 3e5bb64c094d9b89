/*
 * Three cache strategy constants for callers to choose between, with no logic.
 */
package com.dortefen.guchejia.net.utils;

/**
 * 缓存策略
 */
public enum CacheStrategy {
    DEFAULT, FORCE_NETWORK, FORCE_CACHE
}
