/*
 * Subdial whose pin points to the day of the week, with a second hand drawn over it outside
 * ambient mode. The day angle is computed fresh on each draw. The second hand uses the time cached
 * by onTimeTick, which the constructor calls once so mTime is set before the first draw.
 */
package com.lge.wearable.clock.premiumone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.format.Time;

import com.lge.wearable.support.chronometer.SinglePinChronometer;

import java.util.Calendar;

public class DayOfWeekAndSecChrono extends SinglePinChronometer{
    private Time mTime = new Time();
    private Drawable mSecHandDrawable;
    private boolean mTouch;

    public DayOfWeekAndSecChrono(Context context) {
        super(context);
        onTimeTick();
    }

    public void setSecHandle(int resId) {
        mSecHandDrawable = getResources().getDrawable(resId);
    }

    @Override
    public void onDrawInTranslate(Canvas canvas, Rect bounds) {
        super.onDrawInTranslate(canvas, bounds);

        if (mTouch) {
            final Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(getResources().getColor(R.color.touch_pressed));
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), getBackgroundWidth() / 2, backgroundPaint);
        }
    }

    @Override
    protected void drawHand(Canvas canvas, Rect bounds, float rotation, Drawable hand, Drawable shadow) {
        // The base hand is drawn first so the second hand sits on top. The canvas is rotated
        // around the centre and then restored, so the rotation does not carry into later drawing.
        super.drawHand(canvas, bounds, rotation, hand, shadow);
        if (mSecHandDrawable != null && !isInAmbientMode()) {
            int width = mSecHandDrawable.getIntrinsicWidth();
            int height = mSecHandDrawable.getIntrinsicHeight();
            mSecHandDrawable.setBounds(bounds.centerX() - (width / 2), bounds.centerY() - (height / 2),
                    bounds.centerX() + (width / 2), bounds.centerY() + (height / 2));
            canvas.save();
            canvas.rotate(getSecRotationAngle(), bounds.centerX(), bounds.centerY());
            mSecHandDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected float getRotationAngle() {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the pin moves in sevenths of a turn starting
        // from Sunday at 0. For example, Wednesday gives 3/7 × 360 ≈ 154.3 degrees.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        return (dayOfWeek / 7.0f) * 360.0f;
    }

    @Override
    public void onTimeTick() {
        super.onTimeTick();
        mTime.setToNow();
    }

    /**
     * Second 15 gives 90 degrees; the value advances only when onTimeTick refreshes mTime.
     */
    private float getSecRotationAngle() {
        return (mTime.second / 60.0f) * 360.0f;
    }

    public void onTouch() {
        mTouch = true;
    }

    public void onTouchCancel() {
        mTouch = false;
    }
}
