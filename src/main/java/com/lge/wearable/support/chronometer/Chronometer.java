/*
 * A sub-dial of an analog watch face: a background and a pin for the interactive and the ambient
 * mode, drawn about the centre of the bounds it is given. The face translates the canvas by the
 * dial's offset before onDrawInTranslate, and tells it the mode, the time ticks and its end.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class Chronometer {
    private final Context mContext;
    /**
     * False by default, so the face skips this dial in ambient mode unless a caller turns this on.
     */
    private boolean mDrawInAmbientMode;
    private boolean mInAmbientMode;
    private Drawable mBackground;
    private Drawable mBackgroundInAmbientMode;
    private Drawable mHand;
    private Drawable mHandShadow;
    private Drawable mHandInAmbientMode;
    /**
     * Offsets from the face centre that AnalogWatchFace applies to the canvas before drawing this
     * dial; zero draws it at the centre.
     */
    private int mTranslateX;
    private int mTranslateY;

    public Chronometer(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public void setDrawInAmbientMode(boolean drawInAmbientMode) {
        mDrawInAmbientMode = drawInAmbientMode;
    }

    public boolean isDrawInAmbientMode() {
        return mDrawInAmbientMode;
    }

    public void setBackground(int resId) {
        mBackground = getResources().getDrawable(resId);
    }

    public void setBackgroundInAmbientMode(int resId) {
        mBackgroundInAmbientMode = getResources().getDrawable(resId);
    }

    /** The background of the current mode. */
    public Drawable getBackground() {
        // Falls back to the interactive background when no ambient one is set; with neither set
        // this returns null and onDrawInTranslate draws no background.
        return mInAmbientMode && mBackgroundInAmbientMode != null ? mBackgroundInAmbientMode : mBackground;
    }

    /**
     * Needs a background for the current mode, as it reads the drawable's intrinsic width
     * directly; the height getter below works the same way.
     */
    public int getBackgroundWidth() {
        return getBackground().getIntrinsicWidth();
    }

    public int getBackgroundHeight() {
        return getBackground().getIntrinsicHeight();
    }

    public void setHandle(int resId, Integer shadowResId) {
        mHand = getResources().getDrawable(resId);
        // The shadow is optional; a null resource id leaves the pin drawn without one.
        mHandShadow = shadowResId == null ? null : getResources().getDrawable(shadowResId);
    }

    public void setHandleInAmbientMode(int resId) {
        mHandInAmbientMode = getResources().getDrawable(resId);
    }

    public void translateX(int x) {
        mTranslateX = x;
    }

    public void translateY(int y) {
        mTranslateY = y;
    }

    public int getTranslateX() {
        return mTranslateX;
    }

    public int getTranslateY() {
        return mTranslateY;
    }

    public void onAmbientModeChanged(boolean inAmbientMode) {
        // Only records the mode; getBackground and onDrawInTranslate read it on the next draw.
        mInAmbientMode = inAmbientMode;
    }

    public boolean isInAmbientMode() {
        return mInAmbientMode;
    }

    public void onTimeTick() {
    }

    public void onDestroy() {
    }

    /** Background, then the pin turned to getRotationAngle(), about the centre of bounds. */
    public void onDrawInTranslate(Canvas canvas, Rect bounds) {
        Drawable background = getBackground();
        if (background != null) {
            setCentredBounds(background, bounds);
            background.draw(canvas);
        }
        // The ambient pin is drawn without a shadow; with no ambient pin set, ambient mode keeps
        // the interactive pin and its shadow.
        if (mInAmbientMode && mHandInAmbientMode != null) {
            drawHand(canvas, bounds, getRotationAngle(), mHandInAmbientMode, null);
        } else {
            drawHand(canvas, bounds, getRotationAngle(), mHand, mHandShadow);
        }
    }

    /**
     * Unlike the face's own drawHand, the hand comes before the shadow in the arguments, but the
     * shadow is still painted first.
     */
    protected void drawHand(Canvas canvas, Rect bounds, float rotation, Drawable hand, Drawable shadow) {
        canvas.save();
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        for (Drawable drawable : new Drawable[] {shadow, hand}) {
            if (drawable != null) {
                setCentredBounds(drawable, bounds);
                drawable.draw(canvas);
            }
        }
        canvas.restore();
    }

    protected abstract float getRotationAngle();

    /**
     * Centres the drawable at its intrinsic size rather than stretching it: a 40 x 20 image in
     * bounds centred at (160, 160) gets (140, 150, 180, 170); halving drops the odd pixel, so a
     * 31-pixel width is placed 30 pixels wide.
     */
    private static void setCentredBounds(Drawable drawable, Rect bounds) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(bounds.centerX() - width / 2, bounds.centerY() - height / 2,
                bounds.centerX() + width / 2, bounds.centerY() + height / 2);
    }
}
