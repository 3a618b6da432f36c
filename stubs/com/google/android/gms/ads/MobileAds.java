package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Stand-in for the Google Mobile Ads start-up: the ad service is not rebuilt, it reports ready. */
public final class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Reports ready at once with a null status, where the real SDK reports a status later.
        listener.onInitializationComplete(null);
    }
}
