/*
 * Supplies ImageView pages to the home banner ViewPager, each showing the banner at its position
 * modulo the list size. Each page's picture loads through AsyncImageLoader, which caches files in
 * the external cache directory.
 */
package com.zb.doocare.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zb.doocare.R;
import com.zb.doocare.bean.HomeBannerPic;
import com.zb.doocare.fragment.HomeFragment;
import com.zb.doocare.util.AsyncImageLoader;

import java.util.List;

/**
 * Home banner pager. The auto-scroll only moves forward, so the page count is endless and page p
 * shows banner p % size.
 */
public class Adapter extends PagerAdapter {
	private HomeFragment fragment;
	private List<HomeBannerPic> bannerPics;
	private AsyncImageLoader asyncImageLoader;

	public Adapter(HomeFragment fragment, List<HomeBannerPic> bannerPics) {
		this.fragment = fragment;
		this.bannerPics = bannerPics;
		asyncImageLoader = new AsyncImageLoader(fragment.getActivity());
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages make forward scrolling practically endless; with 3 banners, page
		// 7 shows banner 7 % 3 = 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Needs a non-empty list: with size 0 the modulo throws ArithmeticException.
		HomeBannerPic pic = bannerPics.get(position % bannerPics.size());
		final ImageView iv = new ImageView(fragment.getActivity());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// The placeholder stays until the callback delivers a bitmap; a null bitmap leaves it in
		// place.
		iv.setImageResource(R.drawable.moren);
		// The loader is reconfigured on every page, always with the same values.
		asyncImageLoader.setCache2File(true);
		asyncImageLoader.setCachedDir(fragment.getActivity().getExternalCacheDir().getAbsolutePath());
		asyncImageLoader.downloadImage(pic.getHead(), true, new AsyncImageLoader.ImageCallback() {

			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object from instantiateItem is the view itself, which is why isViewFromObject can
		// compare by identity and this cast holds.
		container.removeView((View) object);
	}

}
