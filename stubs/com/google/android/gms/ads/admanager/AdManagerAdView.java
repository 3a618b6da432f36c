package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for the Google Mobile Ads banner: an empty view that keeps the request it was asked to load. */
public class AdManagerAdView extends View {
    public AdRequest request;

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the request; no ad is fetched or shown.
     */
    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }
}
