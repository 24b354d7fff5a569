/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 * Ads load at once and showing one calls its callbacks straight away.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A grey placeholder box that reads "Ad" once an ad is loaded.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets text at once; the SDK loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
