/*
 * Shows a product's detail attributes in a list, fetched by ProductDesBiz using the product id
 * taken from the fragment arguments. onActivityCreated finds the views before starting the task,
 * so updateListView can bind them when the list arrives.
 */
package com.zb.doocare.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.adapter.ProductDesAdapter;
import com.zb.doocare.bean.Description;
import com.zb.doocare.biz.ProductDesBiz;

import java.util.List;

/**
 * 商品详情中的详细信息
 */
public class DetailDescriptionFragment extends Fragment {
	private View rootView;
	private Bundle bundle;
	private int id;// 商品的id
	private ListView lv;
	private TextView tv;

	private List<Description> dess;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_detail_description, null);
		bundle = this.getArguments();
		// The fragment must be given an arguments Bundle. Without a productId key, the id reads as
		// 0 and the request carries that value.
		id = bundle.getInt("productId");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setData();
	}

	private void initViews() {
		lv = (ListView) rootView.findViewById(R.id.listView_des);
		tv = (TextView) rootView.findViewById(R.id.tv_noDes);
	}

	private void setData() {

		String path = "http://203.0.113.10/doocare/post.php?act=goods_attr&goodsid="
				+ id;
		new ProductDesBiz(DetailDescriptionFragment.this)
				.execute(path);
	}
	
	// ====================更新ListView
	public void updateListView(List<Description> result) {
		dess = result;
		// Null and empty lists both make the no-description text visible, centred, and the list's
		// empty view; only a non-empty list gets a ProductDesAdapter.
		if(dess != null){
			if (dess.isEmpty()) {
				tv.setVisibility(View.VISIBLE);
				tv.setGravity(Gravity.CENTER);
				lv.setEmptyView(tv);	
			} else {
				ProductDesAdapter adapter = new ProductDesAdapter(
						DetailDescriptionFragment.this, dess);
				lv.setAdapter(adapter);
			}
		}else{
			tv.setVisibility(View.VISIBLE);			
			tv.setGravity(Gravity.CENTER);
			lv.setEmptyView(tv);	
		}

	}
}
