/*
 * Hosts four pager pages under a bottom tab bar, plus a left sliding menu filled with categories
 * fetched from the server. onCreate checks connectivity once, finds the views and shows a spinner
 * dialog, attaches the fragment adapter, then builds the sliding menu and starts SlidingMenuBiz to
 * load it. A tab change from a swipe or from onClick reaches onPageSelected, which greys every tab
 * through normal() and then highlights the selected one. The fetched category list arrives through
 * updateSlidingMenu, and tapping an entry opens ProductActivity only if the startup network check
 * succeeded.
 */
package com.zb.doocare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zb.doocare.R;
import com.zb.doocare.adapter.FragmentAdapter;
import com.zb.doocare.adapter.SMAdapter;
import com.zb.doocare.bean.SM;
import com.zb.doocare.biz.SlidingMenuBiz;

import java.util.List;

public class MainActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private ViewPager viewPager; // viewPager对象
	private ImageView home, brand, cart, more; // 底部
	private TextView tv1, tv2, tv3, tv4, title; // 底部文字
	private FragmentAdapter adapter; // fragmentPagerAdapter对象
	private LinearLayout bottom; // 底部布局
	private ImageView slidingMenu; // 菜单按钮
	private ImageView search;
	private SlidingMenu sm; // SlidingMenu
	private ListView lv; // menu listView
	private int width; // 屏幕宽度
	private List<SM> sms; // menu list列表
	private ProgressDialog pd; // 进度条
	private ConnectivityManager cm;
	/**
	 * Set only once, by checkNet during onCreate, so onItemClick sees the network state from
	 * startup, not the current one.
	 */
	private boolean isConnected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Runs first so that isConnected is decided before any menu item can be tapped.
		checkNet();
		// Must come before the adapter setup and pd.cancel() below, because it finds viewPager and
		// creates pd.
		initViews();

		adapter = new FragmentAdapter(getSupportFragmentManager());
		// With four pages, a limit of 4 keeps every other page alive, so none is rebuilt when the
		// user switches tabs.
		viewPager.setOffscreenPageLimit(4);// 缓存
		viewPager.setAdapter(adapter);
		pd.cancel();
		viewPager.setOnPageChangeListener(this);
		initSlidingMenu();

	}

	private void checkNet() {
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
			isConnected = true;

		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用!",
					Toast.LENGTH_SHORT).show();
			isConnected = false;
		}
	}

	private void initViews() {
		slidingMenu = (ImageView) findViewById(R.id.slidingMenu);
		slidingMenu.setOnClickListener(this);
		search = (ImageView) findViewById(R.id.search);
		title = (TextView) findViewById(R.id.title);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv3 = (TextView) findViewById(R.id.textView3);
		tv4 = (TextView) findViewById(R.id.textView4);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		home = (ImageView) findViewById(R.id.home);
		brand = (ImageView) findViewById(R.id.brand);
		cart = (ImageView) findViewById(R.id.cart);
		more = (ImageView) findViewById(R.id.more);
		bottom = (LinearLayout) findViewById(R.id.linearLayout1);

		// The first page is highlighted here directly, because setAdapter does not call
		// onPageSelected for the initial page.
		tv1.setTextColor(Color.rgb(0, 149, 147));
		home.setImageDrawable(getResources().getDrawable(R.drawable.menu1_f));

		pd = new ProgressDialog(this);
		pd.setCancelable(true);
		pd.setMessage("正在加载，请稍后......");
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();

	}

	/**
	 * 初始化SlidingMenu
	 */
	private void initSlidingMenu() {
		sm = new SlidingMenu(this);
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowWidthRes(R.dimen.shadow_width);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		// The menu takes half the screen width; on a 1080-pixel-wide display it is 540 pixels
		// wide.
		sm.setBehindWidth(width / 2);
		sm.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		sm.setMenu(R.layout.slidingmenu_layout);// 自定义SlidingMenu布局
		// The list view exists only after setMenu has inflated the menu layout, so this lookup
		// must follow it.
		lv = (ListView) sm.findViewById(R.id.listView_slid);
		lv.setOnItemClickListener(this);

		sm.setSlidingEnabled(true);
		String pathString = "http://203.0.113.10/doocare/post.php?act=getcategory";
		// The fetched categories come back through updateSlidingMenu, which fills lv.
		new SlidingMenuBiz(this).execute(pathString);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenu:
			sm.toggle(); // 左往右滑动
			break;
		case R.id.search:
			Intent intent = new Intent(MainActivity.this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// setCurrentItem also fires onPageSelected when the page actually changes, which resets
		// and highlights the tabs; setting the icon here covers tapping the tab that is already
		// shown.
		case R.id.rl1:
			viewPager.setCurrentItem(0);
			home.setImageDrawable(getResources().getDrawable(R.drawable.menu1_f));
			break;
		case R.id.rl2:
			viewPager.setCurrentItem(1);
			brand.setImageDrawable(getResources().getDrawable(R.drawable.menu2_f));
			break;
		case R.id.rl3:
			viewPager.setCurrentItem(2);
			cart.setImageDrawable(getResources().getDrawable(R.drawable.menu3_f));
			break;
		case R.id.rl4:
			viewPager.setCurrentItem(3);
			more.setImageDrawable(getResources().getDrawable(R.drawable.menu4_f));
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		normal();
		// Only page 0 lets a full-screen swipe open the menu; on pages 1 to 3 touch mode is none,
		// so swipes move only the pager and the menu opens only through its button.
		switch (arg0) {
		case 0:
			home.setImageDrawable(getResources().getDrawable(R.drawable.menu1_f));
			tv1.setTextColor(Color.rgb(0, 149, 147));
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			break;
		case 1:
			brand.setImageDrawable(getResources().getDrawable(R.drawable.menu2_f));
			tv2.setTextColor(Color.rgb(0, 149, 147));
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			break;
		case 2:
			cart.setImageDrawable(getResources().getDrawable(R.drawable.menu3_f));
			tv3.setTextColor(Color.rgb(0, 149, 147));
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			break;
		case 3:
			more.setImageDrawable(getResources().getDrawable(R.drawable.menu4_f));
			tv4.setTextColor(Color.rgb(0, 149, 147));
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 底部颜色还原
	 */
	private void normal() {
		// Inactive tabs use grey (168,168,168) and the active tab uses teal (0,149,147).
		tv1.setTextColor(Color.rgb(168, 168, 168));
		tv2.setTextColor(Color.rgb(168, 168, 168));
		tv3.setTextColor(Color.rgb(168, 168, 168));
		tv4.setTextColor(Color.rgb(168, 168, 168));
		home.setImageDrawable(getResources().getDrawable(R.drawable.menu1_n));
		brand.setImageDrawable(getResources().getDrawable(R.drawable.menu2_n));
		cart.setImageDrawable(getResources().getDrawable(R.drawable.menu3_n));
		more.setImageDrawable(getResources().getDrawable(R.drawable.menu4_n));
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("提示");
		builder.setMessage("是否确认退出Doocare");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				SharedPreferences sp = getSharedPreferences("user_data",
						MODE_PRIVATE);
				// Confirming exit clears is_login in the same "user_data" preferences that
				// MyCollectionActivity reads, so that screen shows the user as logged out
				// afterwards.
				sp.edit().putBoolean("is_login", false).commit();
				finish();
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
					}
				});

		builder.show();

	}

	/*
	 * 异步获取服务器数据时，更新slidingMenu
	 */
	public void updateSlidingMenu(List<SM> result) {
		sms = result;
		// A null or empty result leaves the list without an adapter, so the menu stays empty.
		if (null != sms && !sms.isEmpty()) {
			SMAdapter adapter = new SMAdapter(this, sms);
			lv.setAdapter(adapter);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isConnected) {
			// This local sm hides the SlidingMenu field; the item is looked up through lv's
			// adapter by its position.
			SM sm = (SM) lv.getItemAtPosition(position);
			String name = sm.getName();
			int smId = sm.getId();
			Intent intent = new Intent(MainActivity.this, ProductActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("smID", smId);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			Toast.makeText(MainActivity.this, "无网络", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the spinner in case it is still showing when the activity is destroyed.
		pd.cancel();
		finish();
	}

}
