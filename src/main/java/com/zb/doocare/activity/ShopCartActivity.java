/*
 * Loads the logged-in user's cart from the server and lets the user change quantities, tick items
 * for checkout and delete entries. getData chooses between a not-logged-in view and an SCBiz
 * request with a spinner; the list comes back through updateListView, which builds the adapter, a
 * fresh selection list and the pay button handler. The adapter reports row taps to click, which
 * edits the shared ShopCart objects and recalculates the total. Deletions go through ReturnNumBiz,
 * and each reply to returnNumChangeCode is matched to the oldest pending entry in deleting.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.adapter.SCAdapter;
import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.biz.ReturnNumBiz;
import com.zb.doocare.biz.SCBiz;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表 并且可以修改数量
 * 
 */
public class ShopCartActivity extends Activity implements SCAdapter.Callback,
		View.OnClickListener {

	/**
	 * 返回键
	 */
	private ImageView back;

	/**
	 * 下方布局 结算栏
	 */
	private RelativeLayout rlBottom;
	
	/**
	 * 购物车项
	 */
	private List<ShopCart> lists;

	/**
	 * adapter:购物车适配器 
	 * tv:显示登录 
	 * tv_noPro:显示无产品 
	 * pd:数据加载
	 */
	private SCAdapter adapter;
	private TextView tv, totalPrice, tv_noPro;
	private ProgressDialog pd;

	/**
	 * 单个购物车项
	 */
	private ShopCart shopCart;
	private ListView lv;
	private Button pay;

	/**
	 * 用户id
	 */
	private int userId;
	private Integer count;
	private String result;

	/**
	 * Extra name under which the ticked items are passed to MyOrderActivity.
	 */
	public static final String BUY_KEY = "PRODUCT_DETAIL_TO_MYORDER";
	/**
	 * Copy of payList rebuilt on each pay tap.
	 */
	private ArrayList<ShopCart> proList;

	// 已勾选待结算的商品
	private ArrayList<ShopCart> payList;

	// 已发出删除请求、等待回复的购物车项(回复按请求先后到达)
	private List<ShopCart> deleting = new ArrayList<ShopCart>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		initViews();
		getData();
	}

	// 初始化UI
	private void initViews() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lvShaoppingCart);
		totalPrice = (TextView) findViewById(R.id.shopTotalPrice);
		pay = (Button) findViewById(R.id.pay);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		tv = (TextView) findViewById(R.id.tv_noLogin);
		tv_noPro = (TextView) findViewById(R.id.textView_noProduct);
	}

	// 获取数据
	private void getData() {
		SharedPreferences sp = this.getSharedPreferences("user_data",
				MODE_PRIVATE);
		boolean isLogin = sp.getBoolean("is_login", false);// 拿到是否登录的状态
		if (!isLogin) {
			tv.setVisibility(View.VISIBLE);
			// Without login the cart is never requested and the login hint serves as the list's
			// empty view.
			lv.setEmptyView(tv);
			tv_noPro.setVisibility(View.GONE);
		} else {
			userId = sp.getInt("userid", 0);
			String path = "http://203.0.113.10/doocare/post.php?act=" + "getcart"
					+ "&userid=" + userId;
			new SCBiz(this).execute(path);
			// The dialog is created only on the logged-in path, after the request is started.
			pd = new ProgressDialog(this);
			pd.setCancelable(true);// 必须按退回键才能退出
			pd.setMessage("正在加载，请稍后......");
			pd.setCanceledOnTouchOutside(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shop_cart, menu);
		return true;
	}

	// 做完网络操作后重新绑定数据
	public void updateListView(List<ShopCart> result) {
		this.lists = result;
		// A null list and an empty list both end on the no-product view.
		if (lists != null) {
			if (!lists.isEmpty()) {
				adapter = new SCAdapter(this, lists, this, lv);
				lv.setVisibility(View.VISIBLE);
				lv.setAdapter(adapter);
				pd.cancel();
				// The selection list starts empty on every reload, so the bottom bar stays hidden
				// until an item is ticked.
				payList = new ArrayList<ShopCart>();
				setTotalPrice();
				pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Copies payList at tap time so later ticks on this screen do not change
						// what was sent.
						proList = new ArrayList<ShopCart>();
						for (int i = 0; i < payList.size(); i++) {
							ShopCart sc = payList.get(i);
							proList.add(sc);
						}
						// 带到结算界面
						Intent intent = new Intent(ShopCartActivity.this,
								MyOrderActivity.class);
						intent.putExtra(BUY_KEY, proList);
						startActivity(intent);
						ShopCartActivity.this.overridePendingTransition(
								R.anim.in_from_right, R.anim.out_to_left);

					}

				});
			} else {
				tv.setVisibility(View.GONE);
				tv_noPro.setVisibility(View.VISIBLE);
				lv.setEmptyView(tv_noPro);
				pd.cancel();
			}
		} else {
			tv.setVisibility(View.GONE);
			tv_noPro.setVisibility(View.VISIBLE);
			lv.setEmptyView(tv_noPro);
			pd.cancel();
		}

	}

	/**
	 * Each item's total is count times unit price parsed from strings, e.g. "2" at "10.5" gives
	 * 21.0, shown as "21.00"; an empty selection or a zero sum hides the bar.
	 */
	private void setTotalPrice() {
		// 计算总价格
		DecimalFormat df = new DecimalFormat("######0.00");
		if (payList.size() != 0) {
			rlBottom.setVisibility(View.VISIBLE);// 添加了商品才显示购买栏
			double totalprice = 0;
			for (int i = 0; i < payList.size(); i++) {
				ShopCart scCart = payList.get(i);
				int count = Integer.valueOf(scCart.getCount());
				double price = Double.valueOf(scCart.getPrice());
				double itemPrice = count * price;
				totalprice += itemPrice;
			}
			if (totalprice == 0) {
				rlBottom.setVisibility(View.GONE);
			} else {
				totalPrice.setText(String.valueOf(df.format(totalprice)));
			}
		} else {
			rlBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * position:点击项 shopCart:购物车类 shopCartId:购物车id
	 * kucun:商品项库存 count:商品项数量
	 */
	@Override
	public void click(View v) {
		// The row index comes from the tapped view's tag and indexes the current lists.
		int position = (Integer) v.getTag();
		shopCart = lists.get(position);
		int shopCartId = shopCart.getShopCartId();
		int kucun = Integer.valueOf(shopCart.getKucun());
		count = Integer.valueOf(shopCart.getCount());
		switch (v.getId()) {
		case R.id.jian:
			// Decrementing never goes below 1: a count of 1 or 2 both end at 1.
			count = count - 1;
			if (count <= 1) {
				shopCart.setCount(String.valueOf(1));
				adapter.notifyDataSetChanged();
				setTotalPrice();
			} else {
				shopCart.setCount(String.valueOf(count));
				adapter.notifyDataSetChanged();
				setTotalPrice();
			}
			while (lists == null) {
				rlBottom.setVisibility(View.GONE);
			}
			break;
		case R.id.add:
			// Increasing stops at the stock value parsed from kucun; at the limit only a toast is
			// shown.
			if (count >= kucun) {
				Toast.makeText(this, "购买商品数量已达到最大", Toast.LENGTH_SHORT).show();
			} else {
				count = count + 1;
				shopCart.setCount(String.valueOf(count));
				adapter.notifyDataSetChanged();
				setTotalPrice();
			}
			break;
		case R.id.check:
			// The select flag on the shared ShopCart and its membership in payList change
			// together, so the total counts only ticked items.
			if (!shopCart.isSelect()) {
				shopCart.setSelect(true);
				payList.add(shopCart);
				setTotalPrice();
			} else {
				shopCart.setSelect(false);
				payList.remove(shopCart);
				setTotalPrice();
			}
			break;
		case R.id.del_shopcart:// 删除条目
			String path = "http://203.0.113.10/doocare/post.php?act=" + "deletecart"
					+ "&userid=" + userId + "&cartid=" + shopCartId;
			// Queued before the request is sent so the reply can be matched in
			// returnNumChangeCode.
			deleting.add(shopCart);
			new ReturnNumBiz(this).execute(path);
			break;
		}

	}

	/**
	 * 删除条目后的返回
	 */
	public void returnNumChangeCode(String result) {
		this.result = result;
		// Replies are paired with requests first in, first out, so one entry must be queued per
		// pending reply; the entry is removed even when the server reports failure.
		ShopCart shopCart = deleting.remove(0);// 这次回复所删的那一项
		// Only the reply "delete" counts as success; a selected item is also dropped from payList
		// and the total recalculated.
		if ("delete".equals(result)) {
			if (shopCart.isSelect()) {
				lists.remove(shopCart);
				payList.remove(shopCart);
				adapter.notifyDataSetChanged();
				setTotalPrice();
				if (lists.isEmpty()) {
					tv.setVisibility(View.GONE);
					tv_noPro.setVisibility(View.VISIBLE);
					lv.setEmptyView(tv_noPro);
				}
			} else {
				lists.remove(shopCart);
				adapter.notifyDataSetChanged();
				if (lists.isEmpty()) {
					tv.setVisibility(View.GONE);
					tv_noPro.setVisibility(View.VISIBLE);
					lv.setEmptyView(tv_noPro);
				}
			}
		} else {
			Toast.makeText(this, "操作失败,请重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回键
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Plays the exit animation after the default back handling.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}
}
