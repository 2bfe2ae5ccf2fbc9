package com.brivofen.core.rx;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Manage subscription of subscribers
 */
public class SubscriptionManager {
    public SubjectRegistry registry = SubjectRegistry.getInstance();
    private Map<String, Observable<?>> observables;
    private CompositeSubscription subscriptions;

    public SubscriptionManager() {
        observables = new HashMap<>();
        subscriptions = new CompositeSubscription();
    }

    /**
     * Unsubscribes everything added through add, then removes each tagged observable
     * from the shared registry. A CompositeSubscription that has been unsubscribed also
     * unsubscribes anything added to it afterwards.
     */
    public void unregisterAll() {
        subscriptions.unsubscribe();
        for (Map.Entry<String, Observable<?>> entry : observables.entrySet()) {
            registry.unregister(entry.getKey(), entry.getValue());
        }
    }

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
