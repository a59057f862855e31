/*
 * Day-dial chronometer that shows the start time of the next calendar instance before midnight, or
 * a lock icon when calendar read permission is missing. The constructor and three broadcast
 * receivers (permission granted, calendar provider changed, time changed) all call
 * enableAgendaMode. That call either sets the lock drawable or posts a message whose handler runs
 * a fresh background query. The query result lands in mEventStartTime, which drawHand renders, and
 * onTap picks its target from the same permission flag. onDestroy unregisters the receivers
 * registered in the constructor.
 */
package com.lge.wearable.clock.premiumone;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.wearable.provider.WearableCalendarContract;

import com.lge.wearable.support.chronometer.DayCircularChronometer;

import java.util.Calendar;

public class CalendarChrono extends DayCircularChronometer {
    private static final int MSG_LOAD_MEETINGS = 0;

    private BroadcastReceiver mBroadcastReceiver;
    private BroadcastReceiver mTimeChangedBroadcastReceiver;
    private BroadcastReceiver mPermissionGrantReceiver;

    private AsyncTask<Void, Void, Long> mLoadMeetingsTask;
    private boolean mPermission;
    private Drawable mNotiDrawable;
    private String mEventStartTime;
    private boolean mTouch;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates this view. Posting through it defers executeTask instead of running it inside the
     * caller.
     */
    final Handler mLoadMeetingsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_MEETINGS:
                    executeTask();
                    break;
            }
        }
    };

    public CalendarChrono(Context context) {
        super(context);

        enableAgendaMode(checkPermission());

        mPermissionGrantReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.lge.wearable.watchface.calendar.app.action_permission_granted".equals(intent.getAction())) {
                    enableAgendaMode(checkPermission());
                }
            }
        };
        // Each receiver re-reads the permission before acting, since a grant or revocation can
        // happen between events.
        context.registerReceiver(mPermissionGrantReceiver,
                new IntentFilter("com.lge.wearable.watchface.calendar.app.action_permission_granted"));

        IntentFilter filter = new IntentFilter(Intent.ACTION_PROVIDER_CHANGED);
        filter.addDataScheme("content");
        filter.addDataAuthority("com.google.android.wearable.provider.calendar", null);

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_PROVIDER_CHANGED.equals(intent.getAction())
                        && WearableCalendarContract.CONTENT_URI.equals(intent.getData()))
                {
                    enableAgendaMode(checkPermission());
                }
            }
        };
        context.registerReceiver(mBroadcastReceiver, filter);

        mTimeChangedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                    enableAgendaMode(checkPermission());
                }
            }
        };
        context.registerReceiver(mTimeChangedBroadcastReceiver, new IntentFilter(Intent.ACTION_TIME_CHANGED));
    }

    /**
     * An AsyncTask can run only once, so any earlier task is cancelled, which makes its
     * onCancelled release the wake lock. A new instance is then built. Without permission nothing
     * is queried and mLoadMeetingsTask stays null.
     */
    private void executeTask() {
        if (null != mLoadMeetingsTask) {
            mLoadMeetingsTask.cancel(true);
            mLoadMeetingsTask = null;
        }
        if (checkPermission()) {
            if (null == mLoadMeetingsTask) {
                mLoadMeetingsTask = new LoadMeetingsTask();
            }
            mLoadMeetingsTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mPermissionGrantReceiver);
        getContext().unregisterReceiver(mBroadcastReceiver);
        getContext().unregisterReceiver(mTimeChangedBroadcastReceiver);
    }

    /**
     * Finds the begin time of the first returned instance in the window and hands it to
     * onPostExecute, which turns it into the hour:minute text; 0 means nothing was found.
     */
    private class LoadMeetingsTask extends AsyncTask<Void, Void, Long> {
        private PowerManager.WakeLock mWakeLock;

        @Override
        protected Long doInBackground(Void... params) {
            // Keep the CPU awake while the calendar is queried; released in onPostExecute/onCancelled.
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ModernWatchFaceWakeLock");
            mWakeLock.acquire();

            long eventStartTime = 0;
            long currentTime = System.currentTimeMillis();

            Uri.Builder builder = WearableCalendarContract.Instances.CONTENT_URI.buildUpon();
            // The Instances URI takes its range as two appended ids, start then end, both in epoch
            // milliseconds; this first one is now.
            ContentUris.appendId(builder, currentTime);

            Calendar c = Calendar.getInstance();
            // Query instances between now and the start of the next day.
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // For example, at 22:30 on the 5th the end becomes 00:00:00.000 on the 6th, so only
            // the remaining 90 minutes are searched.
            ContentUris.appendId(builder, c.getTimeInMillis());

            Cursor cursor = null;
            try {
                // A failing query is swallowed and leaves cursor null, which falls through to the
                // 0 result.
                cursor = getContext().getContentResolver().query(
                        builder.build(), null, null, null, null);
            } catch(Exception e) {
            }
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Only the first row is read, and its begin column gives the start in epoch
                // milliseconds.
                eventStartTime = cursor.getLong(cursor.getColumnIndex("begin"));
            }
            if (null != cursor) {
                cursor.close();
            }

            return eventStartTime;
        }

        @Override
        protected void onPostExecute(Long eventStartTime) {
            releaseWakeLock();
            mNotiDrawable = null;
            // 0 doubles as "no event" and clears the text. Otherwise the local start is formatted
            // with two-digit fields, so 9:05 becomes "09:05". Clearing mNotiDrawable above means a
            // finished query always removes the lock icon.
            if (eventStartTime == 0) {
                mEventStartTime = null;
            } else {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(eventStartTime);
                mEventStartTime = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            }
        }

        @Override
        protected void onCancelled() {
            releaseWakeLock();
        }

        private void releaseWakeLock() {
            if (null != mWakeLock) {
                mWakeLock.release();
                mWakeLock = null;
            }
        }
    }

    private boolean checkPermission() {
        return getContext().checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Records the permission for onTap and drawHand. With permission, the old text is cleared
     * until the posted load finishes, so a stale time is not shown meanwhile.
     */
    private void enableAgendaMode(boolean permission) {
        mPermission = permission;
        if (!mPermission) {
            mNotiDrawable = getResources().getDrawable(R.drawable.premium_gold_chrono_date_agenda_lock);
        } else {
            mNotiDrawable = null;
            mEventStartTime = null;
            mLoadMeetingsHandler.sendEmptyMessage(MSG_LOAD_MEETINGS);
        }
    }

    /**
     * With permission, opens the agenda activity of the wearable home app; otherwise opens
     * PermissionActivity.
     */
    public void onTap() {
        if (mPermission) {
            Intent intent = new Intent();
            intent.setClassName("com.google.android.wearable.app",
                    "com.google.android.clockwork.home.calendar.AgendaActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else {
            showPermissionActivity();
        }
    }

    @Override
    protected void drawHand(Canvas canvas, Rect bounds, float rotation, Drawable hand, Drawable shadow) {
        // The lock icon takes precedence over the event text but is skipped in ambient mode, where
        // the text can show instead. The dial hand is always drawn last, on top.
        if (mNotiDrawable != null && !isInAmbientMode()) {
            int width = mNotiDrawable.getIntrinsicWidth();
            int height = mNotiDrawable.getIntrinsicHeight();
            mNotiDrawable.setBounds(bounds.centerX() - (width / 2), bounds.centerY() - (height / 2),
                    bounds.centerX() + (width / 2), bounds.centerY() + (height / 2));
            canvas.save();
            mNotiDrawable.draw(canvas);
            canvas.restore();
        } else if (mEventStartTime != null) {
            canvas.save();
            drawCurrentValueText(canvas, bounds);
            canvas.restore();
        }
        super.drawHand(canvas, bounds, rotation, hand, shadow);
    }

    @Override
    public void onDrawInTranslate(Canvas canvas, Rect bounds) {
        super.onDrawInTranslate(canvas, bounds);
        // While touched, a pressed-colour disc with the background's radius is painted over the
        // dial as feedback.
        if (mTouch) {
            final Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(getResources().getColor(R.color.touch_pressed));
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), getBackgroundWidth() / 2, backgroundPaint);
        }
    }

    private void showPermissionActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(getContext(), PermissionActivity.class);
        getContext().startActivity(intent);
    }

    private void drawCurrentValueText(Canvas canvas, Rect bounds) {
        if (mEventStartTime != null) {
            Rect textRect = new Rect();
            final Paint currentTextPaint = new Paint();
            currentTextPaint.getTextBounds(mEventStartTime, 0, mEventStartTime.length(), textRect);

            // The dimension is scaled by screen density; the text is centred horizontally and
            // placed 24% of the background height below the centre.
            currentTextPaint.setTextSize(getResources().getDimension(R.dimen.chrono_step_text_size) * getResources().getDisplayMetrics().density);
            currentTextPaint.setColor(getResources().getColor(R.color.chrono_step_text_color));
            currentTextPaint.setAntiAlias(true);
            currentTextPaint.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(mEventStartTime , bounds.centerX(), bounds.centerY() + getBackgroundHeight() * 0.24f , currentTextPaint);
        }
    }

    /**
     * onTouch and onTouchCancel toggle the pressed overlay drawn in onDrawInTranslate.
     */
    public void onTouch() {
        mTouch = true;
    }

    public void onTouchCancel() {
        mTouch = false;
    }
}
