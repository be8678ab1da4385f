/*
 * Computes the weekday of a calendar date.
 */
package com.welleno.chm_teacher.home_calendar_util;

import java.util.Calendar;

/** 日历计算 */
public class SpecialCalendar {

    /** Weekday of the date (month 1-based): 0 = Sunday ... 6 = Saturday. */
    public int getWeekDay(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time and other fields so only the given date counts.
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so Saturday's 7 becomes 6.
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
