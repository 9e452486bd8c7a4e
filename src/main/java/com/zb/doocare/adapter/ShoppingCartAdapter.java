package com.zb.doocare.adapter;

import android.widget.ListView;

import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.fragment.ShoppingCartFragment;

import java.util.List;

/**
 * The cart tab's cart list: SCAdapter's rows and callbacks, built from the fragment.
 */
public class ShoppingCartAdapter extends SCAdapter {

	public ShoppingCartAdapter(ShoppingCartFragment fragment, List<ShopCart> lists,
			Callback callback, ListView listView) {
		super(fragment.getActivity(), lists, callback, listView);
	}

	public interface Callback extends SCAdapter.Callback {
	}

}
