/*
 * Checks what the premium face reads from the bio platform and the calendar provider and what it
 * shows, starts and posts in answer. Each test sets health values or calendar events, builds a
 * Watch, drives visibility, ambient mode, taps and permission answers, then matches a one-line
 * summary of the drawn frame. That summary joins the text the canvas drew, the sweep of the first
 * arc and the bitmap's description of the images drawn. Each test starts its own Watch and
 * tearDown destroys its engine, so the face's receivers and connection end before the next test.
 */
package com.lge.wearable.clock.premiumone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lge.bioitplatform.BPHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the face reads and shows, from the canvas's records of its text, arcs and images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = Watch.DesiredSize.class)
public class WatchFaceDataTest {
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR};
    /**
     * Matches a frame whose drawn texts hold no colon, so no event time is shown: "[7500] sweep
     * ..." matches and "[14:30, ...] sweep ..." does not.
     */
    private static final String NO_TIME = "\\[[^:]*\\] .*";
    private final Application app = RuntimeEnvironment.getApplication();
    private Watch watch;

    @After
    public void tearDown() {
        watch.engine.onDestroy();
    }

    /** The frame's text, the images it drew and the gauge's sweep. */
    private String frame() {
        watch.draw();
        ShadowLegacyCanvas canvas = Shadow.extract(watch.canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        // The first arc drawn is the health gauge, and its sweep grows with today's share of the
        // goal.
        return texts + " sweep " + canvas.getDrawnArc(0).sweepAngle + " "
                + shadowOf(watch.frame).getDescription().replace('\n', ' ');
    }

    private Intent startedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private Object notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /**
     * Halfway between now and the coming midnight, so the event is still in the future and still
     * today: at 22:00 this gives 23:00.
     */
    private static long laterToday() {
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        long now = System.currentTimeMillis();
        return now + (midnight.getTimeInMillis() - now) / 2;
    }

    /**
     * 24-hour, zero-padded time, as the date dial prints it: 9:05 in the evening gives "21:05".
     */
    private static String hoursAndMinutes(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void healthDialShowsTodaysValueInTheGoalsUnitWithTheArcCappedAtTheGoal() {
        // The profile is set, the goal is 10000 steps (type 2) and 7500 steps are done today.
        Watch.health(app, true, 2, 10000, 7500, 0, 0, 0);
        watch = new Watch().start();
        // Before the face first becomes visible no health value has been read, so no text is
        // drawn.
        assertTrue(frame().startsWith("[] sweep"));

        watch.visible(true);
        // 7500 of 10000 steps fills three quarters of a 240-degree gauge, 180 degrees; 2500 of
        // 10000 metres gives 60 degrees and "2.50" km.
        assertTrue(frame(), frame().matches("\\[7500\\] sweep 180.0 .*mode_steps.*"));
        Watch.health(app, true, 3, 10000, 0, 0, 2500, HealthInfoHelper.DEFAULT_DISTANCE_UNIT_KM);
        watch.visible(true);
        assertTrue(frame().matches("\\[2.50\\] sweep 60.0 .*mode_distance.*"));
        Watch.health(app, true, 3, 10000, 0, 0, 2500, HealthInfoHelper.DEFAULT_DISTANCE_UNIT_MI);
        watch.visible(true);
        // The same 2500 metres in miles shows "1.55".
        assertTrue(frame().startsWith("[1.55]"));
        Watch.health(app, true, 1, 100000, 0, 123456, 0, 0);
        watch.visible(true);
        // 123456 is shown as 123 and exceeds the 100000 goal, so the sweep stops at the full 240
        // degrees.
        assertTrue(frame().matches("\\[123\\] sweep 240.0 .*mode_cal.*"));
        RuntimeEnvironment.setQualifiers("de-rDE");
        // A German locale swaps the calorie label image for mode_kcal.
        assertTrue(frame().contains("mode_kcal"));
    }

    @Test
    public void becomingVisibleRefreshesStepsAndUnitLeavingAmbientStepsOnly() {
        Watch.health(app, true, 3, 10000, 0, 0, 3218, HealthInfoHelper.DEFAULT_DISTANCE_UNIT_MI);
        watch = new Watch().start().visible(true);
        // 3218 metres shown in miles reads "2.00".
        assertTrue(frame().startsWith("[2.00]"));

        Watch.health(app, true, 3, 10000, 0, 0, 5000, HealthInfoHelper.DEFAULT_DISTANCE_UNIT_KM);
        // Leaving ambient mode rereads the steps but not the unit, so 5000 metres still shows in
        // miles as "3.11"; only becoming visible again picks up km and "5.00".
        watch.ambient(true).ambient(false);
        assertTrue(frame().startsWith("[3.11]"));
        watch.visible(true);
        assertTrue(frame().startsWith("[5.00]"));
    }

    @Test
    public void missingProfilePostsTheNotificationThatTheReceiversActionCancels() {
        // Without a profile, starting the face posts notification id 1; an unrelated broadcast
        // leaves it, and only ProfileSetBroadcastReceiver.ACTION removes it.
        Watch.health(app, false, 2, 10000, 0, 0, 0, 0);
        watch = new Watch().start();
        assertNotNull(notification());

        app.sendBroadcast(new Intent("other"));
        watch.idle();
        assertNotNull(notification());
        app.sendBroadcast(new Intent(ProfileSetBroadcastReceiver.ACTION));
        watch.idle();
        assertNull(notification());
    }

    @Test
    public void destroyCancelsTheNotificationUnregistersTheDialsAndALaterStartConnectsAnew() {
        Watch.health(app, false, 2, 10000, 100, 0, 0, 0);
        watch = new Watch().start().visible(true);
        int receivers = shadowOf(app).getRegisteredReceivers().size();

        watch.engine.onDestroy();
        assertNull(notification());
        // Destroying the engine removes the notification and exactly three registered receivers.
        assertEquals(receivers - 3, shadowOf(app).getRegisteredReceivers().size());

        Watch.health(app, false, 2, 10000, 200, 0, 0, 0);
        // The second Watch must post the notification again and show 200, the value set after the
        // first one was destroyed.
        watch = new Watch().start().visible(true);
        assertNotNull(notification());
        assertTrue(frame().startsWith("[200]"));
    }

    @Test
    public void failedNegotiationStillEndsTheConnectionSoALaterStartConnectsAnew() {
        Watch.health(app, true, 2, 10000, 300, 0, 0, 0);
        // Negotiation errors 3 and -1 each start and destroy a face; with the error cleared, the
        // next face must still read the 300 steps.
        for (int error : new int[] {3, -1}) {
            BPHelper.getInstance(app).setNegotiationError(error);
            watch = new Watch().start();
            watch.engine.onDestroy();
        }
        BPHelper.getInstance(app).setNegotiationError(0);
        watch = new Watch().start().visible(true);
        assertTrue(frame(), frame().startsWith("[300]"));
    }

    @Test
    public void lockTapAsksForThePermissionWhoseGrantShowsTheNextEventThenTapOpensTheAgenda() {
        watch = new Watch();
        long later = laterToday();
        Watch.addEvent(app, later);
        watch.start().visible(true);
        // Without the calendar permission no event time is drawn and the lock image is shown.
        assertTrue(frame().matches(NO_TIME) && frame().contains("agenda_lock"));

        // (160, 259) is 99 pixels below the centre of the 320-pixel face, where the lock sits.
        watch.tap(160, 259);
        Intent permission = startedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        // A second activity from the same intent is refused; it still finishes and the lock stays.
        ActivityController<PermissionActivity> refused = Robolectric.buildActivity(PermissionActivity.class, permission).setup();
        assertArrayEquals(CALENDAR, shadowOf(refused.get()).getLastRequestedPermission().requestedPermissions);
        refused.get().onRequestPermissionsResult(1, CALENDAR, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(refused.get().isFinishing());
        watch.idle();
        assertTrue(frame().contains("agenda_lock"));

        // After the grant and its broadcast, the frame begins with the time of today's event.
        watch.grantIn(permission);
        String frame = frame();
        assertTrue(frame, frame.startsWith("[" + hoursAndMinutes(later) + ", "));
        assertFalse(frame.contains("agenda_lock"));

        // The same spot, once permitted, opens the agenda instead of the permission activity.
        watch.tap(160, 259);
        assertEquals("com.google.android.clockwork.home.calendar.AgendaActivity",
                startedActivity().getComponent().getClassName());
    }

    @Test
    public void dateDialShowsTodaysNextEventAndRefreshesOnProviderAndTimeChanges() {
        watch = new Watch().start().visible(true);
        // Granting here comes after start, so the provider change from addEvent is what makes the
        // dial reread.
        shadowOf(app).grantPermissions(CALENDAR);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 12);
        Watch.addEvent(app, tomorrow.getTimeInMillis());
        watch.idle();
        // An event tomorrow at noon is not today's, so no time is shown, but the lock is gone.
        assertTrue(frame().matches(NO_TIME));
        assertFalse(frame().contains("agenda_lock"));

        shadowOf(app).denyPermissions(CALENDAR);
        // A time-change broadcast rereads the calendar, which now finds the permission denied.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        watch.idle();
        assertTrue(frame().contains("agenda_lock"));

        shadowOf(app).grantPermissions(CALENDAR);
        long later = laterToday();
        // An event later today, added after the grant, appears from the provider change alone.
        Watch.addEvent(app, later);
        watch.idle();
        assertTrue(frame().startsWith("[" + hoursAndMinutes(later) + ", "));
    }

    @Test
    public void tapsOnTheDialsOpenTheTimerAndTheDailySummaryAndNothingElsewhere() {
        watch = new Watch().start().visible(true);
        // 301 is 141 pixels right of the centre, and 67 is 93 pixels left of it.
        watch.tap(253 + 48, 160);
        Intent timer = startedActivity();
        assertEquals("com.google.android.deskclock.SetTimerActivity", timer.getComponent().getClassName());
        // The face starts activities from outside an activity, so FLAG_ACTIVITY_NEW_TASK is
        // required.
        assertTrue((timer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        watch.tap(67, 160);
        Intent summary = startedActivity();
        assertEquals("com.lge.lifetracker.wearui.summary.DailySummaryActivity", summary.getComponent().getClassName());
        assertEquals("summary", summary.getStringExtra("open_type"));

        // 306, five pixels further out than 301, and (160, 20) near the top edge must start
        // nothing.
        watch.tap(253 + 53, 160).tap(160, 20);
        assertNull(startedActivity());
    }
}
