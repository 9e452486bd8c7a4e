package com.zb.doocare.adapter;

import android.widget.ListView;

import com.zb.doocare.bean.Product;
import com.zb.doocare.fragment.RelatedRecommendationFragment;

import java.util.List;

/**
 * Related products on the detail screen: the product row of ProductAdapter.
 */
public class RelatedAdapter extends ProductAdapter {

	public RelatedAdapter(RelatedRecommendationFragment fragment, List<Product> lists, ListView lv) {
		super(fragment.getActivity(), lists, lv);
	}

}
