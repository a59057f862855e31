/*
 * Renders watch-face frames in Robolectric with native graphics and checks the colours of single
 * pixels at points worked out from the current time, so the checks hold at any clock time. The
 * helpers turn an angle clockwise from 12 o'clock and a radius into a pixel around a dial centre,
 * and test a bar by sampling both sides of its line. setUp sets the health values and starts a
 * visible watch before each test, and tearDown destroys its engine. The tests cover the
 * background, the hands, the pins, the ambient art, and the pressed disc shown by touches.
 */
package com.lge.wearable.clock.premiumone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.wearable.watchface.WatchFaceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Calendar;

/** What the face draws where, read back from its frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Watch.DesiredSize.class)
public class WatchFaceDrawTest {
    // dial centres: the face centre (160, 160) plus each dial's offset
    private static final int[][] DIALS = {{160, 259}, {253, 160}, {67, 160}};
    // a point on each dial's background beyond its pin (the health dial's ring), and its colour
    private static final int[][] DIAL_BACKGROUNDS = {{160, 294}, {288, 160}, {20, 160}};
    /**
     * These colours line up index by index with DIAL_BACKGROUNDS and DIALS, and pressed() relies
     * on that order.
     */
    private static final int[] DIAL_COLOURS = {Color.rgb(0, 128, 128), Color.rgb(110, 50, 140), Color.rgb(20, 90, 40)};
    private static final int LOCK = Color.rgb(255, 0, 255);
    private static final int SECOND_HAND = Color.rgb(0, 230, 255);

    private Watch watch;

    @Before
    public void setUp() {
        Watch.health(RuntimeEnvironment.getApplication(), true, 2, 10000, 2500, 0, 0, 0);
        watch = new Watch().start().visible(true);
    }

    @After
    public void tearDown() {
        watch.engine.onDestroy();
    }

    /**
     * Each channel may differ by up to 39, which allows for antialiased edges and blended pixels.
     */
    private static boolean near(int colour, int expected) {
        return Math.abs(Color.red(colour) - Color.red(expected)) < 40
                && Math.abs(Color.green(colour) - Color.green(expected)) < 40
                && Math.abs(Color.blue(colour) - Color.blue(expected)) < 40;
    }

    /** The pixel at radius r from (x, y) towards the clockwise angle from 12 o'clock, moved aside by side. */
    private static int at(Bitmap frame, int[] centre, double angle, double r, double side) {
        // Screen y grows downwards, so the radius is subtracted along cos and 0 degrees points up:
        // at angle 90 and r 38 from (160, 160), the point is (198, 160); side moves the point at
        // right angles, so at angle 0 and side 5 it is (165, 122).
        double a = Math.toRadians(angle);
        return frame.getPixel((int) Math.round(centre[0] + r * Math.sin(a) + side * Math.cos(a)),
                (int) Math.round(centre[1] - r * Math.cos(a) + side * Math.sin(a)));
    }

    /** A bar along the angle: one of two points on either side of its line has its colour. */
    private static boolean barAt(Bitmap frame, int[] centre, double angle, double r, double side, int colour) {
        // Both sides are tried so that a bar whose width straddles its centre line is still found.
        return near(at(frame, centre, angle, r, side), colour) || near(at(frame, centre, angle, r, -side), colour);
    }

    private static boolean ringHas(Bitmap frame, int[] centre, double r, int colour) {
        // Samples 360 points one degree apart, so a hand crossing the ring is found wherever it
        // points.
        for (int angle = 0; angle < 360; angle++) {
            if (near(at(frame, centre, angle, r, 0), colour)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void faceDrawsBackgroundDialsAndHandsAtTheCurrentTime() {
        Bitmap frame = watch.draw();
        Calendar now = Calendar.getInstance();
        // Fractional minutes move the hands smoothly: at 3:30:00, minutes is 30 and hours is 3.5,
        // so the minute hand is at 180 degrees and the hour hand at 105; HOUR counts 0 to 11.
        double minutes = now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60.0;
        double hours = now.get(Calendar.HOUR) + minutes / 60.0;

        assertTrue(near(frame.getPixel(10, 10), Color.rgb(20, 30, 60)));
        assertEquals("[false, false, false]", pressed(frame));
        int[] centre = {160, 160};
        assertTrue(near(at(frame, centre, minutes * 6, 38, 0), Color.rgb(245, 245, 245)));
        assertTrue(barAt(frame, centre, hours * 30, 20, 5, Color.rgb(230, 140, 30)));
    }

    @Test
    public void ambientModeDrawsAmbientArtWithoutSecondHandOrLock() {
        Bitmap frame = watch.draw();
        // The second hand and the lock are first shown to be drawn in interactive mode, so the
        // assertFalse checks below prove ambient removes them rather than that they were never
        // found.
        assertTrue(ringHas(frame, DIALS[1], 34, SECOND_HAND));
        assertTrue(barAt(frame, DIALS[0], 0, 0, 8, LOCK));

        frame = watch.ambient(true).draw();
        Calendar now = Calendar.getInstance();
        double minutes = now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60.0;
        assertTrue(near(frame.getPixel(10, 10), Color.BLACK));
        // The same background points as DIAL_BACKGROUNDS, which now carry the ambient dial
        // colours.
        assertTrue(near(frame.getPixel(160, 294), Color.rgb(40, 40, 40)));
        assertTrue(near(frame.getPixel(288, 160), Color.rgb(30, 30, 50)));
        assertTrue(near(at(frame, new int[] {160, 160}, minutes * 6, 38, 0), Color.rgb(200, 200, 200)));
        assertFalse(ringHas(frame, DIALS[1], 34, SECOND_HAND));
        assertFalse(barAt(frame, DIALS[0], 0, 0, 8, LOCK));
    }

    @Test
    public void pinsPointAtTheDayOfMonthAndTheWeekday() {
        Bitmap frame = watch.draw();
        Calendar now = Calendar.getInstance();
        // Day 1 maps to 0 degrees and day 16 to 15/31*360, about 174.2; DAY_OF_WEEK counts Sunday
        // as 1, so Sunday is 0 degrees and Wednesday 3/7*360, about 154.3.
        double day = (now.get(Calendar.DAY_OF_MONTH) - 1) / 31.0 * 360;
        double weekday = (now.get(Calendar.DAY_OF_WEEK) - 1) / 7.0 * 360;
        int datePin = Color.rgb(220, 40, 40);
        int weekdayPin = Color.rgb(255, 220, 0);

        assertTrue(barAt(frame, DIALS[0], day, 22, 2, datePin));
        // The opposite direction must not match, so a bar drawn straight through the pin's centre
        // would fail.
        assertFalse(barAt(frame, DIALS[0], day + 180, 22, 2, datePin));
        assertTrue(barAt(frame, DIALS[1], weekday, 22, 2, weekdayPin));
        assertFalse(barAt(frame, DIALS[1], weekday + 180, 22, 2, weekdayPin));
    }

    /** Which dials don't show their own background colour. */
    private static String pressed(Bitmap frame) {
        // A dial counts as pressed when its background point no longer matches its own colour.
        boolean[] pressed = new boolean[3];
        for (int i = 0; i < 3; i++) {
            pressed[i] = !near(frame.getPixel(DIAL_BACKGROUNDS[i][0], DIAL_BACKGROUNDS[i][1]), DIAL_COLOURS[i]);
        }
        return Arrays.toString(pressed);
    }

    @Test
    public void touchDownShowsThePressedDiscOnTheHitDialUntilCancelNewTouchOrHiding() {
        // Each touch on a dial centre must leave only that dial pressed, so the disc on the
        // previously touched dial goes away.
        for (int i = 0; i < 3; i++) {
            watch.touch(DIALS[i][0], DIALS[i][1]);
            boolean[] expected = new boolean[3];
            expected[i] = true;
            assertEquals(Arrays.toString(expected), pressed(watch.draw()));
        }
        // A cancel clears the disc even though the previous touch hit a different dial.
        watch.engine.onTapCommand(WatchFaceService.TAP_TYPE_TOUCH_CANCEL, DIALS[2][0], DIALS[2][1], 0);
        assertEquals("[false, false, false]", pressed(watch.draw()));
        // Touching and then hiding the face clears the disc as well.
        watch.touch(DIALS[1][0], DIALS[1][1]).visible(false);
        assertEquals("[false, false, false]", pressed(watch.draw()));
        // (160, 20) lies outside every dial, so a touch there shows no disc.
        watch.touch(160, 20);
        assertEquals("[false, false, false]", pressed(watch.draw()));
    }
}
