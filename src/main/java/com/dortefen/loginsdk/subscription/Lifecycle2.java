/*
 * Two-step lifecycle for owners of Rx subscriptions: create the container, then clear it.
 */
package com.dortefen.loginsdk.subscription;

/**
 * subscription lifecycle
 */

public interface Lifecycle2 {

    void initSubscriptions();

    void clearSubscriptions();
}
