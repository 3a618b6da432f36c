package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Firebase Cloud Messaging: keeps the topics this device subscribed to. */
public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public final Set<String> topics = ConcurrentHashMap.newKeySet();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Only adds to topics; the real call returns a Task.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
