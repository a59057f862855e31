package com.lge.wearable.support.util;

public class ViewUtils {

    /** True when (x, y) lies within the round dial centred at (centerX, centerY) of diameter size. */
    public static boolean isInRound(float centerX, float centerY, int size, int x, int y) {
        float radius = size / 2f;
        float dx = x - centerX;
        float dy = y - centerY;
        return dx * dx + dy * dy <= radius * radius;
    }
}
