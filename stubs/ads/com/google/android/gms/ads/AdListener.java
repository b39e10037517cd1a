/*
 * Stand-in for the Google Mobile Ads SDK: an ad service, not rebuilt here. There is no ad network,
 * so every load fails and nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {
    /** The SDK's "no fill" error code: no ad network answers here. */
    private static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    /** Ends a load the way it always ends here: onAdFailedToLoad, posted on the main thread. */
    static void failLoad(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Only failure is ever reported; the SDK calls onAdLoaded once an ad arrives.
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
