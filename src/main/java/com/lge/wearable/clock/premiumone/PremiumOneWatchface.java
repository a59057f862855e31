/*
 * Draws an analog watch face with three sub-dials for the date, the day of week with seconds, and
 * a health value, and refreshes step data off the main thread. The service gets the health helper
 * from the application before it creates an Engine, and the Engine hands that helper to the health
 * sub-dial. Visibility and ambient changes start a background step fetch. Taps on a sub-dial
 * either give touch feedback or open another screen. Destroy cancels the notification, releases
 * the helper and stops the task.
 */
package com.lge.wearable.clock.premiumone;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;

import com.lge.wearable.support.AnalogWatchFace;
import com.lge.wearable.support.util.ViewUtils;

public class PremiumOneWatchface extends AnalogWatchFace {

    private String TAG = PremiumOneWatchface.class.getSimpleName();
    private CalendarChrono mDayCircularChronometer;
    private DayOfWeekAndSecChrono mDayOfWeekSecChronometer;
    private CurrentValueChrono mHealthChronometer;

    /**
     * Only one fetch is tracked at a time; each new start cancels and drops the previous task
     * before replacing it.
     */
    private FetchStepCountTask fetchStepTask;

    private HealthInfoHelper healthInfoHelper;
    private boolean mPermission = false;

    @Override
    public CanvasWatchFaceService.Engine onCreateEngine() {
        // This must run before the Engine is built, because makeChronometer reads this field to
        // wire up the health sub-dial.
        healthInfoHelper = PremiumGoldWatchfaceApplication.getHealthInfoHelper(getApplicationContext());
        return new Engine();
    }

    /**
     * Runs the helper's step refresh on a background thread; a first Boolean argument that is
     * present and true also refreshes the distance unit.
     */
    private class FetchStepCountTask extends AsyncTask<Boolean, Void, String> {

