/*
 * Binds each ShopCart to a row with title, price, count, a select check box and a picture loaded
 * by URL. On every bind the add, jian, delete and check-box controls get the row position as their
 * tag. The owner acts on lists through those tags and the view ids. The check box shows
 * shopCart.isSelect() on each bind, so the item's flag decides what a row shows.
 */
package com.zb.doocare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.util.AsyncImageLoader;

import java.util.List;

/**
 * Shopping cart list adapter (also the cart tab's, through ShoppingCartAdapter). The add, jian,
 * delete and select-box clicks all go to one Callback.
 */
public class SCAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflate;
	private List<ShopCart> lists;
	private Context activity;
	private Callback callback;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	public SCAdapter(Context activity, List<ShopCart> lists,
			Callback callback, ListView listView) {
		this.activity = activity;
		this.inflate = LayoutInflater.from(activity);
		this.lists = lists;
		this.callback = callback;
		asyncImageLoader = new AsyncImageLoader(activity);
		this.listView = listView;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_shaoppingcart, null);
		}
		// The row's own tag is the position; the picture's ImageView holds the URL tag instead.
		convertView.setTag(Integer.valueOf(position));
		ShopCart shopCart = (ShopCart) getItem(position);
		final String headString = shopCart.getHead();
		final ImageView iv;
		TextView title;
		TextView price;
		final TextView count;
		ImageView add;
		ImageView jian;
		ImageView del;
		CheckBox isSelect;
		// 控件初始化
		title = (TextView) convertView.findViewById(R.id.title);
		price = (TextView) convertView.findViewById(R.id.price);
		count = (TextView) convertView.findViewById(R.id.count);
		add = (ImageView) convertView.findViewById(R.id.add);
		jian = (ImageView) convertView.findViewById(R.id.jian);
		del = (ImageView) convertView.findViewById(R.id.del_shopcart);
		isSelect = (CheckBox) convertView.findViewById(R.id.check);
		// 控件赋值
		title.setText(shopCart.getTitle());
		// The price string is shown as stored, with no decimal formatting, unlike the order
		// adapters.
		price.setText(shopCart.getPrice());
		count.setText(shopCart.getCount());
		// Set from the model on every bind so a recycled row does not keep the check state of the
		// item it showed before.
		isSelect.setChecked(shopCart.isSelect());
		add.setOnClickListener(this);
		jian.setOnClickListener(this);
		del.setOnClickListener(this);
		isSelect.setOnClickListener(this);
		// Rewritten on each bind, so a recycled row's controls report the current position.
		add.setTag(Integer.valueOf(position));
		jian.setTag(Integer.valueOf(position));
		del.setTag(Integer.valueOf(position));
		isSelect.setTag(Integer.valueOf(position));
		iv = (ImageView) convertView.findViewById(R.id.head);
		// The default image is set before every load, so the row shows it, not the previous item's
		// picture, until the callback delivers a bitmap. The tag ties the ImageView to its URL, so
		// a late picture never lands in a recycled row.
		iv.setBackgroundResource(R.drawable.moren);
		iv.setImageResource(R.drawable.moren);
		iv.setTag(headString);
		// The cache settings are reapplied before each download.
		asyncImageLoader.setCache2File(true);
		asyncImageLoader.setCachedDir(activity
				.getExternalCacheDir().getAbsolutePath());
		asyncImageLoader.downloadImage(headString, true, new AsyncImageLoader.ImageCallback() {

			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				// Compares references with the String captured for this bind, so a late load for a
				// URL this row no longer shows returns early.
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
		// A single listener serves all four controls; the Callback tells them apart by the view's
		// id.
		callback.click(v);
	}

	public interface Callback {
		public void click(View v);
	}

}
