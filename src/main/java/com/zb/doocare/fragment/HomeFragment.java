/*
 * Shows the home screen: a pull-to-refresh list whose header is a banner pager, filled by two
 * network requests that start after a connectivity check. onActivityCreated runs checkNet, then
 * initView, then both requests, and that order matters because initView creates the list, the
 * pager and the progress dialog that the request methods and the update callbacks use. Results
 * come in through the public updateBanner and updateListView, which install fresh adapters, end
 * the refresh and cancel the dialog, or show a toast for a null or empty list. List taps open a
 * product screen, banner taps open a product detail screen, a pull-down clears the external cache
 * and reloads both lists, and a pull-up only waits three seconds before ending the refresh.
 */
package com.zb.doocare.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zb.doocare.R;
import com.zb.doocare.activity.ProductActivity;
import com.zb.doocare.activity.ProductDetailActivity;
import com.zb.doocare.adapter.Adapter;
import com.zb.doocare.adapter.HomeListViewPicAdapter;
import com.zb.doocare.bean.HomeBannerPic;
import com.zb.doocare.bean.HomeListViewPic;
import com.zb.doocare.bean.Product;
import com.zb.doocare.biz.HomeBannerBiz;
import com.zb.doocare.biz.HomeListViewBiz;
import com.zb.doocare.custom.HomeChildViewPager;

import java.io.File;
import java.util.List;

