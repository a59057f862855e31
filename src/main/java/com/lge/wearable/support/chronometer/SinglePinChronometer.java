/*
 * A sub-dial with one pin whose angle its subclass gives.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;

public abstract class SinglePinChronometer extends Chronometer {

    public SinglePinChronometer(Context context) {
        super(context);
    }
}
