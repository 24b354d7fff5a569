/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 * Ads load at once and showing one calls its callbacks straight away.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Completes synchronously; the SDK completes asynchronously.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
