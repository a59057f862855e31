/*
 * Plain holder for one exercise sample: a timestamp plus step, kcal and distance values. The three
 * values are always set together through setValue.
 */
package com.lge.wearable.clock.premiumone;

public class ExerciseData {

    private long mTimestamp;
    private int mStepValue;
    private int mKcalValue;
    private int mDistValue;

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getStepValue() {
        return mStepValue;
    }

    public int getKcalValue() {
        return mKcalValue;
    }

    public int getDistValue() {
        return mDistValue;
    }

    public void setValue(int stepValue, int kcalValue, int distValue) {
        mStepValue = stepValue;
        mKcalValue = kcalValue;
        mDistValue = distValue;
    }
}