public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
		HomeChildViewPager.OnSingleTouchListener{
	/**
	 * Shown once in initView and cancelled by every outcome of both requests, so whichever request
	 * finishes or fails first hides it.
	 */
	private ProgressDialog pd;
	private View view,header;
	private HomeChildViewPager viewPager;
	private Adapter adapter2;
	private HomeListViewPicAdapter adapter;
	private PullToRefreshListView lv;
	private List<HomeListViewPic> listViewPics;
	private List<HomeBannerPic> bannerPics;
	private Product p;
	/**
	 * isScroll keeps the banner auto-scroll chain running until onDestroy clears it; isConnected
	 * is read by both request methods to choose between the request and the offline branch.
	 */
	private boolean isScroll = true,isConnected;
	public final static String GOODSID="BANNER_GOODSID";
	private int goodsId,catId;
	private FrameLayout fm;
	private ImageView iv;
	private ConnectivityManager cm;
	/**
	 * 首页传递到商品详情的数据包.<br>
	 */
	public static final String PRODUCT_KEY = "SLIDINGMENU_PRODUCT_TO_DETAIL";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root's layout_* attributes have no container to
		// resolve against; the view is kept because initView looks up the list inside it.
		view = inflater.inflate(R.layout.fragment_home, null);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//检测网络
		checkNet();
		//初始化HomeFragment界面
		initView();
		//联网获得数据
		getPicOnBanner();
		getPicOnListView();	
	}
	//检测网络
	private void checkNet(){
		// isConnected is set here, at start and again on each pull-down refresh.
		cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// All three checks must pass: a null NetworkInfo means there is no active network, and a
		// network can be available but not yet connected.
		if (info != null && info.isAvailable() && info.isConnected()) {
			isConnected = true;
		}else{
			isConnected = false;
		}
		
	}
	/**
	 * 初始化HomeFragment界面
	 */
	private void initView() {
		//初始化头布局（轮播图片）
		header = View.inflate(getActivity(), R.layout.viewpager, null);
		// The pager lives in its own header layout, so it scrolls with the list instead of staying
		// fixed above it.
		viewPager = (HomeChildViewPager) header.findViewById(R.id.adpager);
		//轮播图片点击事件
		viewPager.setOnSingleTouchListener(this);
		//item图片点击事件与文字
		lv = (PullToRefreshListView) view.findViewById(R.id.lvHome);
		
		// The header is added here, before updateListView calls setAdapter, because older
		// platforms accept addHeaderView only before an adapter is set; it also shifts every item
		// position by one.
		lv.getRefreshableView().addHeaderView(header);
		// BOTH enables pulling from either end; a pull-down goes to onPullDownToRefresh and a
		// pull-up to onPullUpToRefresh.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		//设置下拉刷新文字样式
		setStyle();
		//ListView的item点击事件
		lv.setOnItemClickListener(this);
				lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						//清除缓存
						File file_cache = getActivity().getExternalCacheDir();
						// getExternalCacheDir returns null when shared storage is unavailable, and
						// listFiles returns null on an I/O error, so both are checked before the
						// loop.
						if (file_cache != null && file_cache.exists()) {
							File[] files = file_cache.listFiles();
							if (files != null) {
								for (int i = 0; i < files.length; i++) {
									// Only top-level entries are removed; File.delete fails on a
									// directory that still has content, so such directories stay.
									files[i].delete();
								}
							}
						}
						// With the list cleared, onSingleTouch returns early until updateBanner
						// stores the new result.
						bannerPics = null;
						//联网获得数据
						checkNet();
						getPicOnBanner();
						getPicOnListView();
						
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Nothing is loaded on a pull-up; the task only delays before ending the
						// refresh indicator.
						new FinishRefresh().execute();
					}

				});
				// The dialog has to exist before the request methods run, since their offline
				// branches cancel it; back can dismiss it, an outside touch cannot.
				pd = new ProgressDialog(getActivity());
				pd.setCancelable(true);
				pd.setMessage("正在加载，请稍后......");
				pd.setCanceledOnTouchOutside(false);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.show();
	}
	//设置下拉刷新文字样式
	private void setStyle() {
		// (true, false) selects only the pull-down header layouts and (false, true) only the
		// pull-up footer layouts, so each end gets its own labels.
		ILoadingLayout start = lv.getLoadingLayoutProxy(true, false);
		start.setPullLabel("下拉刷新");
		start.setRefreshingLabel("正在刷新...");
		start.setReleaseLabel("放开刷新...");
		ILoadingLayout end = lv.getLoadingLayoutProxy(false, true);
		end.setPullLabel("上拉加载更多");
		end.setRefreshingLabel("正在加载...");
		end.setReleaseLabel("放开加载...");
	}
	/**
	 * 联网获得数据
	 */
	//联网获得banner数据
		private void getPicOnBanner() {
			// The offline branch ends the dialog and the refresh too, so offline a single attempt
			// shows this toast twice, once per request method.
			if(isConnected){
				String path = "http://203.0.113.10/doocare/post.php?act=homepage";
				new HomeBannerBiz(this).execute(path);
			}else{
				Toast.makeText(getActivity(), "当前无网络", Toast.LENGTH_SHORT).show();
				pd.cancel();
				lv.onRefreshComplete();
			}
		}

		//联网获得item数据
		private void getPicOnListView() {
			if(isConnected){
				String path = "http://203.0.113.10/doocare/post.php?act=getPic";
				new HomeListViewBiz(this).execute(path);
			}else{
				Toast.makeText(getActivity(), "当前无网络", Toast.LENGTH_SHORT).show();
				pd.cancel();
				lv.onRefreshComplete();
			}
		}
	//轮播图自动滚动
	private void setAdAutoScroller() {
		// Created on the UI thread, so the Runnable runs on the main looper where touching the
		// pager is allowed.
		final Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				// Moves one page per run: the first move comes 4000 ms after the chain starts and
				// each later one 4000 ms after the previous.
				int newPos = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(newPos);
				// Checked after moving, so a run already queued when onDestroy clears isScroll
				// still moves once and then stops reposting.
				if (isScroll) {
					h.postDelayed(this, 4000);
				}
			}
		}, 4000);
	}
	//每页滑动的回调;
	@Override
	public void onPageSelected(int pos) {
	}
	//表示当前 viewpager的状态;
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	//该滑动事件跟随手指滑动而被回调。
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	//停止轮播
	@Override
	public void onDestroy() {
		super.onDestroy();
		isScroll = false;
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		//跳到商品界面
		HomeListViewPic pic = (HomeListViewPic) lv.getRefreshableView().getItemAtPosition(position);
		String name = pic.getTitle();
		String url = pic.getUrl();
		Intent intent =new Intent(getActivity(),ProductActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("url", url);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}
	//轮播图片的点击事件
	@Override
	public void onSingleTouch() {
		// The page index is taken modulo the banner count, and remainders 0, 1 and 2 open banners
		// 0, 1 and 2, the one the page shows. For example, with 3 banners, page 7 gives 7 % 3 = 1
		// and opens the second banner.
		// 刷新中或加载失败时还没有轮播数据，点击不响应
		if (bannerPics == null || bannerPics.isEmpty()) {
			return;
		}
		int index = viewPager.getCurrentItem() % bannerPics.size();
		if(index==0){
			//点击第一张
			goodsId = bannerPics.get(0).getGoodsId();
			catId = bannerPics.get(0).getCatId();
			Intent intent = new Intent(getActivity(),
					ProductDetailActivity.class);			
			intent.putExtra("goodsid", goodsId);
			intent.putExtra("cartid", catId);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			
		}else if(index==1){
			//点击第二张
			goodsId = bannerPics.get(1).getGoodsId();
			catId = bannerPics.get(1).getCatId();
			Intent intent = new Intent(getActivity(),ProductDetailActivity.class);
					
			intent.putExtra("goodsid", goodsId);
			intent.putExtra("cartid", catId);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}else if(index==2){
			//点击第三张
			goodsId = bannerPics.get(2).getGoodsId();
			catId = bannerPics.get(2).getCatId();
			Intent intent=new Intent(getActivity(),ProductDetailActivity.class);
					
			intent.putExtra("goodsid", goodsId);
			intent.putExtra("cartid", catId);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
	}
	/**
	 * 联网获得数据，用于更新界面
	 */
	@SuppressLint("ShowToast")
	public void updateListView(List<HomeListViewPic> result) {
		// A null or empty result still replaces the stored list before the toast is shown.
		listViewPics = result;
		// 无论结果如何都结束下拉刷新
		lv.onRefreshComplete();
		if(listViewPics!=null){
			if(listViewPics.isEmpty()){
				Toast.makeText(getActivity(), "网络不稳定", Toast.LENGTH_SHORT).show();
				pd.cancel();
			}else{
				// A later result gets a new adapter over the new list. The first result builds the
				// adapter and dismisses the dialog.
				if(adapter!=null){
					adapter = new HomeListViewPicAdapter(this, listViewPics, lv);
					lv.setAdapter(adapter);
				}else{
					adapter = new HomeListViewPicAdapter(this, listViewPics, lv);
					lv.setAdapter(adapter);
					pd.cancel();
				}
			}
		}else{
			Toast.makeText(getActivity(), "网络不稳定", Toast.LENGTH_SHORT).show();
			pd.cancel();
		}
		
	}

	/**
	 * 联网获得数据，用于更新界面
	 */
	@SuppressLint("ShowToast")
	public void updateBanner(List<HomeBannerPic> result) {
		// A null result is stored as is, so banner taps stay disabled until a later refresh
		// succeeds.
		bannerPics = result;
		// 无论结果如何都结束下拉刷新
		lv.onRefreshComplete();
		if(bannerPics!=null){
			if(bannerPics.isEmpty()){
				Toast.makeText(getActivity(), "网络不稳定", Toast.LENGTH_SHORT).show();
				pd.cancel();
			}else{
				// Each non-empty result installs a new adapter. The auto-scroll chain starts only
				// with the first one, so refreshes do not stack further chains.
				boolean scrolling = adapter2 != null;
				adapter2 = new Adapter(this, bannerPics);
				viewPager.setAdapter(adapter2);
				if (!scrolling) {
					setAdAutoScroller();
				}
				// Set again on each new result; all three callbacks it reaches are empty.
				viewPager.setOnPageChangeListener(this);
				pd.cancel();
			}
		}else{
			Toast.makeText(getActivity(), "网络不稳定", Toast.LENGTH_SHORT).show();
			pd.cancel();
		}
	}
	//刷新
	private class FinishRefresh extends AsyncTask<String, String, List<Product>> {
		@Override
		protected List<Product> doInBackground(String... params) {
			try {
				// Runs off the UI thread; an interrupt ends the wait early, and onPostExecute
				// still ends the refresh.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The null result is ignored by onPostExecute, which only ends the refresh.
			return null;
		}

		@Override
		protected void onPostExecute(List<Product> result) {
			lv.onRefreshComplete();
		}
	}

}
