package com.huawei.hms.analytics;

import android.content.Context;

/** Stand-in for Huawei Analytics: the analytics service is not rebuilt; it keeps whether it was started. */
public final class HiAnalytics {
    public static volatile boolean started;

    public static HiAnalytics getInstance(Context context) {
        started = true;
        return new HiAnalytics();
    }
}
