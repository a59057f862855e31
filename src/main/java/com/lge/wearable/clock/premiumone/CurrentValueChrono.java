/*
 * Gauge chronometer that shows progress toward the user's health goal. Every draw pulls the goal
 * value, goal type, current value and distance unit from the HealthInfoHelper, so
 * setHealthInfoHelper must be called before the first draw. These values drive a gold progress
 * arc, the goal-type icon and the numeric readout. The same angle positions the single pin through
 * getRotationAngle.
 */
package com.lge.wearable.clock.premiumone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lge.wearable.support.chronometer.SinglePinChronometer;

public class CurrentValueChrono extends SinglePinChronometer{
    /**
     * The gauge spans 240 degrees, mapped to pin angles from -120 to +120.
     */
    private static final float FULL_RANGE = 240f;
    private static final float HALF_RANGE = 120f;
    private int mSubBgDrawableResource= -1;
    private int mTypeDrawableResource= -1;
    private Paint arcPaint;
    private Paint textPaint = new Paint();
    public int mGoalValue;
    public int mGoalType;
    public int mCurrentValue;
    private int mDistanceUnit;
    private boolean mTouch;
    private HealthInfoHelper healthInfoHelper;

    public CurrentValueChrono(Context context) {
        super(context);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(getResources().getColor(R.color.current_percent_gold));
        arcPaint.setStrokeWidth(3);
        arcPaint.setStyle(Paint.Style.STROKE);
        // Placeholders until the first updateValues: a huge goal keeps the ratio near zero, and -1
        // as the current value hides the readout.
        mGoalValue = Integer.MAX_VALUE;
        mGoalType = 2;
        mDistanceUnit = -1;
        mCurrentValue = -1;
    }

    @Override
    public void onDrawInTranslate(Canvas canvas, Rect bounds) {
        updateValues();
        int gaugeMargin = 9;
        RectF oval = new RectF(bounds.centerX() - (getBackgroundWidth() / 2) + gaugeMargin, bounds.centerY() - (getBackgroundHeight() / 2)  + gaugeMargin,
                bounds.centerX() + (getBackgroundWidth() / 2) - gaugeMargin, bounds.centerY() + (getBackgroundHeight() / 2) - gaugeMargin);
        // Starting at -210 degrees, the arc sweeps 120 plus the pin angle, so it grows from 0 with
        // no progress to 240 at the goal. For example, half the goal gives angle 0 and a sweep of
        // 120.
        canvas.drawArc(oval, -210 , HALF_RANGE + getAngle(), false, arcPaint);

        // Layer order is arc, sub-background, goal-type icon, value text, then the base class
        // content, with the pressed overlay last.
        if (mSubBgDrawableResource != -1) {
            Drawable subBgDrawable = getResources().getDrawable(mSubBgDrawableResource);
            if (null != subBgDrawable) {
                subBgDrawable.setBounds(bounds.centerX() - (getBackgroundWidth() / 2), bounds.centerY() - (getBackgroundHeight() / 2),
                        bounds.centerX() + (getBackgroundWidth() / 2), bounds.centerY() + (getBackgroundHeight() / 2));
                subBgDrawable.draw(canvas);
            }
        }

        // Refreshed on every draw because the goal type comes fresh from the helper each time; an
        // unmatched type keeps the previous icon.
        setGoalTypeResource();
        if (mTypeDrawableResource != -1) {
            Drawable typeDrawable = getResources().getDrawable(mTypeDrawableResource);
            if (null != typeDrawable) {
                typeDrawable.setBounds(bounds.centerX() - (getBackgroundWidth() / 2), bounds.centerY() - (getBackgroundHeight() / 2),
                        bounds.centerX() + (getBackgroundWidth() / 2), bounds.centerY() + (getBackgroundHeight() / 2));
                typeDrawable.draw(canvas);
            }
        }
        drawCurrentValueText(canvas, bounds);
        super.onDrawInTranslate(canvas, bounds);

        if (mTouch) {
            final Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(getResources().getColor(R.color.touch_pressed));
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), getBackgroundWidth() / 2, backgroundPaint);
        }
    }

    private void updateValues() {
        mGoalValue = healthInfoHelper.getGoalValue();
        mGoalType = healthInfoHelper.getGoalType();
        mCurrentValue = healthInfoHelper.getCurrentTypeValue();
        mDistanceUnit = healthInfoHelper.getDistanceUnit();
    }

    /**
     * Negative values draw nothing. Type 3 divides by 1609 for the mile unit and by 1000
     * otherwise, with two decimals: 2500 gives "1.55" or "2.50". Type 1 shows the value divided by
     * 1000, so 123456 gives "123". Any other type shows the raw count.
     */
    private void drawCurrentValueText(Canvas canvas, Rect bounds) {
        if (mCurrentValue >= 0) {
            String currentText;
            if (mGoalType == 3) {
                currentText = String.format("%.2f", mDistanceUnit ==
                        HealthInfoHelper.DEFAULT_DISTANCE_UNIT_MI ? (mCurrentValue / 1609.f) : (mCurrentValue / 1000.f));
            } else if (mGoalType == 1){
                currentText = String.format("%d", mCurrentValue / 1000);
            } else {
                currentText = String.format("%d", mCurrentValue);
            }
            Rect textRect = new Rect();

            textPaint.getTextBounds(currentText, 0, currentText.length(), textRect);
            textPaint.setTextSize(getResources().getDimension(R.dimen.chrono_step_text_size) * getResources().getDisplayMetrics().density);
            textPaint.setColor(getResources().getColor(R.color.chrono_step_text_color));
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(currentText , bounds.centerX(), bounds.centerY() + getBackgroundHeight() * 0.24f , textPaint);
        }
    }

    public void setSubBackground(int id) {
        mSubBgDrawableResource = id;
    }

    private void setGoalTypeResource() {
        if (mGoalType == 3) {
            mTypeDrawableResource = R.drawable.premium_gold_chrono_health_gauge_mode_distance;
        } else if (mGoalType == 1) {
            // A US locale selects the cal icon; every other country gets the kcal one.
            String countryCode = getResources().getConfiguration().locale.getCountry();
            boolean isUsa = countryCode.equals("US");
            mTypeDrawableResource = isUsa ? R.drawable.premium_gold_chrono_health_gauge_mode_cal :
                R.drawable.premium_gold_chrono_health_gauge_mode_kcal;
        } else if (mGoalType == 2) {
            mTypeDrawableResource = R.drawable.premium_gold_chrono_health_gauge_mode_steps;
        }
    }

    @Override
    protected float getRotationAngle() {
        return getAngle();
    }

    /**
     * The angle is ratio × 240 − 120, capped at +120 so going past the goal holds the pin at the
     * end. For example, 7500 of 10000 gives 0.75 × 240 − 120 = 60. Only the upper end is capped.
     */
    private float getAngle() {
        float rst = ((float)mCurrentValue / mGoalValue) * FULL_RANGE - HALF_RANGE;
        if (rst >= HALF_RANGE) {
            rst = HALF_RANGE;
        }
        return rst;
    }

    public void setHealthInfoHelper(HealthInfoHelper healthInfoHelper) {
        this.healthInfoHelper = healthInfoHelper;
    }

    public void onTouch() {
        mTouch = true;
    }

    public void onTouchCancel() {
        mTouch = false;
    }
}
