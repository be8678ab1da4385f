/*
 * Checks the app's first start: the launcher shows a four-page guide, only the last page offers
 * the start button, and that button opens login and ends the launcher. A second launch goes
 * straight to login. A screenshot of the first screen is written to a file.
 */
package com.welleno.chm_teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welleno.chm_teacher.Backend;
import com.welleno.chm_teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the launcher's first run shows the guide, its last page leads to login, the next launch skips it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstRunShowsGuideThenLogin() throws Exception {
        Backend.server();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = start.findViewById(R.id.start_vp);
        assertEquals(4, pager.getAdapter().getCount());
        screenshot(start.getWindow().getDecorView(), new File("target/start.png"));
        // The start button is hidden on the first guide page.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.btn_start).getVisibility());

        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = null;
        // The pager's child order is not page order, so the fragment for the last page is found by
        // its position argument.
        for (Fragment f : start.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("position") == 3) last = f.getView();
        View button = last.findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // A second launch starts login at once, so the first run's end is remembered.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    static void screenshot(View v, File out) throws Exception {
        out.getParentFile().mkdirs();
        // The bitmap takes the view's laid-out size, so the view must already be set up.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }
}
