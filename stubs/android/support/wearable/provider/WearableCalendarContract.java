/*
 * Stand-in for the wearable support library's WearableCalendarContract, which no registry reached
 * here serves: the addresses of the watch's calendar provider.
 */
package android.support.wearable.provider;

import android.net.Uri;

public class WearableCalendarContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.android.wearable.provider.calendar");

    public static final class Instances {
        /** Append the window's start and end, in epoch milliseconds, as two ids. */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(WearableCalendarContract.CONTENT_URI, "instances/when");
    }
}
