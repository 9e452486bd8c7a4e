/*
 * Lists products recommended for a product: the category id from the fragment arguments goes into
 * the request built in setData, and updateListView shows the result or a fallback text view.
 * onCreateView reads the arguments, and onActivityCreated then finds the views before starting the
 * request, so updateListView has a list and a text view to work on. Tapping a row sends that
 * Product to ProductDetailActivity under PRODUCT_KEY.
 */
package com.zb.doocare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.activity.ProductDetailActivity;
import com.zb.doocare.adapter.RelatedAdapter;
import com.zb.doocare.bean.Product;
import com.zb.doocare.biz.RelatedBiz;

import java.util.List;

/**
 * 相关推荐.<br>
 * 
 */
public class RelatedRecommendationFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private View rootView;
	private ListView lv;
	private List<Product> lists;
	private TextView tv;
	private int goodsid, catId;
	private Bundle bundle;
	/**
	 * 传递到商品详情的数据包.<br>
	 */
	public static final String PRODUCT_KEY = "SLIDINGMENU_PRODUCT_TO_DETAIL";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_related_recommendation,
				null);
		// Arguments must be set, and a missing key reads as 0. Only catId feeds the request, so
		// catId 5 gives ...&cate_id=5.
		bundle = getArguments();
		goodsid = bundle.getInt("productId");
		catId = bundle.getInt("cartid");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setData();
	}

	private void initViews() {
		lv = (ListView) rootView.findViewById(R.id.listView_related);
		// The ListView has no header rows, so tap positions index lists directly.
		lv.setOnItemClickListener(this);
		tv = (TextView) rootView.findViewById(R.id.textView1_noRela);
	}

	private void setData() {
		String pathString = "http://203.0.113.10/doocare/post.php?act=linkgoods2&cate_id="+catId;
		// The request is started once per onActivityCreated; its result reaches this fragment only
		// through the public updateListView.
		new RelatedBiz(this).execute(pathString);
	}

	public void updateListView(List<Product> result) {
		lists = result;
		// Null and empty results both fall back to the text view; setEmptyView shows it while the
		// list has no adapter or an empty one.
		if (lists!=null) {
			if(!lists.isEmpty()){
				RelatedAdapter adapter = new RelatedAdapter(this, lists, lv);
				lv.setAdapter(adapter);
			}else{
				tv.setVisibility(View.VISIBLE);
				tv.setGravity(Gravity.CENTER);
				lv.setEmptyView(tv);				
			}
		} else {
				tv.setVisibility(View.VISIBLE);
				tv.setGravity(Gravity.CENTER);
				lv.setEmptyView(tv);			
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// lists is non-null and filled whenever rows exist, because rows come only from an adapter
		// over a non-empty result.
		Product product = lists.get(pos);
		Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
		// The Product goes into the intent whole, which requires it to be Serializable or
		// Parcelable for this putExtra overload.
		intent.putExtra(PRODUCT_KEY, product);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);

	}

}
