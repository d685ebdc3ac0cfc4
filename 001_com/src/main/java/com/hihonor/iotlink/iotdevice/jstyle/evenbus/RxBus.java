/*
 * Process-wide event bus: a hot publisher on the reactive interfaces. post hands each event to
 * every current subscriber that still has demand, on the posting thread; a subscriber attached
 * later sees only later events.
 */
package com.hihonor.iotlink.iotdevice.jstyle.evenbus;

import com.hihonor.iotlink.iotdevice.jstyle.utils.Utils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import reactive.Publisher;
import reactive.Subscriber;
import reactive.Subscription;

/**
 * Single shared bus from getInstance. Events are never buffered, so a subscriber with no demand at
 * post time simply misses them.
 */
public class RxBus implements Publisher<Object> {
    private static final String TAG = "RxBus";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * bus.
     */
    private static volatile RxBus mInstance;
    /**
     * Copy-on-write list: post iterates a snapshot, so calling subscribe or cancel from inside
     * onNext neither throws nor changes the post in progress.
     */
    private final CopyOnWriteArrayList<BusSubscription> subscriptions = new CopyOnWriteArrayList<>();

    public static RxBus getInstance() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void subscribe(Subscriber<? super Object> s) {
        // A new subscription starts at zero demand, so it gets nothing until the subscriber calls
        // request.
        BusSubscription subscription = new BusSubscription(s);
        subscriptions.add(subscription);
        s.onSubscribe(subscription);
    }

    public void post(Object event) {
        for (BusSubscription subscription : subscriptions) {
            subscription.deliver(event);
        }
    }

    /**
     * One subscriber's link to the bus: counts its outstanding demand; cancel detaches it.
     */
    private class BusSubscription implements Subscription {
        private final Subscriber<? super Object> subscriber;
        private final AtomicLong requested = new AtomicLong();

        BusSubscription(Subscriber<? super Object> subscriber) {
            this.subscriber = subscriber;
        }

        /**
         * Claims one unit of demand by compare-and-set and retries if a concurrent post changed
         * it. Long.MAX_VALUE counts as unbounded and is never decremented. For example, demand 2
         * becomes 1 and the event is delivered, while demand 0 drops the event.
         */
        void deliver(Object event) {
            long r;
            do {
                r = requested.get();
                if (r <= 0) {
                    Utils.logi(TAG, "no demand, event dropped");
                    return;
                }
            } while (r != Long.MAX_VALUE && !requested.compareAndSet(r, r - 1));
            try {
                subscriber.onNext(event);
            } catch (Exception e) {
                Utils.loge(TAG, "onNext: " + e);
                subscriber.onError(e);
            }
        }

        @Override
        public void request(long n) {
            long r;
            long next;
            do {
                r = requested.get();
                // Saturating add: when r + n overflows, demand becomes Long.MAX_VALUE. For
                // example, r = Long.MAX_VALUE - 1 with n = 5 gives Long.MAX_VALUE.
                next = r + n < 0 ? Long.MAX_VALUE : r + n;
            } while (!requested.compareAndSet(r, next));
        }

        @Override
        public void cancel() {
            // Only unlists this subscription, so a post already iterating an older snapshot can
            // still deliver its event here.
            subscriptions.remove(this);
        }
    }
}
