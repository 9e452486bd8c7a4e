/*
 * Product search screen: a keyword button and three attribute filters (ishot, isbest, isnew) each
 * build a search URL and hand it to SearchBiz. updateListView installs a result list into a
 * pull-to-refresh list and switches between the results panel and the rlColor panel. Paging state
 * lives in fields: pageNum is the page size sent as limit, addNum the offset sent as num, and type
 * the last filter chosen. Pulling up runs FinishRefresh, which fetches a page in the background
 * and appends it to lists, so updateListView must have set lists and adapter first.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zb.doocare.R;
import com.zb.doocare.adapter.SearchAdapter;
import com.zb.doocare.bean.Product;
import com.zb.doocare.biz.SearchBiz;
import com.zb.doocare.util.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText et;
	public static final String PRODUCT_KEY = "SLIDINGMENU_PRODUCT_TO_DETAIL";
	private RelativeLayout rlColor, rl_list;
	private TextView is_best, is_new, is_hot;
	private List<Product> lists;
	private PullToRefreshListView lv;
	private SearchAdapter adapter;
	private ProgressDialog pd;
	int pageNum = 10;
	private String type;
	private Button search;
	private int addNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
	}

	private void initViews() {
		et = (EditText) findViewById(R.id.editText_search);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Consumes only Enter key events, so pressing Enter does nothing further; a search
				// starts only from the button or one of the filters.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				} else {
					return false;
				}
			}
		});
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String con = et.getText().toString().trim();
				if (TextUtils.isEmpty(con)) {
					rlColor.setVisibility(View.VISIBLE);
					rl_list.setVisibility(View.GONE);
				}
			}
		});
		rl_list = (RelativeLayout) findViewById(R.id.rl_list);
		search = (Button) findViewById(R.id.button_search);
		rlColor = (RelativeLayout) findViewById(R.id.rlColor);
		is_best = (TextView) findViewById(R.id.textView_jingpin);
		is_new = (TextView) findViewById(R.id.textView_xinpin);
		is_hot = (TextView) findViewById(R.id.TextView_rexiao);
		search.setOnClickListener(this);
		is_best.setOnClickListener(this);
		is_new.setOnClickListener(this);
		is_hot.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.listView_search);
		lv.setOnItemClickListener(this);
		// BOTH enables pull-down and pull-up; setStyle labels the two loading layouts and attaches
		// the listener for each direction.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		setStyle();
	}

	private void setStyle() {
		// (true, false) selects the top pull-down loading layout; (false, true) below selects the
		// bottom pull-up one.
		ILoadingLayout startLabels = lv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new FinishRefresh().execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Worked paging: after updateListView resets addNum to 0, the first pull-up
				// requests num=10&limit=10 and the second num=20&limit=10.
				addNum = addNum+10;
				String conteString = et.getText().toString().trim();
				// An empty keyword continues the last filter by sending attr=type with no
				// keywords. Otherwise it continues a keyword search with attr left blank,
				// mirroring the URLs onClick builds.
				if(conteString.equals("")){
					String path1 = "http://203.0.113.1/doocare/post.php?act=search"
							+ "&attr=" + type + "&keywords=" +"" +
							"&num="+addNum+"&limit="+pageNum;
					new FinishRefresh().execute(path1);
				}else{
					String path = "http://203.0.113.1/doocare/post.php?act=search"
							+ "&attr=" + "" + "&keywords="+encode(conteString)+
							"&num="+addNum+"&limit="+pageNum;
					new FinishRefresh().execute(path);
				}
			}
		});
	}

	/**
	 * 对URL参数进行编码
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 下拉/上拉时加载数据并结束刷新
	 * 
	 */
	private class FinishRefresh extends
			AsyncTask<String, String, List<Product>> {
		@Override
		protected List<Product> doInBackground(String... params) {
			List<Product> list = null;
			try {
				Thread.sleep(3000);
				String path = params[0];
				HttpResponse resp = HttpUtils.send(0, path, null);
				if (resp != null) {
					String s = EntityUtils.toString(resp.getEntity());
					JSONObject jo = new JSONObject(s);
					if (jo != null) {
						int code = jo.getInt("code");
						String info = jo.getString("message");
						if (code == 1 && info != null && info.equals("成功")) {
							// 新的一页先放进自己的列表，由onPostExecute在UI线程追加
							list = new ArrayList<Product>();
							JSONArray ary = jo.getJSONArray("data");
							// Each element of data becomes one Product; a missing or mistyped key
							// throws, and the catch below then returns the items parsed before it.
							for (int j = 0; j < ary.length(); j++) {
								JSONObject obj = ary.getJSONObject(j);
								int goodsId = obj.getInt("goods_id");
								int catId = obj.getInt("cat_id");
								String name = obj.getString("goods_name");
								String head = obj.getString("goods_img");
								String price = obj.getString("shop_price");
								String oldPrice = obj.getString("market_price");
								String count = obj.getString("goods_number");
								Product p = new Product();
								p.setHead(head);
								p.setTitle(name);
								p.setPrice(price);
								p.setOldPrice(oldPrice);
								p.setCatId(catId);
								p.setCount(count);
								p.setId(goodsId);
								list.add(p);
							}
							return list;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Product> result) {
			// Stops the refresh indicator whether or not data arrived, then appends the page to
			// the list the adapter already shows and redraws it.
			lv.onRefreshComplete();
			if (result != null) {
				lists.addAll(result);
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		// The progress dialog is shown before branching; the empty-keyword branch cancels it at
		// once, and updateListView cancels it when results are delivered.
		pd = new ProgressDialog(this);
		pd.setCancelable(true);
		pd.setMessage("正在加载，请稍后......");
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.button_search:
			String content = et.getText().toString().trim();
			if (content.equals("")) {
				rlColor.setVisibility(View.VISIBLE);
				pd.cancel();
				Toast.makeText(this, "请输入内容", 0).show();
			} else {
				// A fresh keyword search sends attr blank and num empty; a keyword "red tea" goes
				// out as keywords=red+tea.
				String path = "http://203.0.113.1/doocare/post.php?act=search"
						+ "&attr=" + "" + "&keywords="+encode(content)+"&limit="+pageNum+"&num="+"";
				new SearchBiz(this).execute(path);
			}
			break;
		case R.id.TextView_rexiao:
			// type is kept so that pull-up paging with an empty keyword repeats this filter.
			type = "ishot";
			String path3 = "http://203.0.113.1/doocare/post.php?act=search"
					+ "&attr=" + type + "&keywords="+""+"&limit="+pageNum+"&num="+"";
			new SearchBiz(this).execute(path3);
			break;
		case R.id.textView_jingpin:
			type = "isbest";
			String path1 = "http://203.0.113.1/doocare/post.php?act=search"
					+ "&attr=" + type + "&keywords="+""+"&limit="+pageNum+"&num="+"";
			new SearchBiz(this).execute(path1);
			break;
		case R.id.textView_xinpin:
			type = "isnew";
			String path2 = "http://203.0.113.1/doocare/post.php?act=search"
					+ "&attr=" + type + "&keywords="+""+"&limit="+pageNum+"&num="+"";
			new SearchBiz(this).execute(path2);
			break;
		default:
			break;
		}
	}

	/*
	 * 查看商品详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Resolves the row through the inner ListView, the same view that reported position, so
		// any header row the pull-to-refresh list adds is counted consistently.
		Product p = (Product) lv.getRefreshableView()
				.getItemAtPosition(position);
		Intent intent = new Intent(this, ProductDetailActivity.class);
		intent.putExtra(PRODUCT_KEY, p);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 将Listview填充数据并调整UI界面
	 * 
	 * @param lists
	 */
	public void updateListView(List<Product> lists) {
		// Replaces lists, which FinishRefresh later appends to through the adapter built below.
		this.lists = lists;
		addNum = 0;// 新的搜索从第一页重新分页
		// A null or empty result dismisses the dialog, shows "暂无该商品" and reveals rlColor; only a
		// non-empty list creates a new adapter and shows the results panel.
		if (lists != null) {
			if (!lists.isEmpty()) {
				adapter = new SearchAdapter(SearchActivity.this, lists, lv);
				Log.i("TAG", "--------setadapter前");
				lv.setAdapter(adapter);
				rl_list.setVisibility(View.VISIBLE);
				rlColor.setVisibility(View.GONE);
				pd.cancel();
				Log.i("TAG", "--------setadapter后");
			} else {
				pd.cancel();
				Toast.makeText(this, "暂无该商品", 0).show();
				rlColor.setVisibility(View.VISIBLE);
			}
		} else {
			pd.cancel();
			Toast.makeText(this, "暂无该商品", 0).show();
			rlColor.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}

}
