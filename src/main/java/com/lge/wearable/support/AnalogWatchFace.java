/*
 * An analog watch face: a background and hour and minute hands for the interactive and the
 * ambient mode, with sub-dials drawn in the canvas translated by their offset from the face
 * centre. While visible and interactive the face redraws at the interactive update rate; each
 * redraw and each time tick first ticks every dial.
 */
package com.lge.wearable.support;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.lge.wearable.support.chronometer.Chronometer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class AnalogWatchFace extends CanvasWatchFaceService {

    public class Engine extends CanvasWatchFaceService.Engine {
        /**
         * Dials in the order added; onDraw paints them in this order, so a later dial covers an
         * earlier one where they overlap.
         */
        private final List<Chronometer> mChronometers = new ArrayList<>();
        private final Handler mUpdateHandler = new Handler(Looper.getMainLooper());
        /**
         * Each run ticks the dials and reposts itself after the current rate; because updateTimer
         * removes it before posting, only one such chain is pending at a time.
         */
        private final Runnable mUpdater = new Runnable() {
            @Override
            public void run() {
                tick();
                mUpdateHandler.postDelayed(this, mInteractiveUpdateRateMs);
            }
        };
        private long mInteractiveUpdateRateMs = 1000;
        private boolean mVisible;
        private Drawable mBackground;
        private Drawable mBackgroundInAmbientMode;
        private Drawable mHourHand;
        private Drawable mHourHandShadow;
        private Drawable mMinuteHand;
        private Drawable mMinuteHandShadow;
        private Drawable mHourHandInAmbientMode;
        private Drawable mMinuteHandInAmbientMode;

        /**
         * Calling updateTimer here restarts the chain, so a visible interactive face redraws at
         * once and then keeps the new rate rather than waiting out the old delay.
         */
        public void setInteractiveUpdateRateMs(long updateRateMs) {
            mInteractiveUpdateRateMs = updateRateMs;
            updateTimer();
        }

        public void setBackground(int resId) {
            mBackground = getResources().getDrawable(resId);
        }

        public void setBackgroundInAmbientMode(int resId) {
            mBackgroundInAmbientMode = getResources().getDrawable(resId);
        }

        /** The last three are taken for the face's other hands; no call passes any, so none is drawn. */
        public void setHandle(int hour, int hourShadow, int minute, int minuteShadow,
                int unusedHand, int unusedShadow, Object unusedOption) {
            mHourHand = getResources().getDrawable(hour);
            mHourHandShadow = getResources().getDrawable(hourShadow);
            mMinuteHand = getResources().getDrawable(minute);
            mMinuteHandShadow = getResources().getDrawable(minuteShadow);
        }

        public void setHandleInAmbientMode(int hour, int minute) {
            mHourHandInAmbientMode = getResources().getDrawable(hour);
            mMinuteHandInAmbientMode = getResources().getDrawable(minute);
        }

        /**
         * The dial learns the current mode before its first draw, so one added while ambient
         * starts with its ambient drawables.
         */
        public void addChronometer(Chronometer chronometer) {
            chronometer.onAmbientModeChanged(isInAmbientMode());
            mChronometers.add(chronometer);
        }

        /** Removed dials are destroyed, so they let go of their receivers. */
        public void clearChronometers() {
            for (Chronometer chronometer : mChronometers) {
                chronometer.onDestroy();
            }
            mChronometers.clear();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            boolean ambient = isInAmbientMode();
            // There is no fallback: in ambient mode without an ambient background, no background
            // is drawn at all.
            Drawable background = ambient ? mBackgroundInAmbientMode : mBackground;
            if (background != null) {
                background.setBounds(bounds);
                background.draw(canvas);
            }
            for (Chronometer chronometer : mChronometers) {
                // In ambient mode only dials marked to draw there are shown; save and restore keep
                // each dial's translation from shifting the next dial or the hands.
                if (!ambient || chronometer.isDrawInAmbientMode()) {
                    canvas.save();
                    canvas.translate(chronometer.getTranslateX(), chronometer.getTranslateY());
                    chronometer.onDrawInTranslate(canvas, bounds);
                    canvas.restore();
                }
            }
            Calendar now = Calendar.getInstance();
            // Calendar.HOUR runs 0 to 11, and the seconds and minutes carry into smooth angles: at
            // 3:30:30, minutes is 30.5 and hours about 3.508, so the hour hand turns about 105.3
            // degrees and the minute hand 183 degrees.
            float minutes = now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f;
            float hours = now.get(Calendar.HOUR) + minutes / 60f;
            // Ambient mode draws no shadows, and a null ambient hand is skipped, so without
            // setHandleInAmbientMode no hands appear in ambient.
            drawHand(canvas, bounds, hours * 30f, ambient ? null : mHourHandShadow,
                    ambient ? mHourHandInAmbientMode : mHourHand);
            drawHand(canvas, bounds, minutes * 6f, ambient ? null : mMinuteHandShadow,
                    ambient ? mMinuteHandInAmbientMode : mMinuteHand);
        }

        /**
         * The shadow is drawn before the hand so the hand covers it; each image is stretched over
         * the whole bounds and turned about their centre.
         */
        private void drawHand(Canvas canvas, Rect bounds, float rotation, Drawable shadow, Drawable hand) {
            canvas.save();
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
            for (Drawable drawable : new Drawable[] {shadow, hand}) {
                if (drawable != null) {
                    drawable.setBounds(bounds);
                    drawable.draw(canvas);
                }
            }
            canvas.restore();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            // Dials get the new mode before the timer is reset and the redraw requested, so the
            // frame drawn next already uses their mode's images.
            super.onAmbientModeChanged(inAmbientMode);
            for (Chronometer chronometer : mChronometers) {
                chronometer.onAmbientModeChanged(inAmbientMode);
            }
            updateTimer();
            invalidate();
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // Ambient time ticks also reach the dials, which is how they update while the
            // interactive timer is stopped.
            tick();
        }

        private void tick() {
            for (Chronometer chronometer : mChronometers) {
                chronometer.onTimeTick();
            }
            invalidate();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            mVisible = visible;
            updateTimer();
        }

        @Override
        public void onDestroy() {
            // Clearing mVisible first makes updateTimer remove the pending updater without
            // reposting it, so no tick reaches the dials after they are destroyed.
            mVisible = false;
            updateTimer();
            clearChronometers();
            super.onDestroy();
        }

        /** Redraws now and at the interactive rate while visible and not ambient. */
        private void updateTimer() {
            // Removing before posting keeps a repeated call from starting a second chain at twice
            // the rate.
            mUpdateHandler.removeCallbacks(mUpdater);
            if (mVisible && !isInAmbientMode()) {
                mUpdateHandler.post(mUpdater);
            }
        }
    }
}
