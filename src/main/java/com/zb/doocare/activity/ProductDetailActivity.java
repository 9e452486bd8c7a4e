/*
 * Shows one product's detail screen. It takes either a whole Product from the launching Intent or
 * a goods id to fetch from the server, fills the header views, and hosts three tabbed pages in a
 * ViewPager. When only an id arrives, setData starts SearchproductByIdBiz with a spinner dialog,
 * and returnProduct later reruns setData with the fetched product. The header image loads on a
 * background thread and reaches the views through the handler field. Collect and add-to-cart
 * requests go through CollectionBiz and are reported back through returnCollectionCode.
 */
package com.zb.doocare.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zb.doocare.R;
import com.zb.doocare.adapter.ProductDetailAdapter;
import com.zb.doocare.bean.Product;
import com.zb.doocare.biz.CollectionBiz;
import com.zb.doocare.biz.GetPicFromUrlBiz;
import com.zb.doocare.biz.SearchproductByIdBiz;
import com.zb.doocare.custom.DetailScrollerView;

import java.util.ArrayList;

public class ProductDetailActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Product shown on the screen. It stays null until the Intent supplies it or returnProduct
	 * receives one, and the share and add-to-cart branches do nothing while it is null.
	 */
	private Product p = null;

	public static final String GOODSID = "BANNER_GOODSID";
	/**
	 * Intent extra key for a whole serialized Product. When present, it is used instead of the
	 * goodsid and cartid extras.
	 */
	public static final String PRODUCT_KEY = "SLIDINGMENU_PRODUCT_TO_DETAIL";

	private Intent intent;
	/**
	 * Ids passed to the page adapter and used in the collect request. They are fixed once by
	 * setViewPager during onCreate, so the collect request uses the Intent's goods id even before
	 * a fetched product arrives.
	 */
	private int id, catId;
	// 和商品有关的
	private ImageView head; // 图片控件
	private TextView title, price; // 标题，价格
	private ProgressDialog pd;// 加载数据等待条
	private TextView oldPrice; // 原价
	private TextView time;
	private Button collection; // 收藏按钮
	private Button addCart;// 添加到购物车的按钮

	// viewpager控件
	ViewPager viewPager;
	// 顶部tab
	private TextView tv1, tv2, tv3, tv01, tv02, tv03;
	// 最上面导航条部分
	RelativeLayout rl1;

	/**
	 * Root layouts of the two copies of the tab strip. Only one is visible at a time, and the
	 * scroll poller in setToTop chooses which.
	 */
	LinearLayout ll4, ll3;
	// 监听ScrollView滑动只用
	DetailScrollerView sv;
	// 下面两个int 用于位置判断
	int location[] = new int[2];
	int location2[] = new int[2];
	// 当收藏或加入购物车成功后，服务器返回数据
	private int result, num;

	// 分享用的
	private ImageView share;
	private OnekeyShare oks;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_detail);

		// 获取上个页面传来的商品或商品id
		intent = getIntent();
		// PRODUCT_KEY为侧滑栏用的
		if (intent.getSerializableExtra(PRODUCT_KEY) != null) {
			p = (Product) intent.getSerializableExtra(PRODUCT_KEY);
		} else {
			// Missing extras fall back to 0, so without them the server is asked for goods id 0.
			goodsId = intent.getIntExtra("goodsid", 0);
			goodsCatId = intent.getIntExtra("cartid", 0);
		}
		// Order matters: the views must exist before setData writes to them, and setViewPager
		// reads p or the goods ids set just above.
		initViews();
		setData();
		setToTop();
		setViewPager();

	}

	private int goodsId;
	private int goodsCatId;
	private ArrayList<Product> list;

	private void initViews() {
		head = (ImageView) findViewById(R.id.detailHead);
		title = (TextView) findViewById(R.id.title);
		price = (TextView) findViewById(R.id.price);
		share = (ImageView) findViewById(R.id.share);
		oldPrice = (TextView) findViewById(R.id.oldPrice);
		time = (TextView) findViewById(R.id.time);

		// 收藏按钮
		collection = (Button) findViewById(R.id.collection);
		collection.setOnClickListener(this);

		// 添加到购物车按钮
		addCart = (Button) findViewById(R.id.addCart);
		addCart.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Keeps up to three pages on each side of the current one alive, so switching among the
		// three tabs does not recreate them.
		viewPager.setOffscreenPageLimit(3);

		// 最上面的导航条，内部控件的初始化
		rl1 = (RelativeLayout) findViewById(R.id.relativelayout1);
		// 下拉滑动部分，与图片下面的tab切换部分
		sv = (DetailScrollerView) findViewById(R.id.scrollView1);

		// 这两个linearlayout俩tab的根布局
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		ll3 = (LinearLayout) findViewById(R.id.ll3);

		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView6);
		tv3 = (TextView) findViewById(R.id.textView7);
		tv01 = (TextView) findViewById(R.id.textView01);
		tv02 = (TextView) findViewById(R.id.textView06);
		tv03 = (TextView) findViewById(R.id.textView07);

		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv01.setOnClickListener(this);
		tv02.setOnClickListener(this);
		tv03.setOnClickListener(this);

		share.setOnClickListener(this);

		// The share helper is prepared once here. The share click only fills in its fields and
		// shows it.
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
	}

	// 设置布局的数据，如果是上个页面传来的Product不为空就设置，否则从网上获取数据来初始化Product并显示
	private void setData() {

		// Runs twice when only an id arrived: first with p null to start the fetch, then again
		// from returnProduct with the fetched product.
		if (p != null) {
			// 加载图片
			final String headString = p.getHead();

			new Thread(new Runnable() {

				@Override
				public void run() {
					// The download runs off the main thread, and the views are touched only inside
					// the handler that receives the message.
					bitmap = new GetPicFromUrlBiz()
							.GetPicFromUrl(headString);
					// A null or zero-sized bitmap sends message 2, so the default image is shown
					// instead.
					if (bitmap!=null&&bitmap.getHeight() != 0 && bitmap.getWidth() != 0) {
						Message message = new Message();
						message.obj = bitmap;
						message.what = 1;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
			title.setText(p.getTitle());
			price.setText(p.getPrice());

			oldPrice.setText(p.getOldPrice());
		} else {

			// 根据传来的商品id去服务器搜索商品详情
			String pathx = "http://203.0.113.19/shop/post.php?act=showgoods&id="
					+ goodsId;
			// The task reports back through returnProduct. The dialog shown here is cancelled
			// there when a non-null product arrives.
			new SearchproductByIdBiz(this).execute(pathx);
			pd = new ProgressDialog(this);
			pd.setCancelable(true);
			pd.setMessage("正在加载，请稍后......");
			pd.setCanceledOnTouchOutside(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
		}
	}

	// 自定义的ScollView，监听ScollView的动作，并做出相应改变
	private void setToTop() {

		// Scrolling can continue after the finger lifts, so a single touch event cannot tell the
		// final position. Each move or release posts a poll that re-reads getScrollY every 5 ms
		// until the value stops changing.
		sv.setOnTouchListener(new View.OnTouchListener() {

			int lastY = 0;
			// Used only as the what code that marks a poll message.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 滚动位置仍在变化时继续轮询，并根据两个tab的位置切换显示
					if (msg.what == touchEventId && lastY != sv.getScrollY()) {
						handler.sendMessageDelayed(
								handler.obtainMessage(touchEventId, sv), 5);

						lastY = sv.getScrollY();

						ll3.getLocationOnScreen(location);
						ll4.getLocationOnScreen(location2);

						// ll3的纵坐标不大于ll4时显示ll4，否则显示ll3
						if (location[1] <= location2[1]) {
							Handler handler1 = new Handler();
							handler1.postDelayed(new Runnable() {

								@Override
								public void run() {

									ll4.setVisibility(View.VISIBLE);
									ll3.setVisibility(View.GONE);
								}
							}, 100);
						} else {
							Handler handler2 = new Handler();
							handler2.postDelayed(new Runnable() {

								@Override
								public void run() {
									ll3.setVisibility(View.VISIBLE);
									ll4.setVisibility(View.GONE);
								}
							}, 100);
						}
					}
				}

			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				// Returning false leaves the event to the scroll view, so it still scrolls.
				return false;
			}
		});

	}

	// 设置详情页的ViewPager
	private void setViewPager() {
		// Same source choice as in onCreate: the passed product's ids, or else the ids read from
		// the Intent.
		if (p != null) {
			id = p.getId();
			catId = p.getCatId();
		} else {
			id = goodsId;
			catId = goodsCatId;
		}
		ProductDetailAdapter adapter = new ProductDetailAdapter(
				getSupportFragmentManager(), id,catId);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// A tab click highlights its label pair and moves the pager. onPageSelected then resets
		// all six labels and highlights the pair for the new page.
		switch (v.getId()) {
		// 顶部TextView点击部分
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.textView1:
			tv1.setTextColor(Color.rgb(0, 149, 147));
			tv01.setTextColor(Color.rgb(0, 149, 147));
			viewPager.setCurrentItem(0);
			break;
		case R.id.share:// 分享
			// There is nothing to share until the product is known, since the title and image come
			// from it.
			if (p == null) {// 商品未加载，没有可分享的内容
				break;
			}
			oks.setTitle(getString(R.string.share));
			oks.setTitleUrl("http://www.baidu.com");
			oks.setText(p.getTitle());
			oks.setImageUrl(p.getHead());
			oks.setUrl("http://www.baidu.com");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl("http://www.baidu.com");
			oks.show(this);
			break;
		case R.id.textView01:
			tv01.setTextColor(Color.rgb(0, 149, 147));
			tv1.setTextColor(Color.rgb(0, 149, 147));
			viewPager.setCurrentItem(0);
			break;
		case R.id.textView06:
			tv02.setTextColor(Color.rgb(0, 149, 147));
			tv2.setTextColor(Color.rgb(0, 149, 147));
			viewPager.setCurrentItem(1);
			break;
		case R.id.textView07:
			tv03.setTextColor(Color.rgb(0, 149, 147));
			tv3.setTextColor(Color.rgb(0, 149, 147));
			viewPager.setCurrentItem(2);
			break;

		case R.id.textView6:
			tv2.setTextColor(Color.rgb(0, 149, 147));
			tv02.setTextColor(Color.rgb(0, 149, 147));
			viewPager.setCurrentItem(1);
			break;
		case R.id.textView7:
			tv3.setTextColor(Color.rgb(0, 149, 147));
			tv03.setTextColor(Color.rgb(0, 149, 147));
			viewPager.setCurrentItem(2);
			break;

		case R.id.collection:

			// 获取SharedPreferences的实例
			SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
			// Login state is read from the user_data preferences. Without a login, the user is
			// sent to LoginActivity instead of making a request.
			boolean isLogin = sp.getBoolean("is_login", false);
			// 验证用户是否已经登陆，没登陆。跳转到登陆界面
			if (!isLogin) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				// 登录获得用户userId
				int userId = sp.getInt("userid", 0);

				// 已登录，调用收藏函数
				String path = "http://203.0.113.19/shop/post.php?act=collect&goodsid="
						+ id + "&userid=" + userId;
				// Kind 1 marks a collect request; returnCollectionCode treats num 1 as collect and
				// any other value as cart.
				new CollectionBiz(this, 1).execute(path);
			}
			break;

		// 当点击加入到购物车按钮时
		case R.id.addCart:
			SharedPreferences sharedPreferences = getSharedPreferences(
					"user_data", MODE_PRIVATE);
			boolean islogin = sharedPreferences.getBoolean("is_login", false);
			// 用户未登陆，跳转到登陆界面
			if (!islogin) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (p == null) {
				// 商品未加载，无从判断库存，不加入购物车
			} else if (Integer.valueOf(p.getCount()) == 0) {
				Toast.makeText(this, "该商品已售完", Toast.LENGTH_SHORT).show();

			} else {
				// 获取userId并用于组合添加购物车网址
				int userId = sharedPreferences.getInt("userid", 0);

				String path = "http://203.0.113.19/shop/post.php?act=cart&id="
						+ p.getId() + "&userid=" + userId;
				// Kind 2 marks the cart request when the outcome is worded.
				new CollectionBiz(this, 2).execute(path);
			}
			break;

		case R.id.toCart:// 点击购物车进入我的购物车界面
			SharedPreferences shared = getSharedPreferences("user_data",
					MODE_PRIVATE);
			boolean login = shared.getBoolean("is_login", false);

			if (login) {
				Intent intent = new Intent(this, ShopCartActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.product_detail, menu);
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pos) {
		// All six labels return to the normal color first, so only the selected pair ends up
		// highlighted.
		setNormal();
		switch (pos) {
		case 0:
			tv1.setTextColor(Color.rgb(0, 149, 147));
			tv01.setTextColor(Color.rgb(0, 149, 147));
			break;
		case 1:
			tv2.setTextColor(Color.rgb(0, 149, 147));
			tv02.setTextColor(Color.rgb(0, 149, 147));
			break;
		case 2:
			tv3.setTextColor(Color.rgb(0, 149, 147));
			tv03.setTextColor(Color.rgb(0, 149, 147));
			break;
		default:
			break;
		}

	}

	private void setNormal() {
		tv1.setTextColor(Color.rgb(76, 79, 78));
		tv2.setTextColor(Color.rgb(76, 79, 78));
		tv3.setTextColor(Color.rgb(76, 79, 78));
		tv01.setTextColor(Color.rgb(76, 79, 78));
		tv02.setTextColor(Color.rgb(76, 79, 78));
		tv03.setTextColor(Color.rgb(76, 79, 78));
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	public static final String BUY_KEY = "PRODUCT_DETAIL_TO_MYORDER";

	/**
	 * Result 1 means success for either kind, and 4 always shows the already-collected message.
	 * Anything else, including a null result turned into 0, is a failure worded by num: 1 for
	 * collect, otherwise cart. Example: result 4 with num 2 still shows the already-collected
	 * text.
	 */
	public void returnCollectionCode(Integer result, int num) {
		this.result = result == null ? 0 : result;
		this.num = num;
		if (this.result == 1) {
			if (num == 1) {
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "已成功加入购物车", Toast.LENGTH_SHORT).show();
			}
		} else if (this.result == 4) {
			Toast.makeText(this, "您已收藏过该商品", Toast.LENGTH_SHORT).show();
		} else if (num == 1) {
			Toast.makeText(this, "对不起，收藏失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "添加购物车失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity here; the transition call then applies
		// the exit animation.
		finish();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}

	/**
	 * 传回商品到UI线程
	 * 
	 * @param product
	 */
	public void returnProduct(Product product) {
		p = product;
		// Only a non-null product refreshes the views and cancels the loading dialog.
		if (p != null) {
			setData();
			pd.cancel();
		}
	}

	/**
	 * 从网络获取图片与其他数据子线程消息
	 */
	private Handler handler = new Handler() {
		// Created with the activity on the main thread, so its messages run there and may update
		// head. Message 1 carries the downloaded bitmap, and message 2 falls back to the default
		// drawable.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Bitmap bp = (Bitmap) msg.obj;

				head.setImageBitmap(bp);
				break;
			case 2:
				head.setImageResource(R.drawable.moren);
				break;
			}
		};
	};
}
