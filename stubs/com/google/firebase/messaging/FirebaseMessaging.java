/*
 * Stand-in for Firebase Cloud Messaging (not served by the registry): topic subscriptions are kept
 * in memory; no messages are delivered.
 */
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Records the topic only; the library's call returns a Task and registers the subscription
     * with the server.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
