/*
 * Builds one ListingFragment per tab up front from parallel title, category and url arrays, and
 * hands them to the pager by position. The tab count comes from title, so category and url must be
 * at least as long.
 */
package com.belneza.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belneza.fragment.ListingFragment;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Filled eagerly in the constructor. getItem returns these same instances rather than creating
	 * new ones.
	 */
	private ListingFragment [] listingFragment;
	
	private String [] title;
	private String [] url;
	
	public MainFragmentPagerAdapter(FragmentManager fm, String [] title,String [] category, String [] url) {
		super(fm);
		this.title = title;
		this.url = url;
		listingFragment = new ListingFragment[title.length];
		for (int i=0;i<title.length;i++) {
			listingFragment[i] = ListingFragment.newInstance(i, title[i], category[i], url[i]);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return listingFragment[position];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Tab labels are shown upper-cased. The title array itself is left as given.
		return title[position].toUpperCase();
	}

	@Override
	public int getCount() {
		return title.length;
	}
}
