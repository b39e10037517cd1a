/*
 * Stand-in for the Google Mobile Ads SDK: an ad service, not rebuilt here. There is no ad network,
 * so every load fails and nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Always fails here, unlike the SDK, which requests an ad.
        AdListener.failLoad(adListener);
    }

    /** Never loaded: there is no ad network. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
