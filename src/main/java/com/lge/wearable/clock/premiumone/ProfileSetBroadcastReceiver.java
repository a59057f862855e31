/*
 * Cancels notification id 1 when the matching action arrives, the same notification the watch face
 * clears when destroyed.
 */
package com.lge.wearable.clock.premiumone;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileSetBroadcastReceiver extends BroadcastReceiver {
    static final String ACTION = "com.lge.wearable.clock.CANCEL_PROFILE_NOTI";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (ACTION.equals(intent.getAction())) {
            NotificationManager notificationManager
                    = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }
    }
}
