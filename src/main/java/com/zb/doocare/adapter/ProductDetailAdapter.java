/*
 * Supplies the three pages of a product detail pager: description, customer evaluations and
 * related recommendations. Each page is a new fragment built when the pager asks for it. Every
 * page receives the same two arguments: the product id under "productId" and catId under "cartid".
 */
package com.zb.doocare.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zb.doocare.fragment.CustomerEvaluationFragment;
import com.zb.doocare.fragment.DetailDescriptionFragment;
import com.zb.doocare.fragment.RelatedRecommendationFragment;

public class ProductDetailAdapter extends FragmentPagerAdapter {
	private int goodsid;
	private int catId;
	public ProductDetailAdapter(FragmentManager fm,int id,int catId) {
		super(fm);
		this.goodsid = id;
		this.catId = catId;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		// Any position other than 0, 1 or 2 returns null. getCount keeps the pager within that
		// range.
		if (position == 0) {
			f = new DetailDescriptionFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("productId", goodsid);
			bundle.putInt("cartid", catId);
			f.setArguments(bundle);
		} else if (position == 1) {
			f = new CustomerEvaluationFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("productId", goodsid);
			bundle.putInt("cartid", catId);
			f.setArguments(bundle);
		} else if (position == 2) {
			f = new RelatedRecommendationFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("productId", goodsid);
			bundle.putInt("cartid", catId);
			f.setArguments(bundle);
		}
		return f;
	}

	@Override
	public int getCount() {
		// This count must match the number of branches in getItem.
		return 3;
	}

	/**
	 * Both overrides only delegate to FragmentPagerAdapter, which keeps and reattaches the
	 * fragments it has already made.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

}
