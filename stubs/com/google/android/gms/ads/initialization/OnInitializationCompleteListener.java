package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads start-up's listener; the status it gets is null. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(Object status);
}
