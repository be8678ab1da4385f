// Stand-in for jzxiang TimePickerDialog (com.jzxiang.pickerview): which fields the picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    /**
     * HOURS_MINS is the only value here, whereas the library also lists date types such as ALL and
     * YEAR_MONTH_DAY.
     */
    HOURS_MINS
}
