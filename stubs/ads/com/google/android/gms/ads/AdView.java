/*
 * Stand-in for the Google Mobile Ads SDK: an ad service, not rebuilt here. There is no ad network,
 * so every load fails and nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain, empty view that can stand in a layout. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the SDK loads and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
