/*
 * Backs a ViewPager with fragments supplied in order through addFragment, which also records a
 * title for each fragment in a parallel list. getItem and getCount read the fragment list
 * directly, so a page's position is its insertion index.
 */
package com.belreria.toureazy.main.adapters;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsAdapter extends android.support.v13.app.FragmentPagerAdapter {
	private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();

	public FragmentTabsAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return POSITION_NONE;

    }

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);

        titles.add(title);

    }
}
