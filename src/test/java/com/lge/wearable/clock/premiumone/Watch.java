/*
 * The watch's part, for the tests and the start: creates the face as the wallpaper host would,
 * gives its engine a 320 x 320 bitmap surface and passes it visibility, ambient mode and taps.
 * Background work (the bio platform connection, the fetch and calendar tasks) is waited for.
 */
package com.lge.wearable.clock.premiumone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.provider.WearableCalendarContract;
import android.support.wearable.provider.WearableCalendarProvider;
import android.support.wearable.watchface.WatchFaceService;

import com.lge.bioitplatform.BPHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

public class Watch {
    /**
     * One size serves the desired surface size, the surface frame and each frame bitmap, so taps
     * and drawing agree on a 320-pixel square.
     */
    public static final int SIZE = 320;

    /** The watch's screen size, which the framework would learn from the host's attach. */
    @Implements(WallpaperService.Engine.class)
    public static class DesiredSize {
        @Implementation
        protected int getDesiredMinimumWidth() {
            return SIZE;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return SIZE;
        }
    }

    public Bitmap frame;
    public Canvas canvas;
    public PremiumOneWatchface.Engine engine;

    public Watch() {
        // The watch's clock is this machine's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // AsyncTask work then runs on the thread that executes it, so the face's fetch and
        // calendar results are already posted to the main looper when idle runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The calendar provider is registered before the face starts, so its queries and
        // addEvent's inserts reach the same provider.
        Robolectric.setupContentProvider(WearableCalendarProvider.class, WearableCalendarContract.CONTENT_URI.getAuthority());
    }

    public static void addEvent(Context context, long begin) {
        // Each event starts and ends at the same instant.
        ContentValues values = new ContentValues();
        values.put("begin", begin);
        values.put("end", begin);
        context.getContentResolver().insert(WearableCalendarContract.Instances.CONTENT_URI, values);
    }

    /** Sets the bio platform stand-in's values. */
    public static void health(Context context, boolean profile, int goalType, int goalValue,
            int steps, int calories, int metres, int distanceUnit) {
        // The face sees these values only when HealthInfoHelper next calls updateStep or
        // updateDistanceUnit, so tests follow a change with visible or ambient calls.
        BPHelper.HealthService service = BPHelper.getInstance(context).getHealthService();
        service.setUserProfile(profile);
        service.setGoal(goalType, goalValue);
        service.setToday(steps, calories, metres);
        service.setDistanceUnit(distanceUnit);
    }

    public Watch start() {
        engine = (PremiumOneWatchface.Engine) Robolectric.setupService(PremiumOneWatchface.class).onCreateEngine();
        // Each lockCanvas makes a new bitmap, so frame holds only the last frame drawn and canvas
        // keeps that frame's drawing record.
        engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
                return canvas = new Canvas(frame);
            }

            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, SIZE, SIZE);
            }
        });
        // The helper is handed over by a message that BioInitThread posts, so the thread is joined
        // first; the idle that follows then delivers message 100 and sets the helper.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof BioInitThread) {
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return idle();
    }

    public Watch idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    public Watch visible(boolean visible) {
        engine.onVisibilityChanged(visible);
        return idle();
    }

    public Watch ambient(boolean ambient) {
        engine.onAmbientModeChanged(ambient);
        return idle();
    }

    public Watch touch(int x, int y) {
        // A touch alone launches nothing in these tests and is not followed by idle; tap sends it
        // before the tap itself.
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TOUCH, x, y, 0);
        return this;
    }

    public Watch tap(int x, int y) {
        touch(x, y);
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, x, y, 0);
        return idle();
    }

    /** Runs the PermissionActivity that the intent starts and grants what it asks, as the user would. */
    public Watch grantIn(Intent permissionActivity) {
        // setup runs onCreate, which requests the permission; the permission dialog's start is
        // taken off the queue so a later getNextStartedActivity sees only the face's own starts.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, permissionActivity).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Request code 1 matches the activity's own, so the grant sends the permission broadcast,
        // which the idle then delivers to the face.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_CALENDAR},
                new int[] {PackageManager.PERMISSION_GRANTED});
        return idle();
    }

    public Bitmap draw() {
        // Asks the engine to redraw and hands back the bitmap that lockCanvas last created.
        engine.invalidate();
        return frame;
    }
}
