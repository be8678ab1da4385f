/*
 * Banner of swipeable images with page-indicator dots. setImageResources builds one ImageView and
 * one dot per url and passes image loading and clicks to the caller's listener. It then installs a
 * pager adapter over those fixed views, and the constructor's page listener keeps the dots in step
 * through selectDot.
 */
package com.welleno.chm_teacher.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welleno.chm_teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager of images with a row of dots marking the current page. Images are loaded
 * only through the listener's displayImage.
 */
public class ImageCycleView extends LinearLayout {

	private ViewPager mPager;
	private LinearLayout mDots;

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root adds the layout's views directly into this LinearLayout.
		LayoutInflater.from(context).inflate(R.layout.widget_image_cycle, this);
		mPager = (ViewPager) findViewById(R.id.image_cycle_pager);
		mDots = (LinearLayout) findViewById(R.id.image_cycle_dots);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * Replaces all pages and dots with one image per url and shows the first.
	 */
	public void setImageResources(ArrayList<String> imageUrls, final ImageCycleViewListener listener) {
		final List<ImageView> views = new ArrayList<ImageView>();
		mDots.removeAllViews();
		// Dots are 8 dp; at density 2, for example, that is 16 px, with 8 px margins on each side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < imageUrls.size(); i++) {
			// Each click reports the index captured here, which matches the url's position in
			// imageUrls.
			final int position = i;
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(position, v);
				}
			});
			// listener.displayImage is called at once for every url, so listener must not be null.
			listener.displayImage(imageUrls.get(i), iv);
			views.add(iv);

			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			// Each dot gets its own GradientDrawable, because selectDot recolours it in place.
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			dot.setBackground(circle);
			mDots.addView(dot, lp);
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The adapter serves the same prebuilt views: each is added on instantiate,
				// removed on destroy and matched by identity.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Highlights the first dot to match page 0. With no urls there are no dots, and nothing
		// changes.
		selectDot(0);
	}

	private void selectDot(int position) {
		// The current dot is opaque white; the others are white at half alpha (0x80).
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((GradientDrawable) mDots.getChildAt(i).getBackground()).setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
		}
	}

	public static interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}
}
