/*
 * The start: runs the watch face in its host (Robolectric standing in for the watch) with the
 * input given as properties, then prints what the taps started, the notifications showing and
 * where the frame was written. See the README for the properties.
 */
package com.lge.wearable.clock.premiumone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Watch.DesiredSize.class)
public class WatchFaceStart {
    /**
     * The permission that face.permission grants before the face starts, when that property is
     * true.
     */
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR};

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only for a system property whose value equals "true",
        // ignoring case; when it is unset, the calendar permission stays denied.
        if (Boolean.getBoolean("face.permission")) {
            shadowOf(app).grantPermissions(CALENDAR);
        }
        // Unset properties give an entered profile, goal type 2 with value 10000, and zero steps,
        // kcal and metres; the unit is miles only when face.unit is exactly "mi", and kilometres
        // otherwise.
        Watch.health(app, Boolean.parseBoolean(System.getProperty("face.profile", "true")),
                Integer.getInteger("face.goalType", 2), Integer.getInteger("face.goalValue", 10000),
                Integer.getInteger("face.steps", 0), Integer.getInteger("face.kcal", 0), Integer.getInteger("face.metres", 0),
                "mi".equals(System.getProperty("face.unit")) ? HealthInfoHelper.DEFAULT_DISTANCE_UNIT_MI
                        : HealthInfoHelper.DEFAULT_DISTANCE_UNIT_KM);
        Watch watch = new Watch();
        // face.events lists today's start times as H:M separated by commas, so "9:30,14:00" adds
        // events at 09:30:00.000 and 14:00:00.000; an empty property splits into one empty string,
        // which is skipped.
        for (String event : System.getProperty("face.events", "").split(",")) {
            if (!event.isEmpty()) {
                Calendar start = Calendar.getInstance();
                start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(event.split(":")[0]));
                start.set(Calendar.MINUTE, Integer.parseInt(event.split(":")[1]));
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
                Watch.addEvent(app, start.getTimeInMillis());
            }
        }
        watch.start().visible(true).ambient(Boolean.getBoolean("face.ambient"));

        // face.taps lists x:y pairs; with the property unset, the loop still runs once, so
        // activities started by start() alone are drained and printed.
        for (String tap : System.getProperty("face.taps", "").split(",")) {
            if (!tap.isEmpty()) {
                watch.tap(Integer.parseInt(tap.split(":")[0]), Integer.parseInt(tap.split(":")[1]));
            }
            List<Intent> started = new ArrayList<>();
            // getNextStartedActivity removes each intent it returns, so the queue is emptied into
            // a list before any grant is made.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(intent);
            }
            for (Intent intent : started) {
                System.out.println("started: " + intent);
                // Permission requests are answered through grantIn, which is the point where
                // face.permission plays no part.
                if (PermissionActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    watch.grantIn(intent);
                }
            }
        }
        printNotifications(app, "showing");
        // The default path is relative to the working directory.
        File png = new File(System.getProperty("face.png", "target/face.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            watch.draw().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("frame: " + png.getAbsolutePath());
        // Notifications are printed again after onDestroy to show which ones the face leaves
        // behind.
        watch.engine.onDestroy();
        printNotifications(app, "left after destroy");
    }

    /**
     * Prints the count, then each notification's id and title extra; a missing title prints as
     * null.
     */
    private static void printNotifications(Context context, String when) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] notifications = manager.getActiveNotifications();
        System.out.println("notifications " + when + ": " + notifications.length);
        for (StatusBarNotification notification : notifications) {
            System.out.println("notification " + notification.getId() + ": "
                    + notification.getNotification().extras.getString(Notification.EXTRA_TITLE));
        }
    }
}
