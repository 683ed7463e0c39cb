/*
 * Feeds a view pager its pages from the fragment list given at construction, so page count and
 * content come straight from that list.
 */
package com.alverio.school.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

	ArrayList<Fragment> fragments;

	public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments=fragments;
	}

	/**
	 * Call after changing the shared list so the pager re-reads its page count.
	 */
	public void refresh(){
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
