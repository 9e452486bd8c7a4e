/*
 * Shows the brands in a grid and opens the product screen for a tapped brand. onActivityCreated
 * looks up the grid and starts BrandBiz with this fragment, and onUpdate takes the resulting list
 * to bind the adapter and click handler. For that reason the grid must be found before onUpdate
 * runs.
 */
package com.zb.doocare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.activity.ProductActivity;
import com.zb.doocare.adapter.BrandAdapter;
import com.zb.doocare.bean.Brand;
import com.zb.doocare.biz.BrandBiz;

import java.util.List;

public class BrandFragment extends Fragment {

	private GridView gView;// 品牌
	private BrandAdapter adapter;
	private List<Brand> brands;// 品牌集合
	private View view;
	private static final boolean DEVELOPER = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// DEVELOPER is a compile-time true, so every creation installs a StrictMode policy that
		// detects all thread violations and only logs them.
		if (DEVELOPER) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectAll().penaltyLog().build());
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_brand, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		gView = (GridView) view.findViewById(R.id.gridView1);

		String path = "http://203.0.113.10/doocare/post.php?act=getbrand";
		new BrandBiz(BrandFragment.this).execute(path);
	}

	/**
	 * 更新品牌显示界面
	 */
	public void onUpdate(List<Brand> result) {
		brands = result;
		// A null list changes nothing on screen; only an empty one shows the toast.
		if (result != null) {
			if (result.isEmpty()) {
				Toast.makeText(getActivity(), "暂无品牌", Toast.LENGTH_SHORT).show();
			} else {
				adapter = new BrandAdapter(BrandFragment.this, brands, gView);
				gView.setAdapter(adapter);
				gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 获取点击到的品牌信息
						Brand brand = (Brand) gView
								.getItemAtPosition(position);
						// 创建一个Intent对象,并且指定需要跳转到的Activity
						Intent intent = new Intent(getActivity(),
								ProductActivity.class);
						// 把对应的brand对象传递过去
						intent.putExtra("BRAND", brand);
						// The brand is sent whole under BRAND, which requires Brand to be
						// Serializable or Parcelable, and its name is sent separately under name.
						intent.putExtra("name", brand.getName());

						// overridePendingTransition must follow startActivity directly to apply
						// the slide animation to this switch.
						startActivity(intent);
						// 执行自定义的切换动画
						getActivity().overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				});
			}
		}
	}

}
