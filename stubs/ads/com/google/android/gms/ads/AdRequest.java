/*
 * Stand-in for the Google Mobile Ads SDK: an ad service, not rebuilt here. There is no ad network,
 * so every load fails and nothing is ever shown.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
