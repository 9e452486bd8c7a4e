/*
 * Adds nothing to ProductAdapter; it takes the SearchActivity as context and passes the
 * pull-to-refresh list view to the base constructor.
 */
package com.zb.doocare.adapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zb.doocare.activity.SearchActivity;
import com.zb.doocare.bean.Product;

import java.util.List;

/**
 * Search results: the product row of ProductAdapter.
 */
public class SearchAdapter extends ProductAdapter {

	public SearchAdapter(SearchActivity activity, List<Product> lists, PullToRefreshListView lv) {
		super(activity, lists, lv);
	}

}
