/*
 * A Subscriber whose callbacks are all empty, so subclasses override only what they need; errors
 * are dropped unless onError is overridden.
 */
package com.melnovex.doctor.lib.base.server.subscriber;

import rx.Subscriber;

/**
 * A Subscriber that ignores every event it is not told to handle.
 */
public class SubscriberAdapter<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
