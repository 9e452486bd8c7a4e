/*
 * Shows cart items as order rows with title, two-decimal price, count and a picture loaded by URL.
 * Each row's add and jian buttons carry the row position as their tag and hand clicks to the
 * Callback supplied by the owner. The owner reads that tag to learn which item in lists to change.
 * Pictures use the same URL-tag guard as the other list adapters.
 */
package com.zb.doocare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.util.AsyncImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<ShopCart> lists;
	private LayoutInflater inflater;
	private ListView listView;
	private Callback callback;
	private AsyncImageLoader asyncImageLoader;
	private int m = 0;

	public MyOrderAdapter(Context context, List<ShopCart> lists,
			Callback callback, ListView listView) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
		this.callback = callback;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int pos) {
		return lists.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_myorder, null);
		}
		// Boxed as Integer so the owner can cast getTag() back and read the position.
		convertView.setTag(Integer.valueOf(position));
		ShopCart shopCart = (ShopCart) getItem(position);
		final String headString = shopCart.getHead();
		final ImageView iv;
		TextView title;
		TextView price;
		TextView total;
		title = (TextView) convertView.findViewById(R.id.title);
		price = (TextView) convertView.findViewById(R.id.price);
		total = (TextView) convertView.findViewById(R.id.item_myOrder_count);
		ImageView add = (ImageView) convertView.findViewById(R.id.add);
		ImageView jian = (ImageView) convertView.findViewById(R.id.jian);
		// The tags are rewritten on every bind, so a recycled row's buttons always report the
		// position of the item now shown, not of the one shown before.
		add.setTag(Integer.valueOf(position));
		jian.setTag(Integer.valueOf(position));
		add.setOnClickListener(this);
		jian.setOnClickListener(this);
		title.setText(shopCart.getTitle());
		// The pattern always gives two decimals and at least one integer digit: "12.5" parses to
		// 12.5 and prints "12.50", and 0.456 prints "0.46".
		DecimalFormat df = new DecimalFormat("######0.00");
		// 返回double类型的值
		double price2 = Double.valueOf(shopCart.getPrice());
		price.setText(String.valueOf(df.format(price2)));
		total.setText(shopCart.getCount());
		iv = (ImageView) convertView.findViewById(R.id.head_myorder);
		// The tag ties the ImageView to its URL, so a late picture never lands in a recycled row;
		// the default image replaces the previous item's until this one arrives.
		iv.setTag(headString);
		iv.setImageResource(R.drawable.moren);
		asyncImageLoader.setCache2File(true);
		asyncImageLoader.setCachedDir(context
				.getExternalCacheDir().getAbsolutePath());
		asyncImageLoader.downloadImage(headString,true,new AsyncImageLoader.ImageCallback() {

			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				// Reference comparison against the captured String, so a callback for a URL this
				// row no longer shows returns early.
				if (iv.getTag() != headString) {
					return;
				}
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				} else {
					iv.setBackgroundResource(R.drawable.moren);
				}
				
			}
		});
		
			return convertView;
		
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener; the receiver tells add from jian by the view's id and
		// finds the item through its tag.
		callback.click(v);
	}

	public interface Callback {
		public void click(View v);
	}
	
	
}
