/*
 * Adds nothing to ProductAdapter; it only narrows the context to MyCollectionActivity and passes
 * the list and view through.
 */
package com.zb.doocare.adapter;

import android.widget.ListView;

import com.zb.doocare.activity.MyCollectionActivity;
import com.zb.doocare.bean.Product;

import java.util.List;

/**
 * Collected products: the product row of ProductAdapter.
 */
public class MyCollectionAdapter extends ProductAdapter {

	public MyCollectionAdapter(MyCollectionActivity activity, List<Product> lists, ListView lv) {
		super(activity, lists, lv);
	}

}
