/*
 * Shows search results for orders, where each entry of lists is one order given as a list of
 * MyOrder items. The first item's type picks the layout: 0 gives a single-item row with that
 * item's details, and 1 gives a multi-item row with the first two pictures and the summed price.
 * Each row's status and delete views carry the position as their tag and send clicks to the
 * owner's Callback. Every getView call inflates a new row and ignores convertView, so each load
 * callback writes into its own new ImageView and needs no URL tag check.
 */
package com.zb.doocare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zb.doocare.R;
import com.zb.doocare.bean.MyOrder;
import com.zb.doocare.util.AsyncImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class SearchMyOrderAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private List<List<MyOrder>> lists;
	private PullToRefreshListView listView;
	private Callback callback;
	private AsyncImageLoader asyncImageLoader;

	public SearchMyOrderAdapter(Context context, List<List<MyOrder>> lists,
			PullToRefreshListView listView, Callback callback) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.callback = callback;
		asyncImageLoader = new AsyncImageLoader(context);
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
	public int getItemViewType(int position) {

		int type;
		// Reads get(0), so each order must hold at least one item.
		if (lists.get(position).get(0).getType() == 0) {
			type = 0;
		} else if (lists.get(position).get(0).getType() == 1) {
			type = 1;
		} else {
			type = 2;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		int currentType = getItemViewType(pos);
		// 为单件商品是的样式
		if (currentType == 0) {
			// A new row is inflated on every call whatever convertView holds, so no holder or
			// tag-guarded reuse is needed.
			convertView = inflater.inflate(R.layout.item_search_myorder_single,
					null);
			convertView.setTag(pos);
			List<MyOrder> myOrders = (List<MyOrder>) getItem(pos);
			MyOrder myOrder = myOrders.get(0);
			final String orderHeadString = myOrder.getHead();
			TextView orderNum = (TextView) convertView.findViewById(R.id.num);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView count = (TextView) convertView.findViewById(R.id.count);
			TextView status = (TextView) convertView.findViewById(R.id.status);
			ImageView delete = (ImageView) convertView
					.findViewById(R.id.delete_single);
			// Status and delete carry the position; the Callback tells them apart by id
			// (delete_single, status).
			delete.setTag(pos);
			status.setTag(pos);
			status.setOnClickListener(this);
			delete.setOnClickListener(this);
			orderNum.setText(String.valueOf(myOrder.getOrderNum()));
			name.setText(myOrder.getTitle());
			// Two fixed decimals, so a price of 9.9 prints "9.90".
			DecimalFormat df = new DecimalFormat("######0.00");
			// 返回double类型的值
			price.setText(String.valueOf(df.format(myOrder.getPrice())));
			count.setText(String.valueOf(myOrder.getCount()));
			status.setText(myOrder.getStatus());
			final ImageView iv;
			iv = (ImageView) convertView.findViewById(R.id.head);
			asyncImageLoader.setCache2File(true);
			asyncImageLoader.setCachedDir(context
					.getExternalCacheDir().getAbsolutePath());
			asyncImageLoader.downloadImage(orderHeadString,true,new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
					} else {
						iv.setBackgroundResource(R.drawable.moren);
					}
					
				}
			});
			
			// 为多件商品时样式
		} else if (currentType == 1) {
			// The multi-item layout likewise inflates a new row on every call.
			convertView = inflater.inflate(R.layout.item_search_myorder_more,
					null);
			convertView.setTag(pos);
			List<MyOrder> myOrders = (List<MyOrder>) getItem(pos);
			final String headString1 = myOrders.get(0).getHead();
			// A type-1 order must hold at least two items, since this reads get(1).
			final String headString2 = myOrders.get(1).getHead();
			// Each item's price is added once, whatever its count: prices 10.0 and 5.5 give 15.5,
			// shown as "15.50".
			double totalPrice = 0.0;
			for (int i = 0; i < myOrders.size(); i++) {
				totalPrice = totalPrice + myOrders.get(i).getPrice();
			}
			TextView totalpriceTextView = (TextView) convertView
					.findViewById(R.id.price_more);
			final ImageView iv1;
			final ImageView iv2;
			iv1 = (ImageView) convertView.findViewById(R.id.head1);
			iv2 = (ImageView) convertView.findViewById(R.id.head2);
			TextView tv = (TextView) convertView.findViewById(R.id.num_more);
			TextView status = (TextView) convertView.findViewById(R.id.status_more);
			ImageView delete = (ImageView) convertView.findViewById(R.id.delete_more);
			DecimalFormat df = new DecimalFormat("######0.00");
			totalpriceTextView.setText(String.valueOf(df
					.format(totalPrice)));
			// Same tagging as the single-item row, with delete_more and status_more as the ids.
			status.setTag(pos);
			delete.setTag(pos);
			delete.setOnClickListener(this);
			status.setOnClickListener(this);
			// The order number and status come from the first item and stand for the whole order.
			tv.setText(myOrders.get(0).getOrderNum());
			status.setText(myOrders.get(0).getStatus());
			
			asyncImageLoader.setCache2File(true);
			asyncImageLoader.setCachedDir(context
					.getExternalCacheDir().getAbsolutePath());
			asyncImageLoader.downloadImage(headString1,true,new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						iv1.setImageBitmap(bitmap);
					} else {
						iv1.setBackgroundResource(R.drawable.moren);
					}
					
				}
			});
			
			asyncImageLoader.setCache2File(true);
			asyncImageLoader.setCachedDir(context
					.getExternalCacheDir().getAbsolutePath());
			// Only the first two pictures are loaded; any further items only add to the total
			// price.
			asyncImageLoader.downloadImage(headString2,true,new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						iv2.setImageBitmap(bitmap);
					} else {
						iv2.setBackgroundResource(R.drawable.moren);
					}
					
				}
			});
		}

		// For type 2, convertView is returned exactly as it was passed in.
		return convertView;
	}

	@Override
	public void onClick(View v) {

		// The Callback receives the clicked view and reads its tag to find the order in lists.
		callback.click(v);
	}

	public interface Callback {

		public void click(View v);

	}
}
