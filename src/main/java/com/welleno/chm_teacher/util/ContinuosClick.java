/*
 * Two independent timestamps let two controls be throttled separately.
 */
package com.welleno.chm_teacher.util;

/** 防止连续点击; true = too soon after the previous call, ignore it */
public class ContinuosClick {
    private static final long INTERVAL = 1000;
    private static long lastClickTime;
    private static long lastClickTimeTwo;

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The time is stored even for a rejected tap. With taps 600 ms apart, every tap after the
        // first returns true, because each is measured from the one before.
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClickTwo() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTimeTwo < INTERVAL;
        lastClickTimeTwo = now;
        return fast;
    }
}
