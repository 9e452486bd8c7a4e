/*
 * Lists the items of one order, each row showing the title, the count and the price after a yuan
 * sign. Rows follow the view-holder pattern: the three text views are looked up once when a row is
 * inflated and kept in its tag.
 */
package com.zb.doocare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.bean.MyOrder;

import java.util.List;

public class SearchMyOrderDetailAdapter extends BaseAdapter {
	private Context context;
	private List<MyOrder> lists;
	private LayoutInflater inflater;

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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_myorderdetail, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.textView1_name);
			holder.tvCount = (TextView) convertView
					.findViewById(R.id.textView2_count);
			holder.tvTotalPrice = (TextView) convertView
					.findViewById(R.id.textView3_price);
			convertView.setTag(holder);
		}
		// After the branch, the tag always holds this row's holder, either new or recycled.
		holder = (ViewHolder) convertView.getTag();
		MyOrder myOrder = lists.get(pos);
		holder.tvName.setText(myOrder.getTitle());
		holder.tvCount.setText(myOrder.getCount());
		// String.valueOf prints the double as Java does, with no fixed decimals, so 12.5 shows
		// "¥：12.5" rather than "12.50".
		holder.tvTotalPrice.setText("¥：" + String.valueOf(myOrder.getPrice()));

		return convertView;
	}

	/**
	 * Holds one row's three text views so a recycled row needs no lookups.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvCount;
		TextView tvTotalPrice;
	}
}
