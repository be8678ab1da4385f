/*
 * Reads and writes a few app flags in one private SharedPreferences file.
 */
package com.welleno.chm_teacher.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 本地设置 */
public class SharePreferenceUtils {
    private static final String NAME = "chm_teacher";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveFirstTime(Context context, boolean firstTime) {
        // apply() saves in the background and reports no failure.
        sp(context).edit().putBoolean("firstTime", firstTime).apply();
    }

    public static boolean readFirstTime(Context context) {
        // Gives true when the key has never been written.
        return sp(context).getBoolean("firstTime", true);
    }

    /** The id of the last notice shown in the home pop-up; -1 if none. */
    public static Integer readNoticeId(Context context) {
        // Never null: the result is the stored int, or -1, boxed.
        return sp(context).getInt("noticeId", -1);
    }

    public static void saveNoticeId(Context context, Integer noticeId) {
        sp(context).edit().putInt("noticeId", noticeId).apply();
    }
}
