package com.google.firebase.crashlytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Firebase Crashlytics: keeps the exceptions recorded, which it would upload. */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public final List<Throwable> recorded = new CopyOnWriteArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Only keeps the exception in recorded; nothing is sent anywhere.
     */
    public void recordException(Throwable throwable) {
        recorded.add(throwable);
    }
}
