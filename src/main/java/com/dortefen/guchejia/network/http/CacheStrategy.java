package com.dortefen.guchejia.network.http;

/**
 * cache data strategy
 */
public enum CacheStrategy {
    /**
     * Chosen per request through RequestCall.setCacheStrategy.
     */
    DEFAULT,
    FORCE_NETWORK,
    FORCE_CACHE
}
