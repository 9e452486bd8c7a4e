/*
 * Feeds a grid of brand pictures, one cell per Brand, each picture fetched by URL through
 * AsyncImageLoader and cached to files in the activity's external cache directory. getView reuses
 * recycled cells and shows the default image at once. The load callback swaps in the bitmap only
 * if the cell still belongs to the same URL.
 */
package com.zb.doocare.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zb.doocare.R;
import com.zb.doocare.bean.Brand;
import com.zb.doocare.util.AsyncImageLoader;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
	private List<Brand> brands;
	private Fragment fragment;
	private LayoutInflater inflater;
	private GridView gridView;
	private AsyncImageLoader asyncImageLoader;
	
	public BrandAdapter(Fragment fragment, List<Brand> brands,GridView gridView) {
		this.brands = brands;
		this.fragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());
		this.gridView = gridView;
		asyncImageLoader = new AsyncImageLoader(fragment.getActivity());
	}

	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_brand, null);			
		}
		// The cell's own tag is the position; the ImageView inside carries the URL tag instead.
		convertView.setTag(pos);
		Brand b = (Brand) getItem(pos);
		final String head = b.getHead();
		final ImageView iv = (ImageView) convertView.findViewById(R.id.item_brand_imageView);
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The tag ties the ImageView to its URL, so a late picture never lands in a recycled cell;
		// the default image replaces the previous brand's until this one arrives.
		iv.setTag(head);
		iv.setImageResource(R.drawable.moren);
		// The cache settings are applied again on every getView call, just before each download.
		asyncImageLoader.setCache2File(true);
		asyncImageLoader.setCachedDir(fragment.getActivity().getExternalCacheDir().getAbsolutePath());
		asyncImageLoader.downloadImage(head,true,new AsyncImageLoader.ImageCallback() {

			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				// This is a reference comparison: it passes only while the tag is still the very
				// String object captured here. Any later bind of this cell stores another object,
				// so the callback returns without touching the cell.
				if (iv.getTag() != head) {
					return;
				}
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				} else {
					// A null bitmap leaves the default image in front and puts the same drawable
					// behind it.
					iv.setBackgroundResource(R.drawable.moren);
				}
				
			}
		});
		return convertView;
	}

}
