/*
 * Maps the four pager positions to new fragments in the order home, brand, shopping cart, more.
 */
package com.zb.doocare.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zb.doocare.fragment.BrandFragment;
import com.zb.doocare.fragment.HomeFragment;
import com.zb.doocare.fragment.MoreFragment;
import com.zb.doocare.fragment.ShoppingCartFragment;

/**
 * The four main tabs: home, brands, shopping cart, more.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new HomeFragment();
		case 1:
			return new BrandFragment();
		case 2:
			return new ShoppingCartFragment();
		default:
			// Any position other than 0 to 2 yields MoreFragment; with getCount 4 that is position
			// 3.
			return new MoreFragment();
		}
	}

	@Override
	public int getCount() {
		return 4;
	}

}
