/*
 * Holds Rx subscriptions in a lazily created CompositeSubscription. initSubscriptions must run
 * before addSubscription, since subscriptions added earlier are not stored. clearSubscriptions
 * unsubscribes and removes the current ones but keeps the container, so it can be reused without
 * calling initSubscriptions again.
 */
package com.dortefen.loginsdk.subscription;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Rx subscription 工具类
 */
public class SubscriptionManager2 implements Lifecycle2 {

    CompositeSubscription subscriptions;

    @Override
    public void initSubscriptions() {
        // Repeated calls keep the existing container and the subscriptions in it.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
    }

    @Override
    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    protected void addSubscription(Subscription s) {
        // Before initSubscriptions the subscription is neither stored nor unsubscribed here.
        if (subscriptions != null) {
            subscriptions.add(s);
        }
    }

}
