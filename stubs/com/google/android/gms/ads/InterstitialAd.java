/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 * Ads load at once and showing one calls its callbacks straight away.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // Called synchronously here; the SDK calls it asynchronously.
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The ad is shown and closed at once.
     */
    public void show() {
        loaded = false;
        listener.onAdClosed();
    }
}
