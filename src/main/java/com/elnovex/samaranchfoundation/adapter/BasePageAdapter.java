/*
 * Feeds a fragment pager from two parallel lists: page i shows fragments[i] under the title
 * tabs[i], using the activity's support fragment manager.
 */
package com.elnovex.samaranchfoundation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 分页适配器，标签标题与 Fragment 一一对应
 */
public class BasePageAdapter extends FragmentPagerAdapter {
	private List<String> tabs;
	private ArrayList<Fragment> fragments;

	public BasePageAdapter(FragmentActivity activity, List<String> tabs, ArrayList<Fragment> fragments) {
		super(activity.getSupportFragmentManager());
		this.tabs = tabs;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes only from fragments, so tabs must be at least as long, or
		// getPageTitle throws for the extra positions.
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position);
	}
}
