/*
 * Measures itself tall enough for every row.
 */
package com.welleno.chm_teacher.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that shows all its rows (no own scrolling), for use inside list rows. */
public class ListviewSc extends ListView {

    public ListviewSc(Context context) {
        super(context);
    }

    public ListviewSc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST is given the largest size a MeasureSpec can hold; the top two bits store the
        // mode, hence >> 2. This makes ListView measure every child and sum their heights.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
