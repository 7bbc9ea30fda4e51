/*
 * Shows four tabbed pages in a ViewPager, each a TestFragment made from one CONTENT entry, and
 * binds a CliuTabPageIndicator that reads titles and icons from the same adapter. onCreate
 * inflates the layout, sets the adapter on the pager, and only then passes the pager to the
 * indicator.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.mitano.bida.cliu.wallpaperstore.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.viewpagerindicator.CliuTabPageIndicator;
import com.viewpagerindicator.IconAndBackgroundPagerAdapter;

public class SampleTabsWithIcons extends FragmentActivity
{
	/**
	 * CONTENT and ICONS are matched by index: tab 1 gets the title "CAMERA" and the second
	 * drawable, so both arrays need the same length.
	 */
	private static final String[] CONTENT = new String[]
	{ "Calendar", "Camera", "Alarms", "Location", };
	private static final int[] ICONS = new int[]
	{ R.drawable.customer_profile_detail_basic_info,
			R.drawable.customer_profile_detail_version_price,
			R.drawable.customer_profile_detail_sale_record,
			R.drawable.customer_profile_detail_visit_record, };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_tabs);
		FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		CliuTabPageIndicator indicator = (CliuTabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	class GoogleMusicAdapter extends FragmentPagerAdapter implements IconAndBackgroundPagerAdapter
	{
		public GoogleMusicAdapter(final FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(final int position)
		{
			// getCount returns 4, so positions run from 0 to 3 and the modulo leaves them
			// unchanged; for example, position 2 gives a TestFragment for "Alarms".
			return TestFragment.newInstance(CONTENT[position % CONTENT.length]);
		}

		@Override
		public CharSequence getPageTitle(final int position)
		{
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getIconResId(final int index)
		{
			// Indexes ICONS directly without a modulo, so ICONS must have at least as many entries
			// as CONTENT.
			return ICONS[index];
		}

		@Override
		public int getCount()
		{
			return CONTENT.length;
		}

		@Override
		public int getBackGroundResId(int index) {
			// Returns 0 for every tab.
			return 0;
		}
	}
}
