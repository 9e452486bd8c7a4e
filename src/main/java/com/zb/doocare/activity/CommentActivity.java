/*
 * Lists the products of one order, received as a serialized MyOrder list under "MYORDER_DETAIL".
 * Tapping a product opens CommentDetailActivity for it. The inner adapter and the click listener
 * both index the same myOrders field, so a list position maps straight to one order item.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.bean.MyOrder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 选择要评论的商品（订单中有多件商品时）
 */
public class CommentActivity extends Activity {
	/**
	 * Set once in onCreate. Both the adapter and the item click listener read it by position.
	 */
	private List<MyOrder> myOrders;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// The cast is unchecked because the extra is only known as Serializable.
		myOrders = (List<MyOrder>) getIntent().getSerializableExtra("MYORDER_DETAIL");
		ListView lv = (ListView) findViewById(R.id.lv_comment);
		lv.setAdapter(new CommentAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CommentActivity.this, CommentDetailActivity.class);
				// The tapped MyOrder itself travels as the "COMMENT_PRODUCT" extra, so the detail
				// screen works on that item rather than on an id.
				intent.putExtra("COMMENT_PRODUCT", myOrders.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}

	/** 订单中的商品：名称、数量、金额 */
	class CommentAdapter extends BaseAdapter {
		/**
		 * "######0.00" always prints two decimals and at least one integer digit: 5.5 shows as
		 * 5.50, and 0.456 as 0.46.
		 */
		private DecimalFormat df = new DecimalFormat("######0.00");

		@Override
		public int getCount() {
			return myOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return myOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a missing row is inflated. All three texts are set again on every call, so a
			// recycled row never keeps the previous item's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(CommentActivity.this).inflate(
						R.layout.item_comment, null);
			}
			MyOrder myOrder = myOrders.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(myOrder.getTitle());
			((TextView) convertView.findViewById(R.id.tv_count)).setText("数量："
					+ myOrder.getCount());
			((TextView) convertView.findViewById(R.id.tv_price)).setText("¥："
					+ df.format(myOrder.getPrice()));
			return convertView;
		}
	}
}
