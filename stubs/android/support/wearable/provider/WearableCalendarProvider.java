/*
 * Stand-in for the watch's calendar provider (part of the watch's system, not here): an in-memory
 * list of instances that the start and the tests register with Robolectric. insert stores one
 * instance ("begin", "end" in epoch ms) and announces the change as the watch does; a query on
 * instances/when/<start>/<end> gives the instances overlapping that window, ordered by begin.
 */
package android.support.wearable.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WearableCalendarProvider extends ContentProvider {
    private final List<long[]> mInstances = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        mInstances.add(new long[] {values.getAsLong("begin"), values.getAsLong("end")});
        getContext().sendBroadcast(new Intent(Intent.ACTION_PROVIDER_CHANGED, WearableCalendarContract.CONTENT_URI));
        return ContentUris.withAppendedId(uri, mInstances.size());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> segments = uri.getPathSegments();
        long start = Long.parseLong(segments.get(2));
        long end = Long.parseLong(segments.get(3));
        List<long[]> found = new ArrayList<>();
        for (long[] instance : mInstances) {
            if (instance[0] < end && instance[1] >= start) {
                found.add(instance);
            }
        }
        found.sort(Comparator.comparingLong(instance -> instance[0]));
        MatrixCursor cursor = new MatrixCursor(new String[] {"begin", "end"});
        for (long[] instance : found) {
            cursor.addRow(new Object[] {instance[0], instance[1]});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
