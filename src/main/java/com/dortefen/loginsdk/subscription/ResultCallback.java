/*
 * Single-method callback, so a lambda can implement it; T is the delivered result type.
 */
package com.dortefen.loginsdk.subscription;

/**
 * 异步结果回调
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
