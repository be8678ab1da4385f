/*
 * Builds one text tab per page of a ViewPager inside a horizontally scrolling row. It colours the
 * current tab and scrolls it toward the centre of the view. setViewPager must be called after the
 * pager has its adapter. It creates the tabs, sends tab clicks to setCurrentItem, and routes page
 * changes back into select.
 */
package com.welleno.chm_teacher.Tabs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.chm_teacher.R;

/**
 * Row of tabs, one per page title of a ViewPager. The selected tab follows the pager, and tapping
 * a tab shows its page.
 */
public class TabPagerIndicator extends HorizontalScrollView {

	private LinearLayout mTabs;

	public TabPagerIndicator(Context context) {
		this(context, null);
	}

	public TabPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the row when the tabs are narrower than the view; the weight of
		// 1 on each tab then shares the spare width evenly.
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final ViewPager pager) {
		mTabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// 12 dp of side padding converted to pixels; for example, 36 px at density 3.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so that each click listener keeps its own page index.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(16);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		// Added, not set: the callers set their own OnPageChangeListener afterwards.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Colours the tab for the page already showing, because onPageSelected fires only on later
		// changes.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		int blue = getResources().getColor(R.color.blue);
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? blue : 0xFF666666);
		}
		// getChildAt gives null for an index with no tab; in that case select only recolours and
		// skips the scroll.
		View tab = mTabs.getChildAt(position);
		if (tab != null) {
			// Centres the tab in the view: a 200 px tab at left 800 in a 1000 px view gives 800 -
			// 400 = 400. HorizontalScrollView clamps targets that fall outside its scroll range.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
