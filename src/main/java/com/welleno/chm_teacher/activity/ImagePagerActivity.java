/*
 * Swipe-through viewer for the image addresses in the "image_urls" extra, opening at the
 * "image_index" page. Each page is a fresh ImageView filled through ImageLoaderUtils, with
 * R.drawable.logo2 passed as well. The view is removed when the pager drops that page.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.util.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * 图片浏览
 */
public class ImagePagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // Final so the anonymous adapter can read it; its size is the page count.
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        ViewPager viewPager = (ViewPager) findViewById(R.id.image_vp);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                ImageLoaderUtils.initImage(ImagePagerActivity.this, urls.get(position), imageView, R.drawable.logo2);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are never reused, because each instantiateItem call builds a new
                // ImageView.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an index past the last page to the last page. Without the extra, the
        // viewer opens on the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }
}
