/*
 * Binds HomeListViewPic items to item_home_pic rows through a ViewHolder kept in each row's tag.
 * It fills each logo through AsyncImageLoader, which caches files in the external cache directory.
 * The ImageView's own tag holds the URL being loaded. The download callback compares that tag by
 * reference before setting a bitmap, so a recycled row shows only its current picture.
 */
package com.zb.doocare.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zb.doocare.R;
import com.zb.doocare.bean.HomeListViewPic;
import com.zb.doocare.fragment.HomeFragment;
import com.zb.doocare.util.AsyncImageLoader;

import java.util.List;

/**
 * Home list rows: brand logo, brand name (title) and description (name).
 */
public class HomeListViewPicAdapter extends BaseAdapter {
	private HomeFragment fragment;
	private List<HomeListViewPic> pics;
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;

	public HomeListViewPicAdapter(HomeFragment fragment, List<HomeListViewPic> pics,
			PullToRefreshListView lv) {
		this.fragment = fragment;
		this.pics = pics;
		inflater = LayoutInflater.from(fragment.getActivity());
		asyncImageLoader = new AsyncImageLoader(fragment.getActivity());
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their children looked up once; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_pic, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.item_home_head);
			holder.title = (TextView) convertView.findViewById(R.id.item_home_title);
			holder.name = (TextView) convertView.findViewById(R.id.item_home_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeListViewPic pic = pics.get(position);
		holder.title.setText(pic.getTitle());
		holder.name.setText(pic.getName());
		final ImageView iv = holder.head;
		final String head = pic.getHead();
		// The tag ties the ImageView to its URL, so a late picture never lands in a recycled row.
		iv.setTag(head);
		// Resetting to the placeholder keeps a recycled row from showing the previous logo while
		// the new one loads.
		iv.setImageResource(R.drawable.moren);
		asyncImageLoader.setCache2File(true);
		asyncImageLoader.setCachedDir(fragment.getActivity().getExternalCacheDir().getAbsolutePath());
		asyncImageLoader.downloadImage(head, true, new AsyncImageLoader.ImageCallback() {

			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				// The check uses ==, so it passes only while the tag is the same String object set
				// in this bind. Example: a row binds item 3, then is recycled for item 9 before
				// item 3's image arrives; the tag now holds item 9's URL, and item 3's bitmap is
				// dropped.
				if (bitmap != null && iv.getTag() == head) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the three child views of one row so getView skips repeated findViewById calls.
	 */
	private static class ViewHolder {
		ImageView head;
		TextView title;
		TextView name;
	}

}
