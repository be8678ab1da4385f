/*
 * Keeps a process-wide static stack of activities. Each one stays referenced until removeActivity
 * is called with it, and remove drops only the first equal entry.
 */
package com.welleno.chm_teacher.util;

import android.app.Activity;

import java.util.Stack;

/** Activity栈 */
public class ActivityManager {
    private static final Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
