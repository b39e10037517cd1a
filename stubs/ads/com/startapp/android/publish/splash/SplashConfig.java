/*
 * Stand-in for the StartApp SDK: an ad service, not rebuilt here. There is no ad network, so
 * nothing is ever loaded and nothing is shown.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {
    public enum Theme {
        GLOOMY
    }

    /**
     * Setters drop their argument, which StartApp's SplashConfig keeps.
     */
    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setLogo(int logo) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        return this;
    }
}