        @Override
        protected String doInBackground(Boolean... params) {
            // Cancellation is checked only here, before any helper call, so a task cancelled
            // before it starts skips both updates.
            if (!isCancelled()) {
                if (healthInfoHelper != null) {
                    healthInfoHelper.updateStep();

                    // With no arguments only steps are refreshed, so execute() behaves like
                    // execute(false).
                    if (params.length > 0 && params[0]) {
                        healthInfoHelper.updateDistanceUnit();
                    }
                }
            }
            // No result is produced; onPostExecute only logs.
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "FetchStepCountTask.onPostExecute()");
        }
    }
    /**
     * Sets up the appearance once in onCreate, then reacts to visibility, ambient and tap events
     * through the three sub-dials built by makeChronometer.
     */
    protected class Engine extends AnalogWatchFace.Engine {

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Requests a redraw every 200 ms while interactive.
            setInteractiveUpdateRateMs(200);
            setWatchFaceStyle(new WatchFaceStyle.Builder(PremiumOneWatchface.this)
                    .setAcceptsTapEvents(true)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_VARIABLE)
                    .setCardProgressMode(WatchFaceStyle.PROGRESS_MODE_NONE)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setPeekOpacityMode(WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT)
                    .setViewProtection(WatchFaceStyle.PROTECT_STATUS_BAR | WatchFaceStyle.PROTECT_HOTWORD_INDICATOR)
                    .setHotwordIndicatorGravity(Gravity.TOP)
                    .setStatusBarGravity(Gravity.CENTER)
                    .setShowSystemUiTime(false)
                    .build());
            setBackground(R.drawable.premium_gold_bg);
            setBackgroundInAmbientMode(R.drawable.premium_gold_bg_ambient);
            setHandle(R.drawable.premium_gold_hands_hour, R.drawable.premium_gold_hands_shadow_hour,
                    R.drawable.premium_gold_hands_min, R.drawable.premium_gold_hands_shadow_min, 0, 0, null);
            setHandleInAmbientMode(R.drawable.premium_gold_hands_hour_ambient,
                    R.drawable.premium_gold_hands_min_ambient);
            makeChronometer();
        }

        private void makeChronometer() {
            // Removes any sub-dials added earlier, so repeated calls do not stack duplicates.
            clearChronometers();
            // 달력 크로노메터
            mDayCircularChronometer = new CalendarChrono(PremiumOneWatchface.this);
            mDayCircularChronometer.setDrawInAmbientMode(true);
            mDayCircularChronometer.setBackground(R.drawable.premium_gold_chrono_date_bg);
            mDayCircularChronometer.setBackgroundInAmbientMode(R.drawable.premium_gold_chrono_date_bg_ambient);
            mDayCircularChronometer.setHandle(R.drawable.premium_gold_chrono_hands_date, null);
            mDayCircularChronometer.setHandleInAmbientMode(R.drawable.premium_gold_chrono_hands_date_ambient);
            // Offsets are relative to the face centre; onTapCommand adds them to half the minimum
            // width and height to find each dial's centre for hit-testing.
            mDayCircularChronometer.translateY(99);
            addChronometer(mDayCircularChronometer);
            // 요일, 초 크로노메터
            mDayOfWeekSecChronometer = new DayOfWeekAndSecChrono(PremiumOneWatchface.this);
            mDayOfWeekSecChronometer.setDrawInAmbientMode(true);
            mDayOfWeekSecChronometer.setBackground(R.drawable.premium_gold_chrono_week_bg);
            mDayOfWeekSecChronometer.setBackgroundInAmbientMode(R.drawable.premium_gold_chrono_week_bg_ambient);
            mDayOfWeekSecChronometer.setHandle(R.drawable.premium_gold_chrono_hands, null);
            mDayOfWeekSecChronometer.setHandleInAmbientMode(R.drawable.premium_gold_chrono_hands);
            mDayOfWeekSecChronometer.setSecHandle(R.drawable.premium_gold_chrono_hands_sec);
            mDayOfWeekSecChronometer.translateX(93);
            addChronometer(mDayOfWeekSecChronometer);
            // 헬스 Current 값 크로노메터
            mHealthChronometer = new CurrentValueChrono(PremiumOneWatchface.this);
            // The helper is passed as is and may be null, whereas the visibility and ambient
            // handlers check it before fetching.
            mHealthChronometer.setHealthInfoHelper(healthInfoHelper);
            mHealthChronometer.setDrawInAmbientMode(true);
            mHealthChronometer.setHandle(R.drawable.premium_gold_chrono_hands, null);
            mHealthChronometer.setHandleInAmbientMode(R.drawable.premium_gold_chrono_hands);
            mHealthChronometer.setBackground(R.drawable.premium_gold_chrono_health_bg);
            mHealthChronometer.setBackgroundInAmbientMode(R.drawable.premium_gold_chrono_health_bg);
            mHealthChronometer.setSubBackground(R.drawable.premium_gold_chrono_health_gauge_bg);
            mHealthChronometer.translateX(-93);
            addChronometer(mHealthChronometer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Each time the face becomes visible, any pending or running fetch is cancelled and a
            // new one starts with true, so the distance unit is refreshed too.
            if (healthInfoHelper != null && visible) {
                if (fetchStepTask != null) {
                    fetchStepTask.cancel(true);
                    fetchStepTask = null;
                }
                fetchStepTask = new FetchStepCountTask();
                fetchStepTask.execute(true);
            }
            // Hiding the face clears any pressed state left on the sub-dials.
            if (!visible) {
                mHealthChronometer.onTouchCancel();
                mDayOfWeekSecChronometer.onTouchCancel();
                mDayCircularChronometer.onTouchCancel();
            }
        }

        @Override
        public void onDestroy() {
            NotificationManager notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            // Notification id 1 is the same one ProfileSetBroadcastReceiver cancels.
            notificationManager.cancel(1);
            // Releases the helper held by the application, then cancels any outstanding fetch
            // before the base class teardown.
            PremiumGoldWatchfaceApplication.finalizeHealthInfoHelper();
            if (fetchStepTask != null) {
                fetchStepTask.cancel(true);
                fetchStepTask = null;
            }
            super.onDestroy();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (healthInfoHelper != null && !inAmbientMode) {
                if (fetchStepTask != null) {
                    // Unlike the visibility handler, leaving ambient mode lets a running fetch
                    // finish instead of restarting it. A finished or pending task is replaced by
                    // one that passes false, which refreshes steps only.
                    if (AsyncTask.Status.RUNNING.equals(fetchStepTask.getStatus())){
                        return;
                    }
                    fetchStepTask.cancel(true);
                    fetchStepTask = null;
                }
                fetchStepTask = new FetchStepCountTask();
                fetchStepTask.execute(false);
            }
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            // Pressed state on every sub-dial is cleared first, so after this event at most one
            // dial shows touch feedback.
            mHealthChronometer.onTouchCancel();
            mDayOfWeekSecChronometer.onTouchCancel();
            mDayCircularChronometer.onTouchCancel();

            // Each dial's centre is half the minimum surface width or height plus its translation.
            // For example, with a surface 320 wide, the health dial's centre x is 160 + (-93) =
            // 67. The background's intrinsic width is the size passed to the hit test.
            int healthChronoR = mHealthChronometer.getBackground().getIntrinsicWidth();
            float healthChronoX = (getDesiredMinimumWidth() >> 1) + mHealthChronometer.getTranslateX();
            float healthChronoY = (getDesiredMinimumHeight() >> 1) + mHealthChronometer.getTranslateY();

            int dayweekChronoR = mDayOfWeekSecChronometer.getBackground().getIntrinsicWidth();
            float dayweekChronoX = (getDesiredMinimumWidth() >> 1) + mDayOfWeekSecChronometer.getTranslateX();
            float dayweekChronoY = (getDesiredMinimumHeight() >> 1) + mDayOfWeekSecChronometer.getTranslateY();

            int dayChronoR = mDayCircularChronometer.getBackground().getIntrinsicWidth();
            float dayChronoX = (getDesiredMinimumWidth() >> 1) + mDayCircularChronometer.getTranslateX();
            float dayChronoY = (getDesiredMinimumHeight() >> 1) + mDayCircularChronometer.getTranslateY();

            // Dials are tested in the order health, day of week, date, so a point inside
            // overlapping areas goes to the first match.
            switch (tapType) {
                // A touch-down only gives press feedback; the action happens on the tap that
                // follows.
                case WatchFaceService.TAP_TYPE_TOUCH:
                    if (ViewUtils.isInRound(healthChronoX, healthChronoY, healthChronoR, x, y)) {
                        mHealthChronometer.onTouch();
                    } else if (ViewUtils.isInRound(dayweekChronoX, dayweekChronoY, dayweekChronoR, x, y)) {
                        mDayOfWeekSecChronometer.onTouch();
                    } else if (ViewUtils.isInRound(dayChronoX, dayChronoY, dayChronoR, x, y)) {
                        mDayCircularChronometer.onTouch();
                    }
                    break;
                // Nothing more to do, since pressed state was already cleared above.
                case WatchFaceService.TAP_TYPE_TOUCH_CANCEL :
                    break;
                case WatchFaceService.TAP_TYPE_TAP:
                    if (ViewUtils.isInRound(healthChronoX, healthChronoY, healthChronoR, x, y)) {
                        // The health dial opens an external daily summary activity.
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                        // service context.
                        Intent intent = new Intent();
                        intent.setClassName("com.lge.lifetracker.whealth", "com.lge.lifetracker.wearui.summary.DailySummaryActivity");
                        intent.putExtra("open_type", "summary");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (ViewUtils.isInRound(dayweekChronoX, dayweekChronoY, dayweekChronoR, x, y)) {
                        // The day-of-week dial opens a timer-setting activity in an external clock
                        // app.
                        Intent intent = new Intent();
                        intent.setClassName("com.google.android.deskclock", "com.google.android.deskclock.SetTimerActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (ViewUtils.isInRound(dayChronoX, dayChronoY, dayChronoR, x, y)) {
                        // The date dial handles the tap itself rather than opening another screen.
                        mDayCircularChronometer.onTap();
                    }
                    break;
                default:
                    // Other tap types fall back to the base class.
                    super.onTapCommand(tapType, x, y, eventTime);
                    break;
            }
        }
    }
}
