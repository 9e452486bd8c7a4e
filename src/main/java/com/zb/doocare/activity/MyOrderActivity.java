/*
 * Runs the order-confirmation screen for the cart items passed in under BUY_KEY, showing them in a
 * list with a running total paid. The adapter calls back into click for plus and minus taps, which
 * changes one item's count and recomputes the total. Address and delivery choices are written into
 * their buttons, and submit reads those labels back to check that both were chosen. Submitting
 * joins the item ids and counts into comma-separated strings and runs SubmitOrder. returnOrderNum
 * then either opens PayActivity with the order details or shows a failure toast; updateAddress
 * turns an address list into a picker that sets addressId.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.adapter.MyOrderAdapter;
import com.zb.doocare.aliPay.PayActivity;
import com.zb.doocare.bean.Address;
import com.zb.doocare.bean.MyOrder;
import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.biz.AddressBiz;
import com.zb.doocare.biz.SubmitOrder;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class MyOrderActivity extends Activity implements
		AdapterView.OnItemClickListener, MyOrderAdapter.Callback, View.OnClickListener {

	private Intent intent;
	private ListView listView;
	private List<ShopCart> lists;
	private ShopCart shopCart;
	private MyOrderAdapter adapter;
	private ImageView back;
	
	// 收货地址
	private Button address;
	// 配送方式
	private Button way;
	// 实付
	private TextView TotalPrice;
	// 提交订单
	private Button makeOrder;
	//商品数量
	private TextView total;
	//用于判断是否登录
	private boolean isLogin;
	private SharedPreferences sp;
	//存储地址信息
	private List<Address> listsAddresses;
	//存储地址的数组
	private String[] addresses;
	//从购物车到填写订单的KEY
	public static final String BUY_KEY = "PRODUCT_DETAIL_TO_MYORDER";
	//当前用户
	private int userid;
	//地址ID
	private int addressId;
	//订单号
	private String orderNum;
	private MyOrder myOrder;
	//订单ID
	private int orderId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		intent = getIntent();
		// Precondition: the starting intent must carry a serializable List<ShopCart> under
		// BUY_KEY, because setData, setTotalPrice, click and submit all index or iterate this
		// list.
		lists = (List<ShopCart>) intent.getSerializableExtra(BUY_KEY);
		initViews();
		setData();
	}

	private void initViews() {
		address = (Button) findViewById(R.id.address);
		way = (Button) findViewById(R.id.chooseWay);
		TotalPrice = (TextView) findViewById(R.id.totalPrice);
		makeOrder = (Button) findViewById(R.id.makeOrder);
		makeOrder.setOnClickListener(this);
		View view = LayoutInflater.from(this).inflate(R.layout.item_myorder, null);
		total = (TextView) view.findViewById(R.id.item_myOrder_count);
		listView = (ListView) findViewById(R.id.listView_product);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// userid defaults to 0 and is_login to false when the user_data preferences lack them.
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		isLogin = sp.getBoolean("is_login", false);
	}

	private void setData() {
		// Passing this activity as the Callback is what routes the adapter's plus and minus
		// buttons to click(View).
		adapter = new MyOrderAdapter(this, lists, this, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setTotalPrice();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.address:
			// userid is only read here, so an order sends the value read at the last address tap.
			userid = sp.getInt("userid", 0);
			isLogin = sp.getBoolean("is_login", false);// 可能刚从登录页回来
			if (!isLogin) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else {
				String path = "http://203.0.113.19/doocare/post.php?act=getaddress&userid=" + userid;
				AddressBiz addressBiz = new AddressBiz(this);
				// The address request runs asynchronously through execute, so nothing here waits
				// for its result.
				addressBiz.execute(path);
			}
			break;
		case R.id.chooseWay:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("选择配送方式");
			// Picking the only option replaces the button's placeholder label, which is what lets
			// the submit check pass.
			final String[] ways = { "快递免邮" };
			builder2.setItems(ways, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					way.setText(ways[which]);
					dialog.cancel();
				}
			});
			builder2.show();
			break;
		case R.id.makeOrder:
			// Both checks compare the buttons' labels to their placeholder texts, and any other
			// label counts as a choice.
			if (address.getText().equals("选择收货地址")) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			}else if (way.getText().equals("选择配送方式")) {
				Toast.makeText(this, "请选择配送方式", Toast.LENGTH_SHORT).show();
			}else {
				//将购物车里的多个产品ID组成以逗号分隔为一个字符串
				StringBuilder sb_recId = new StringBuilder();
				// For ids 3 and 7 with counts 2 and 1 the loops build "3,7," and "2,1,", keeping
				// the trailing comma, and the two strings stay aligned by list index.
				for (int i = 0; i < lists.size(); i++) {
					String REC_ID = String.valueOf(lists.get(i).getShopCartId());
					sb_recId.append(REC_ID+",");
				}
				//将购物车里的多个产品数量组成以逗号分隔为一个字符串
				StringBuilder sb_number = new StringBuilder();
				for (int i = 0; i < lists.size(); i++) {
					String NUMBERS = lists.get(i).getCount();
					sb_number.append(NUMBERS+",");
				}
				String path = "http://203.0.113.19/doocare/post.php?act=order&rec_ids="+sb_recId+"&numbers="+sb_number+"&addressid="+addressId+"&userid="+userid;
				SubmitOrder submitOrder = new SubmitOrder(this);
				submitOrder.execute(path);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_order, menu);
		return true;
	}

	@Override
	public void click(View v) {
		// The view's tag must be an Integer row index into lists; the count string is parsed as an
		// int before changing it.
		int position = (Integer) v.getTag();
		shopCart = lists.get(position);
		int cou = Integer.valueOf(shopCart.getCount());
		switch (v.getId()) {
		// 减
		case R.id.jian:
			// Decrement floors at 1: a count of 1 drops to 0 and is reset to "1", while 3 becomes
			// "2". Every branch notifies the adapter and recomputes the total.
			if (--cou <= 1) {
				shopCart.setCount("1");
				adapter.notifyDataSetChanged();
				setTotalPrice();
			} else {
				shopCart.setCount(String.valueOf(cou));
				adapter.notifyDataSetChanged();
				setTotalPrice();
			}
			break;
		case R.id.add:
			cou = cou + 1;
			shopCart.setCount(String.valueOf(cou));
			adapter.notifyDataSetChanged();
			setTotalPrice();
			break;
		default:
			break;
		}
	}

	// 设置实付价格
	private void setTotalPrice() {
		// The pattern always gives two decimals, e.g. counts 2 and 1 at prices 9.5 and 3 show
		// 22.00.
		DecimalFormat df = new DecimalFormat("######0.00");
		double totalPrice = 0;
		for (int i = 0; i < lists.size(); i++) {
			ShopCart pro = lists.get(i);
			// Count and price are strings parsed with Double.valueOf, so a non-numeric value
			// throws NumberFormatException.
			double count = Double.valueOf(pro.getCount());
			double price = Double.valueOf(pro.getPrice());
			double itemPrice = count * price;
			totalPrice += itemPrice;
		}
		TotalPrice.setText(String.valueOf(df.format(totalPrice)));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity, and the explicit finish is followed
		// by the exit animation.
		finish();
        overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}

	/**
	 * A null or empty list opens AddAddressActivity. Otherwise one label is built per address at
	 * the same index, so the picker's which also indexes listsAddresses for the address id.
	 */
	public void updateAddress(List<Address> result) {
		listsAddresses = result;
		if (listsAddresses != null) {
			if (!listsAddresses.isEmpty()) {
				addresses = new String[listsAddresses.size()];
				for (int i = 0; i < listsAddresses.size(); i++) {
					Address item = listsAddresses.get(i);
					//将地址封装为数组
					String add = "收货地址："+item.getAddress()+"  邮编："+item.getPostCode()+"  收件人： "
							+item.getName()+"  电话： "+item.getPhone();
					addresses[i] = add; 
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请选择地址");
				builder.setItems(addresses, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						address.setText(addresses[which]);
						addressId = listsAddresses.get(which).getAddressId();
					}
				});
				
				// Lets the user add a new address even when some exist. This list is not refreshed
				// afterwards; a new one comes only from another address request.
				builder.setPositiveButton("添加新地址", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MyOrderActivity.this, AddAddressActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						dialog.dismiss();
					}
				});
				builder.show();
			}else {
				Intent intent = new Intent(MyOrderActivity.this, AddAddressActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}else {
			Intent intent = new Intent(MyOrderActivity.this, AddAddressActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	public void returnOrderNum(MyOrder result) {
		myOrder = result;
		orderNum = myOrder.getOrderNum();
		orderId = myOrder.getOrderId();
		// An empty order number means failure and leaves the form open. On success the list, order
		// number, order id and total go to PayActivity, and the screen finishes.
		if (!orderNum.equals("")) {
			Toast.makeText(this, "提交成功，订单号为："+orderNum, Toast.LENGTH_SHORT).show();
			//启动支付页面
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("COM_ZB_DOOCARE_PAY", (Serializable) lists);
			intent.putExtra("COM_ZB_DOOCARE_ORDERNUM", orderNum);
			intent.putExtra("COM_ZB_DOOCARE_ORDERID", orderId);
			// The total is sent as the formatted display text, e.g. "22.00", not as a number.
			intent.putExtra("COM_ZB_DOOCARE_TOTALPRICE", TotalPrice.getText().toString());
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
		}else {
			Toast.makeText(this, "下单失败,请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
