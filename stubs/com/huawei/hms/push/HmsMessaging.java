package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Huawei Push Kit: keeps the topics this device subscribed to. */
public final class HmsMessaging {
    public static final String DEFAULT_TOKEN_SCOPE = "HCM";
    public static final Set<String> topics = ConcurrentHashMap.newKeySet();

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> subscribe(String topic) {
        // Only adds to topics and returns a task that has already succeeded.
        topics.add(topic);
        return new Task<>(null);
    }
}
