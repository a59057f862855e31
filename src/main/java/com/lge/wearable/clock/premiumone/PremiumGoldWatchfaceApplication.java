/*
 * Holds the one HealthInfoHelper that the watch face uses; finalizing releases it and forgets it,
 * so the next face connects anew.
 */
package com.lge.wearable.clock.premiumone;

import android.app.Application;
import android.content.Context;

public class PremiumGoldWatchfaceApplication extends Application {
    private static HealthInfoHelper sHealthInfoHelper;

    public static synchronized HealthInfoHelper getHealthInfoHelper(Context context) {
        if (sHealthInfoHelper == null) {
            sHealthInfoHelper = new HealthInfoHelper(context);
        }
        return sHealthInfoHelper;
    }

    public static synchronized void finalizeHealthInfoHelper() {
        if (sHealthInfoHelper != null) {
            sHealthInfoHelper.release();
            sHealthInfoHelper = null;
        }
    }
}
