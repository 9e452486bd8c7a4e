/*
 * Shows one order's items in a list with an order-info footer, and offers cancel, pay,
 * confirm-receipt, review and buy-again actions chosen by the first item's status string. onCreate
 * stores the launching intent, initViews wires the buttons and the footer, then setData reads the
 * user id and item list and sets which buttons are visible. Cancel and confirm send requests
 * through ReturnCodeBiz and CodeBiz, and the results come back to returnStateCode and returnCode,
 * which update the buttons. The nested adapter fills the rows and also writes to activity views:
 * the status image and the footer text fields.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.aliPay.PayActivity;
import com.zb.doocare.bean.MyOrder;
import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.biz.CodeBiz;
import com.zb.doocare.biz.ReturnCodeBiz;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询订单列表详情
 * 
 */
public class SearchMyOrderDetailActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Same key string that the buy-again branch uses as the extra name when opening
	 * MyOrderActivity.
	 */
	public static final String BUY_KEY = "PRODUCT_DETAIL_TO_MYORDER";

	/**
	 * 返回键
	 */
	private ImageView back;

	/**
	 * 评价 状态为'订单已收货'显示
	 */
	private Button pingjia;

	/**
	 * 取消订单 状态为'等待付款'显示
	 */
	private Button cancle;

	/**
	 * 去付款 状态为'等待付款'显示
	 */
	private Button pay;

	/**
	 * 再次购买 状态为'订单已取消'显示
	 */
	private Button buyAgain;

	/**
	 * 确认收货 状态为'订单已发货'显示
	 */
	private Button confirm;

	/**
	 * 界面控件
	 */
	private ListView lv;

	/**
	 * Rebuilt on each cancel or confirm click, so the two dialogs never share settings.
	 */
	private AlertDialog.Builder builder;

	/**
	 * Launching intent, kept so setData can read the order list after initViews runs.
	 */
	private Intent intent;

	/**
	 * 商品列表
	 */
	private List<MyOrder> myOrders;

	/**
	 * 产品订单
	 */
	private MyOrder myOrder;

	/**
	 * 订单编号
	 */
	private String numberString;

	/**
	 * Last cancel-order result; returnStateCode treats 1 as success.
	 */
	private int code;

	/**
	 * tvmyOrderNum:订单号 tvtime:下单时间 
	 * tvaddress:收货地址
	 */
	private TextView tvmyOrderNum, tvtime, tvaddress;

	/**
	 * 实际应付款项
	 */
	private double toPayTotalPrice = 0;

	/**
	 * id:用户id
	 */
	private int id;

	/**
	 * num:确认收货返回值
	 */
	private int num;

	/**
	 * 订单状态
	 */
	private ImageView ivChange;

	/**
	 * 订单id
	 */
	private int orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		// The intent must be stored before setData, which reads the item list from it.
		intent = getIntent();
		initViews();
		setData();
	}

	// 初始化UI
	private void initViews() {
		back = (ImageView) findViewById(R.id.back);// 返回键
		pingjia = (Button) findViewById(R.id.button_pingjia);
		cancle = (Button) findViewById(R.id.button_cancle);// 取消订单
		pay = (Button) findViewById(R.id.button_pay);// 去付款
		buyAgain = (Button) findViewById(R.id.button_buyAgain);// 再次购买
		confirm = (Button) findViewById(R.id.button_confirm);// 确认收货
		confirm.setOnClickListener(this);
		buyAgain.setOnClickListener(this);
		pingjia.setOnClickListener(this);
		cancle.setOnClickListener(this);
		pay.setOnClickListener(this);
		back.setOnClickListener(this);
		// The order-info block is inflated on its own and attached as a list footer, so its
		// number, time and address scroll below the items; its text views are filled by the
		// adapter, not here.
		View detailView = LayoutInflater.from(this).inflate(
				R.layout.myorder_detail_info, null);
		// Looked up in the activity layout, not in the footer, unlike the three text views below.
		ivChange = (ImageView) findViewById(R.id.ivChange);
		tvmyOrderNum = (TextView) detailView.findViewById(R.id.myOrderNum);
		tvtime = (TextView) detailView.findViewById(R.id.time);
		tvaddress = (TextView) detailView.findViewById(R.id.address);
		lv = (ListView) findViewById(R.id.listView_myOrderDetail);
		// The footer is added here, before setData calls setAdapter.
		lv.addFooterView(detailView);
	}

	// 给UI控件赋值
	private void setData() {
		SharedPreferences sp = this.getSharedPreferences("user_data",
				MODE_PRIVATE);
		id = sp.getInt("userid", 0);
		// Expects a non-empty list under this key; the first element alone supplies the order id
		// and the status used for every button.
		myOrders = (List<MyOrder>) intent
				.getSerializableExtra("MYORDER_DETAIL");
		orderId = myOrders.get(0).getOrderId();// 获取订单编号
		// 以下根据订单状态显示UI
		String statusString = myOrders.get(0).getStatus();
		// Each status keeps different actions visible: "去付款" keeps cancel and pay, "订单已取消" keeps
		// buy-again, "确认收货" keeps buy-again and confirm, and any other status keeps review and
		// buy-again.
		if (statusString.equals("去付款")) {
			pingjia.setVisibility(View.GONE);// 评价
			buyAgain.setVisibility(View.GONE);// 再次购买
			confirm.setVisibility(View.GONE);// 确认收货
		} else if (statusString.equals("订单已取消")) {
			pingjia.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);// 取消订单
			pay.setVisibility(View.GONE);// 去付款
			confirm.setVisibility(View.GONE);// 确认收货
		} else if (statusString.equals("确认收货")) {
			pingjia.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);// 取消订单
			pay.setVisibility(View.GONE);// 去付款
		} else {
			confirm.setVisibility(View.GONE);// 确认收货
			pay.setVisibility(View.GONE);// 去付款
			cancle.setVisibility(View.GONE);// 取消订单
		}
		SearchMyOrderDetailAdapter adapter = new SearchMyOrderDetailAdapter(
				this, myOrders);
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回键
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.button_cancle: // 取消订单
			builder = new android.app.AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("是否确认取消订单");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The user id and order id are sent as query parameters; the result reaches
					// returnStateCode.
					String canclePath = "http://203.0.113.10/doocare/post.php?act=cancel_order&userid="
							+ id + "&order_id=" + orderId;
					new ReturnCodeBiz(SearchMyOrderDetailActivity.this)
							.execute(canclePath);
				}

			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
			break;
		case R.id.button_pay: // 去付款
			// Sums every row's price into the payable total, e.g. rows of 12.5 and 7 give 19.5,
			// sent as "19.50"; each pass sets the order number from the first row.
			for (int i = 0; i < myOrders.size(); i++) {
				double price = myOrders.get(i).getPrice();
				toPayTotalPrice += price;// 计算出待付款项的总价
				numberString = myOrders.get(0).getOrderNum();
			}
			DecimalFormat df = new DecimalFormat("#####0.00");// 保留两位小数
			// 用支付宝进入付款方式
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("COM_ZB_DOOCARE_PAY_MYORDER",
					(Serializable) myOrders);
			intent.putExtra("COM_ZB_DOOCARE_ORDERNUM", numberString);
			intent.putExtra("COM_ZB_DOOCARE_ORDERID", orderId);
			intent.putExtra("COM_ZB_DOOCARE_TOTALPRICE",
					df.format(toPayTotalPrice));
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			// This screen closes once payment starts.
			finish();
			break;
		case R.id.button_confirm: // 确认收货
			builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("是否确认收货");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The reply to this request is handled by returnCode.
					String confirmPath = "http://203.0.113.10/doocare/post.php?act=confirm_order&userid="
							+ id + "&order_id=" + orderId;
					new CodeBiz(SearchMyOrderDetailActivity.this)
							.execute(confirmPath);
				}

			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
			break;
		case R.id.button_pingjia:// 评价
			// More than one item opens the list-level comment screen with every item; exactly one
			// opens the detail screen for that item directly.
			if (myOrders.size() != 1) {
				Intent intent2 = new Intent(this, CommentActivity.class);
				intent2.putExtra("MYORDER_DETAIL", (Serializable) myOrders);
				startActivity(intent2);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				MyOrder myOrder = myOrders.get(0);
				Intent intent3 = new Intent(this, CommentDetailActivity.class);
				intent3.putExtra("COMMENT_PRODUCT", myOrder);
				startActivity(intent3);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.button_buyAgain:// 再次购买
			// Converts order rows to cart entries; the stored price is divided by the count to get
			// a unit price, e.g. 30.0 for 3 pieces becomes "10.0".
			List<ShopCart> shopCarts = new ArrayList<ShopCart>();
			for (int j = 0; j < myOrders.size(); j++) {
				ShopCart shopCart = new ShopCart();
				shopCart.setHead(myOrders.get(j).getHead());
				shopCart.setTitle(myOrders.get(j).getTitle());
				shopCart.setPrice(String.valueOf(myOrders.get(j).getPrice()
						/ myOrders.get(j).getCount()));
				shopCart.setCount(String.valueOf(myOrders.get(j).getCount()));
				shopCarts.add(shopCart);
			}
			Intent intent2 = new Intent(this, MyOrderActivity.class);
			intent2.putExtra("PRODUCT_DETAIL_TO_MYORDER",
					(Serializable) shopCarts);
			startActivity(intent2);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_order_detail, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Plays the exit animation after the default back handling.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}

	/**
	 * 接收取消订单的返回值
	 */
	public void returnStateCode(Integer result) {
		this.code = result;
		// Only 1 counts as success; then pay and cancel hide and buy-again appears.
		if (code == 1) {
			Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
			cancle.setVisibility(View.GONE);// 取消订单
			pay.setVisibility(View.GONE);// 去付款
			buyAgain.setVisibility(View.VISIBLE);// 再次购买
		} else {
			Toast.makeText(this, "取消失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 接收确认收货返回值
	 * 
	 * @param result
	 */
	public void returnCode(Integer result) {
		this.num = result;
		// Only 1 counts as success; cancel, pay and confirm are hidden, and the other buttons keep
		// the visibility setData gave them.
		if (num == 1) {
			Toast.makeText(this, "确认收货成功", Toast.LENGTH_SHORT).show();
			cancle.setVisibility(View.GONE);// 取消订单
			pay.setVisibility(View.GONE);// 去付款
			confirm.setVisibility(View.GONE);// 确认收货
		} else {
			Toast.makeText(this, "确认收货失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 适配
	 */
	class SearchMyOrderDetailAdapter extends BaseAdapter {

		private Context context;// 上下文

		private List<MyOrder> lists;

		private LayoutInflater inflater;// 布局填充类

		private MyOrder myOrder;// 产品类

		public SearchMyOrderDetailAdapter(Context context, List<MyOrder> lists) {
			this.context = context;
			this.lists = lists;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is supplied, storing its text views in a
			// holder tag so reused rows skip the lookups.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_myorderdetail,
						null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.textView1_name);
				holder.tvCount = (TextView) convertView
						.findViewById(R.id.textView2_count);
				holder.tvTotalPrice = (TextView) convertView
						.findViewById(R.id.textView3_price);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The adapter's myOrder field is overwritten on every call, so it only holds the last
			// bound row.
			myOrder = lists.get(pos);
			holder.tvName.setText(myOrder.getTitle());
			holder.tvCount.setText(String.valueOf(myOrder.getCount()));
			DecimalFormat df = new DecimalFormat("######0.00");// 保留两位小数
			holder.tvTotalPrice.setText("¥：" + df.format(myOrder.getPrice()));
			String orderStatus = myOrder.getStatus();// 订单状态

			int order_status = myOrder.getOrder_status();
			int shipping_status = myOrder.getShipping_status();

			// Updates the activity's status image each time a row is bound; the shipping check
			// runs after the order check, so order_status 1 with shipping_status 2 ends on the
			// received image. Other values leave the previous image in place.
			if (order_status == 1) {
				ivChange.setBackgroundResource(R.drawable.dingdanqueren);
			}
			if (shipping_status == 1 || shipping_status == 4) {
				ivChange.setBackgroundResource(R.drawable.shangjiafahuo);
			} else if (shipping_status == 2) {
				ivChange.setBackgroundResource(R.drawable.yishouhuo);
			}
			// Footer fields are rewritten from whichever row was bound last.
			tvmyOrderNum.setText(myOrder.getOrderNum());
			tvtime.setText(myOrder.getTime());
			tvaddress.setText(myOrder.getAddress());
			return convertView;
		}

		class ViewHolder {
			TextView tvName, tvCount, tvTotalPrice;
		}

	}
}
