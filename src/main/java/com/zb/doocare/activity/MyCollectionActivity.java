/*
 * Lists the logged-in user's collected products and lets a long press remove one. getData reads
 * the login flag and userid from the "user_data" preferences; when the user is logged out it hides
 * the list and sends no request, otherwise ProductBiz fetches the list and updateListView shows
 * it. A context-menu removal queues its product in deleting and starts ReturnCodeBiz, and
 * returnStateCode pairs each reply with the oldest pending product. Tapping an item passes the
 * Product to ProductDetailActivity under PRODUCT_KEY.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.adapter.MyCollectionAdapter;
import com.zb.doocare.bean.Product;
import com.zb.doocare.biz.ProductBiz;
import com.zb.doocare.biz.ReturnCodeBiz;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends Activity implements AdapterView.OnItemClickListener {
	public static final String PRODUCT_KEY ="SLIDINGMENU_PRODUCT_TO_DETAIL";
	private ListView lv;
	private TextView tv_noCollection;
	private List<Product> lists;
	private int userid, code;
	private TextView tv;
	private ProgressDialog pd;
	private MyCollectionAdapter adapter;
	private int pos;
	// 已发出取消收藏请求、等待回复的商品(回复按请求先后到达)
	private List<Product> deleting = new ArrayList<Product>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		initViews();
		getData();
		registerForContextMenu(lv);
	}

	private void initViews() {
		tv = (TextView) findViewById(R.id.tv_collection_noLogin);
		tv_noCollection = (TextView) findViewById(R.id.textView_noCollection);
		lv = (ListView) findViewById(R.id.listView_mycollection);
		lv.setOnItemClickListener(this);
	}
	
	private void getData() {
		SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
		boolean isLogin = sp.getBoolean("is_login", false);
		// Defaults to 0 when absent; it is used only in request paths built while logged in.
		userid = sp.getInt("userid", 0);
		if (!isLogin) {
			lv.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		} else {
			String path = "http://203.0.113.10/doocare/post.php?act=getCollect&userid=" + userid;
			new ProductBiz(this).execute(path);
			// pd exists only on this logged-in path, and updateListView cancels it, so that method
			// relies on being called only after this branch has run.
			pd = new ProgressDialog(this);
			pd.setCancelable(true);
			pd.setMessage("正在加载，请稍后......");
			pd.setCanceledOnTouchOutside(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Product p = (Product) lv.getItemAtPosition(position);
		Intent intent = new Intent(this, ProductDetailActivity.class);
		intent.putExtra(PRODUCT_KEY, p);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Handles the back view: it closes the screen with the same exit animation as onBackPressed.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;

		default:
			break;
		}
	}

	public void updateListView(List<Product> result) {
		lists = result;
		// A null list and an empty list both show the no-collection text; only a non-empty list
		// gets an adapter.
		if (null != lists) {
			if (lists.isEmpty()) {
				lv.setVisibility(View.GONE);
				tv_noCollection.setVisibility(View.VISIBLE);
				pd.cancel();
			} else {
				adapter = new MyCollectionAdapter(MyCollectionActivity.this,
						lists, lv);
				lv.setAdapter(adapter);
				pd.cancel();
			}

		} else {
			lv.setVisibility(View.GONE);
			tv_noCollection.setVisibility(View.VISIBLE);
			pd.cancel();
		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_collection, menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.cancel_my_collection, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_my_collection:
			AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// The position indexes lists directly because the adapter was built from this same
			// list.
			pos = mInfo.position;
			Product p = lists.get(pos);
			// Queued before the request is sent, so the queue order matches the order of the
			// requests.
			deleting.add(p);
			int goodsid = p.getId();
			String path = "http://203.0.113.10/doocare/post.php?act=nocollect&userid=" + userid + "&goodsid=" + goodsid;
			new ReturnCodeBiz(this).execute(path);
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 *异步
	 *
	 */
	public void returnStateCode(Integer result) {
		// A null result counts as failure (code 0); only 1 means the server removed the item.
		code = result == null ? 0 : result;
		// The oldest entry is dequeued on failure too, so later replies stay matched: remove A,
		// then B, and the first reply always belongs to A.
		Product p = deleting.remove(0);
		if (code == 1) {
			// Removing by object rather than by pos keeps it correct after earlier removals have
			// shifted the positions.
			lists.remove(p);
			adapter.notifyDataSetChanged();
			Toast.makeText(MyCollectionActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(MyCollectionActivity.this, "取消失败，请重试", Toast.LENGTH_SHORT).show();
		}
		
	}
	/*
	 * 点击back键
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the override then replaces the
		// default transition with the exit animation.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}
}
