/*
 * Stand-in for the StartApp SDK: an ad service, not rebuilt here. There is no ad network, so
 * nothing is ever loaded and nothing is shown.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {
    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    /**
     * Returns at once without showing anything, unlike the StartApp SDK, which displays a splash
     * screen.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig splashConfig) {
    }

    public void loadAd(AdMode adMode) {
    }

    public void showAd() {
    }

    public void onBackPressed() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
