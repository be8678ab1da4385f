/*
 * Feeds a view pager with banner fragments that cycle through three image resources. It reports a
 * very large page count so that paging appears endless.
 */
package com.welleno.chm_teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.fragments.BannerFragment;

public class home_banner extends FragmentPagerAdapter{

    private int[] resID = new int[]{
            R.mipmap.a1,
            R.mipmap.a2,
            R.mipmap.a3

    };

    public home_banner(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        // For example, position 4 gives 4 % 3 = 1, the second image, so the images repeat every
        // three pages.
        int p = position % resID.length; //取模显示
        // Builds a new fragment on each call and gives it only the chosen image id.
        BannerFragment bannerFragment = new BannerFragment();
        bannerFragment.setImg(resID[p]);
        return bannerFragment;
    }

    @Override
    public int getCount() {
        return 100000;
        //返回要显示的图片计个数，这里返回个大点的值，为了给用户一个伪无限循环的感觉
    }
}
