/*
 * Shows one order's number, total and product titles from intent extras. On the pay button it runs
 * the Alipay PayTask on a worker thread with an order string built from those values. The raw
 * result string returns to the main thread through handler. When that string contains 9000, the
 * server is told through ReturnCodeBiz that the order is paid. returnStateCode closes the screen
 * once the server answers 1.
 */
package com.zb.doocare.aliPay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zb.doocare.R;
import com.zb.doocare.bean.MyOrder;
import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.biz.ReturnCodeBiz;
import com.zb.doocare.util.Constant;

import java.util.List;

/**
 * 支付宝支付
 */
public class PayActivity extends Activity implements View.OnClickListener {
	/** 订单号、订单id、总价、商品名称 */
	private String orderNum;
	/**
	 * 0 when the extra is missing; it is sent in the paid notice to the server.
	 */
	private int orderId;
	private String totalPrice;
	private String goodsNames;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		orderNum = getIntent().getStringExtra("COM_ZB_DOOCARE_ORDERNUM");
		orderId = getIntent().getIntExtra("COM_ZB_DOOCARE_ORDERID", 0);
		// Kept as the received text and placed unchanged in the total_fee field of the order
		// string.
		totalPrice = getIntent().getStringExtra("COM_ZB_DOOCARE_TOTALPRICE");
		// 商品来自下单页（购物车）或我的订单
		StringBuilder sb = new StringBuilder();
		List<ShopCart> shopCarts = (List<ShopCart>) getIntent().getSerializableExtra("COM_ZB_DOOCARE_PAY");
		List<MyOrder> myOrders = (List<MyOrder>) getIntent().getSerializableExtra("COM_ZB_DOOCARE_PAY_MYORDER");
		// Cart items take priority: order items are read only when no cart list was passed. With
		// neither list, goodsNames stays empty.
		if (shopCarts != null) {
			for (ShopCart shopCart : shopCarts) {
				// The separator goes before every title but the first; titles A, B and C give
				// "A\nB\nC".
				sb.append(sb.length() == 0 ? "" : "\n").append(shopCart.getTitle());
			}
		} else if (myOrders != null) {
			for (MyOrder myOrder : myOrders) {
				sb.append(sb.length() == 0 ? "" : "\n").append(myOrder.getTitle());
			}
		}
		goodsNames = sb.toString();
		((TextView) findViewById(R.id.tv_orderNum)).setText("订单号：" + orderNum);
		((TextView) findViewById(R.id.tv_totalPrice)).setText("¥：" + totalPrice);
		((TextView) findViewById(R.id.tv_goods)).setText(goodsNames);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.btn_pay:// 支付
			// Newlines become commas so the subject is one line: "A\nB" turns into "A,B". Each
			// value sits between double quotes as it is.
			final String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\""
					+ goodsNames.replace('\n', ',') + "\"&total_fee=\"" + totalPrice + "\"";
			// PayTask.pay blocks until the payment flow ends, so it runs off the main thread. Its
			// result goes back through handler because views may only be touched on the main
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = new PayTask(PayActivity.this).pay(orderInfo);
					Message msg = new Message();
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/** 支付结果，9000为支付成功 */
	private Handler handler = new Handler() {
		// Runs on the main thread, since the Handler is created while the activity is constructed
		// and binds to that thread's looper.
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// This is a substring search on the whole result, so 9000 anywhere in it passes. Null
			// or any other string shows the failure toast.
			if (result != null && result.contains("9000")) {
				SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
				// Falls back to 0 when no userid is stored.
				int userid = sp.getInt("userid", 0);
				new ReturnCodeBiz(PayActivity.this).execute(Constant.PAY_SUCCESS_USERID
						+ userid + Constant.PAY_SUCCESS_ORDERID + orderId);
			} else {
				Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** 服务器返回的支付状态更新结果，null为失败 */
	public void returnStateCode(Integer result) {
		// Testing null first avoids unboxing. On failure the screen stays open with a toast, even
		// though PayTask has already reported success.
		if (result != null && result == 1) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
		} else {
			Toast.makeText(this, "支付状态更新失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}
}
