/*
 * Binds Product items to item_product rows with a ViewHolder kept in each row's tag. The old-price
 * view gets the strike-through paint flag once, when its row is inflated, and keeps it through
 * recycling. Each bind resets the picture to a placeholder and tags the ImageView with the
 * product's URL. It then asks AsyncImageLoader for the image, with files cached under the
 * context's external cache directory.
 */
package com.zb.doocare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.bean.Product;
import com.zb.doocare.util.AsyncImageLoader;

import java.util.List;

/**
 * Product rows: picture, title, price and the struck-through old price. The list is kept by
 * reference, so items the caller adds show after notifyDataSetChanged. Also the body of
 * SearchAdapter, MyCollectionAdapter and RelatedAdapter.
 */
public class ProductAdapter extends BaseAdapter {
	private Context context;
	private List<Product> lists;
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;

	public ProductAdapter(Context context, List<Product> lists, View listView) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_product, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.item_product_head);
			holder.title = (TextView) convertView.findViewById(R.id.item_product_title);
			holder.price = (TextView) convertView.findViewById(R.id.item_product_price);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.item_product_oldprice);
			// OR-ing keeps the view's existing paint flags and adds strike-through. It is done at
			// inflate time because recycled rows keep their paint flags.
			holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product p = lists.get(position);
		holder.title.setText(p.getTitle());
		// The getter's values are appended as their string form with no number formatting.
		holder.price.setText("￥" + p.getPrice());
		holder.oldPrice.setText("￥" + p.getOldPrice());
		final ImageView iv = holder.head;
		final String head = p.getHead();
		// The tag ties the ImageView to its URL, so a late picture never lands in a recycled row.
		iv.setTag(head);
		// The placeholder hides the previous product's picture on a recycled row until the
		// download ends.
		iv.setImageResource(R.drawable.moren);
		// The loader is reconfigured on every bind, always with the same values.
		asyncImageLoader.setCache2File(true);
		asyncImageLoader.setCachedDir(context.getExternalCacheDir().getAbsolutePath());
		asyncImageLoader.downloadImage(head, true, new AsyncImageLoader.ImageCallback() {

			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				// Reference check against this bind's URL: if the row was rebound to another
				// product before the download finished, the tag holds the other URL and this
				// bitmap is dropped.
				if (bitmap != null && iv.getTag() == head) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the four child views of one row.
	 */
	private static class ViewHolder {
		ImageView head;
		TextView title;
		TextView price;
		TextView oldPrice;
	}

}
