/*
 * Builds a horizontal row of equal-width tabs, one for each page of a ViewPager, and keeps the tab
 * of the current page selected. setViewPager reads titles from the PagerAdapter and reads icons
 * and backgrounds from the same adapter cast to IconAndBackgroundPagerAdapter, so the pager's
 * adapter must implement both. It also registers this view as a page-change listener, and
 * onPageSelected then moves the selected state. A click on a tab sets the pager's current item
 * through the stored viewPager field.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 绑定的一排 Tab（标题 + 图标 + 可选背景）。点击 Tab 切换页面，当前页的 Tab 处于选中状态。
 */
public class CliuTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;

	public CliuTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * The pager must already have an adapter. Each call clears the old tabs and builds new ones.
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		PagerAdapter adapter = pager.getAdapter();
		IconAndBackgroundPagerAdapter iconAdapter = (IconAndBackgroundPagerAdapter) adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The index is copied into a final local so that each click listener keeps its own
			// page index.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// The icon goes in the top compound-drawable slot, above the title.
			tab.setCompoundDrawablesWithIntrinsicBounds(0, iconAdapter.getIconResId(i), 0, 0);
			int background = iconAdapter.getBackGroundResId(i);
			// A value of 0 means no background, so the TextView keeps its default.
			if (background != 0) {
				tab.setBackgroundResource(background);
			}
			tab.setClickable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// A width of 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Selection is set once here because the listener only reports later page changes.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// When position is in range, exactly one tab is selected. An out-of-range position
			// deselects every tab.
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
