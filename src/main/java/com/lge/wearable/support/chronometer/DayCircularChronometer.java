/*
 * A sub-dial whose pin turns to the day of the month: the 1st at the top, each day a 31st of a
 * turn further.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;

import java.util.Calendar;

public class DayCircularChronometer extends Chronometer {

    public DayCircularChronometer(Context context) {
        super(context);
    }

    @Override
    protected float getRotationAngle() {
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        return (dayOfMonth / 31.0f) * 360.0f;
    }
}
