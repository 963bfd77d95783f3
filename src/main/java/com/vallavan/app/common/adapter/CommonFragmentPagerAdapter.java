/*
 * Feeds a ViewPager from a list of fragments: page i is fragment i of the list, and the page count
 * is the list's size.
 */
package com.vallavan.app.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages through the given fragments, one tab each. */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> mFragments;

	public CommonFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list reference is stored as given, so it should hold every fragment before the pager
		// asks for pages.
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
