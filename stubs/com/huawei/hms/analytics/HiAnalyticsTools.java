package com.huawei.hms.analytics;

/** Stand-in for Huawei Analytics' log switch. */
public final class HiAnalyticsTools {
    public static volatile boolean logEnabled;

    public static void enableLog() {
        logEnabled = true;
    }
}
