/*
 * Stand-in for the StartApp SDK: an ad service, not rebuilt here. There is no ad network, so
 * nothing is ever loaded and nothing is shown.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    /**
     * Ignores both IDs, which the StartApp SDK uses to set itself up.
     */
    public static void init(Context context, String developerId, String appId) {
    }
}
