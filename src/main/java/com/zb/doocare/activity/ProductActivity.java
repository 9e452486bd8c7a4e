/*
 * Shows a pull-to-refresh list of products for a category, a brand or a URL, each read from the
 * launching intent. getData builds the first-page request, hands it to ProductBiz and shows a
 * spinner. updateListView stores a result list, builds the adapter over it and cancels that
 * spinner. Pulling up raises addNum by ten and runs FinishRefresh, which fetches and parses the
 * next page off the UI thread and appends it to the same lists in onPostExecute. Pulling down
 * resets paging through getData, and tapping a row opens ProductDetailActivity with that Product.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zb.doocare.R;
import com.zb.doocare.adapter.ProductAdapter;
import com.zb.doocare.bean.Brand;
import com.zb.doocare.bean.Product;
import com.zb.doocare.biz.ProductBiz;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private String name;
	private TextView title;
	private PullToRefreshListView lv;
	/**
	 * Replaced by updateListView and appended to by FinishRefresh.onPostExecute; the adapter is
	 * built over whichever list object is current, so appends appear after notifyDataSetChanged.
	 */
	private List<Product> lists = new ArrayList<Product>();
	/**
	 * Extra key under which onItemClick passes the tapped Product to the detail screen.
	 */
	public static final String PRODUCT_KEY = "SLIDINGMENU_PRODUCT_TO_DETAIL";

	private ProductAdapter adapter;

	private ProgressDialog pd;				//进度框
	private int pageNum;					//每页显示条目数
	/**
	 * Reset to 0 by getData and raised by 10 on each pull-up, so the second pull-up sends num=20
	 * with limit=10.
	 */
	private int addNum;						//加载条目数
	/**
	 * Overwritten from smID or the Brand each time a request path is built; it is read only while
	 * building that path.
	 */
	private int id;							//传入参数（如品牌ID，小类ID等）
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		intent = getIntent();
		name = intent.getStringExtra("name");
		initViews();
		getData();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title);
		title.setText(name);
		lv = (PullToRefreshListView) findViewById(R.id.lvProduct);
		// 设置为两端上拉/下拉
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置刷新的标签
		this.setStyle();
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// getData also resets pageNum and addNum, so the next pull-up asks for num=10
				// again.
				getData();// 重新加载第一页
				// Given no URL, this task adds no rows, but its onPostExecute still ends the
				// pull-down header.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//每次上拉，加载数增加10条
				addNum += 10;
				//下面分3类情况进行请求地址拼接

				if (intent.getStringExtra("url") == null) {
					// The url extra is checked first, then a non-zero smID, then BRAND; if none is
					// present, no request is sent on pull-up.
					if (intent.getIntExtra("smID", 0) != 0) {//分类ID
						id = intent.getIntExtra("smID", 0);
						// With smID 5 on the first pull-up, this ends in cate=5&limit=10&num=10.
						String path = "http://203.0.113.19/doocare/post.php?"
								+ "act=getList&cate=" + id + "&limit="
								+ pageNum + "&num=" + addNum;
						new FinishRefresh().execute(path);
					} else {
						if (intent.getSerializableExtra("BRAND") != null) {//品牌ID
							Brand b = (Brand) intent.getSerializableExtra("BRAND");
							id = b.getId();
							String path = "http://203.0.113.19/doocare/post.php?act"
									+ "=getList&cate=&brand="
									+ id
									+ "&limit="
									+ pageNum
									+ "&num="
									+ addNum;
							new FinishRefresh().execute(path);
						}
					}
				} else {
					String url = intent.getStringExtra("url");//直接传入的URL
					// Parameters are appended with &, so the passed url must already carry a query
					// string.
					String path = url + "&limit=" + pageNum + "&num=" + addNum;
					new FinishRefresh().execute(path);
				}

			}
		});

	}

	private void setStyle() {
		// The (true, false) proxy reaches only the pull-down header and (false, true) only the
		// pull-up footer, so each end gets its own labels.
		ILoadingLayout startLabels = lv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 下拉的时候显示
		startLabels.setRefreshingLabel("正在刷新...");// 正在刷新的时候显示
		startLabels.setReleaseLabel("放开刷新...");// 放开的时候显示

		ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开加载...");
	}

	// 数据请求
	private void getData() {

		// Both counters are reset here, so every reload starts again from the first page.
		pageNum = 10;
		addNum = 0;// 重新加载第一页时分页从头开始

		if (intent.getStringExtra("url") == null) {//无直接传入ＵＲＬ

			if (intent.getIntExtra("smID", 0) != 0) {//小类ID
				id = intent.getIntExtra("smID", 0);
				String path = "http://203.0.113.19/doocare/post.php?"
						+ "act=getList&cate=" + id + "&limit=" + pageNum
						+ "&num=";
				new ProductBiz(this).execute(path);

			} else {
				if (intent.getSerializableExtra("BRAND") != null) {//品牌ID
					Brand b = (Brand) intent.getSerializableExtra("BRAND");
					id = b.getId();
					String path = "http://203.0.113.19/doocare/post.php?"
							+ "act=getList&cate=&brand=" + id + "&limit="
							+ pageNum + "&num=";
					new ProductBiz(this).execute(path);// 获取产品列表数据
				}
			}

		} else {
			String url = intent.getStringExtra("url");//直接传入的URL
			String path = url + "&limit=" + pageNum + "&num=";
			new ProductBiz(this).execute(path);

		}

		// updateListView cancels this dialog on every branch, so it relies on pd being assigned
		// here.
		pd = new ProgressDialog(this);
		pd.setCancelable(true);
		pd.setMessage("正在加载，请稍后......");
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ProductActivity.this.finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		}

	}

	// 点击下面listView的条目跳转
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// The Product is fetched by position from the inner ListView, whose adapter is backed by
		// lists.
		Product p = (Product) lv.getRefreshableView().getItemAtPosition(
				position);
		Intent intent = new Intent(this, ProductDetailActivity.class);
		intent.putExtra(PRODUCT_KEY, p);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * FinishRefresh appends to the list stored here (an empty one when the load failed). A null or
	 * empty result shows "暂无数据" as the empty view, and the progress dialog is cancelled on every
	 * branch.
	 */
	public void updateListView(List<Product> lists) {
		// Later pages from FinishRefresh are appended to whatever list is stored here.
		this.lists = lists;
		if (lists != null) {
			if (lists.isEmpty()) {
				TextView tv = new TextView(this);
				tv.setText("暂无数据");
				lv.setEmptyView(tv);
				pd.cancel();
			} else {
				// The adapter wraps this same list object, so later appends through lists reach
				// it.
				adapter = new ProductAdapter(this, lists, lv);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(this);
				pd.cancel();
			}
		} else {
			// A fresh list replaces null so that lists.addAll in onPostExecute has a target.
			this.lists = new ArrayList<Product>();
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setText("暂无数据");
			lv.setEmptyView(tv);
			pd.cancel();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.product, menu);
		return true;
	}

	// 上拉/下拉刷新
	private class FinishRefresh extends AsyncTask<String, String, List<Product>> {

		@Override
		protected List<Product> doInBackground(String... params) {
			try {
				// Each background load waits three seconds before sending the request.
				Thread.sleep(3000);
				String path = params[0];
				List<Product> list = new ArrayList<Product>();
				// 根据拼接好的URL去请求数据
				HttpResponse resp = HttpUtils.send(0, path, null);
				if (resp != null) {
					String json = EntityUtils.toString(resp.getEntity());
					JSONObject obj = new JSONObject(json);
					if (obj != null) {
						int code = obj.getInt("code");
						String message = obj.getString("message");
						// Only code 1 together with the message "成功" counts as success; any other
						// reply returns null, and nothing is appended.
						if (code == 1 && message != null
								&& message.equals("成功")) {
							JSONArray ary = obj.getJSONArray("data");
							for (int i = 0; i < ary.length(); i++) {
								JSONObject obj1 = ary.getJSONObject(i);
								int goodsId = obj1.getInt("goods_id");
								int catId = obj1.getInt("cat_id");
								String name = obj1.getString("goods_name");
								String head = obj1.getString("goods_img");
								String price = obj1.getString("shop_price");
								String oldPrice = obj1
										.getString("market_price");
								String count = obj1.getString("goods_number");
								Product p = new Product();
								p.setHead(head);
								p.setTitle(name);
								p.setPrice(price);
								p.setOldPrice(oldPrice);
								p.setCatId(catId);
								p.setCount(count);
								p.setId(goodsId);
								// The page is collected here, off the list the adapter reads;
								// onPostExecute appends it on the UI thread, so pages accumulate.
								// If an element fails to parse, the task returns null and adds
								// nothing.
								list.add(p);

							}
						} else {
							return null;
						}

					} else {
						return null;
					}
				} else {
					return null;
				}

				// An empty data array yields an empty list, which appends nothing but still
				// refreshes the adapter.
				return list;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onPostExecute(List<Product> result) {
			// This is always called, even for a null result, so the pull header or footer is
			// reset. The adapter only exists once a non-empty page has arrived.
			lv.onRefreshComplete();
			if (result != null) {
				lists.addAll(result);
			}
			// 第一页为空或失败时尚未创建适配器，此时建立
			if (adapter != null) {
				// The adapter already wraps lists, so notifying it is enough to show the appended
				// page.
				adapter.notifyDataSetChanged();
			} else if (!lists.isEmpty()) {
				// Creating the adapter here covers a first load that came back empty or failed but
				// was followed by a non-empty page.
				adapter = new ProductAdapter(ProductActivity.this, lists, lv);
				lv.setAdapter(adapter);
			}
		}

	}

}
