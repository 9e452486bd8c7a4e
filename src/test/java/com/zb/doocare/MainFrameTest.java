/*
 * Drives MainActivity under Robolectric through its four tabs, category menu, home banner and
 * list, brand grid, cart, the more page, the quit dialog, and offline or server-down starts. Each
 * test logs in or not through the base class, starts the activity with start(), and then acts on
 * views through the small helpers below. Navigation is checked by reading the next started Intent
 * from the activity's shadow, and the looper-driven work is awaited with waitFor before rows are
 * read. The shared field main is set by start() and read by view() and next(), so start() must run
 * before either.
 */
package com.zb.doocare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zb.doocare.activity.AboutUsActivity;
import com.zb.doocare.activity.AddressActivity;
import com.zb.doocare.activity.FeedbackActivity;
import com.zb.doocare.activity.LoginActivity;
import com.zb.doocare.activity.MainActivity;
import com.zb.doocare.activity.MyCollectionActivity;
import com.zb.doocare.activity.MyOrderActivity;
import com.zb.doocare.activity.PersonalCenterActivity;
import com.zb.doocare.activity.ProductActivity;
import com.zb.doocare.activity.ProductDetailActivity;
import com.zb.doocare.activity.SearchActivity;
import com.zb.doocare.activity.SearchMyOrderActivity;
import com.zb.doocare.bean.Brand;
import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.fragment.ShoppingCartFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainFrameTest extends ShopTestBase {
	/**
	 * ON is the label colour of the selected tab and OFF that of the others; the tab tests compare
	 * exact colour ints.
	 */
	private static final int ON = Color.rgb(0, 149, 147), OFF = Color.rgb(168, 168, 168);
	private MainActivity main;

	/**
	 * setup() runs the activity through create, start and resume, so its views and first requests
	 * exist when this returns.
	 */
	private MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	private <T extends View> T view(int id) {
		return main.findViewById(id);
	}

	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	private void assertStarted(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	/** The row view that shows the given position (the list is laid out by the looper). */
	private View row(AdapterView<?> lv, int pos) {
		waitFor(() -> lv.getChildCount() > pos - lv.getFirstVisiblePosition());
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private void clickRow(AdapterView<?> av, int pos) {
		// The view argument is null, so the item listener under test must not need the clicked row
		// view.
		av.performItemClick(null, pos, pos);
	}

	private void click(ListView lv, int pos, int id) {
		row(lv, pos).findViewById(id).performClick();
	}

	/** A single tap, as on the banner. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void mainFrameSwitchesTabsSearchesAndQuitClearsLogin() {
		login();
		start();
		ViewPager pager = view(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		TextView[] labels = { view(R.id.textView1), view(R.id.textView2), view(R.id.textView3), view(R.id.textView4) };
		ImageView[] icons = { view(R.id.home), view(R.id.brand), view(R.id.cart), view(R.id.more) };
		int[] on = { R.drawable.menu1_f, R.drawable.menu2_f, R.drawable.menu3_f, R.drawable.menu4_f };
		int[] bar = { R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4 };
		// The order 2, 3, 1, 0 makes each click move the selection off a different tab, so every
		// label and icon is checked both selected and unselected.
		for (int t : new int[] { 2, 3, 1, 0 }) {
			view(bar[t]).performClick();
			assertEquals(t, pager.getCurrentItem());
			for (int k = 0; k < 4; k++) {
				assertEquals(k == t ? ON : OFF, labels[k].getCurrentTextColor());
				// An icon counts as selected only when its drawable was made from the tab's _f
				// resource.
				assertEquals(k == t, shadowOf(icons[k].getDrawable()).getCreatedFromResId() == on[k]);
			}
		}
		// Changing the page without a click must still recolour the labels, so the pager's own
		// page listener is covered.
		pager.setCurrentItem(3); // a swipe lands on the same listener
		assertEquals(ON, labels[3].getCurrentTextColor());
		assertEquals(OFF, labels[0].getCurrentTextColor());

		view(R.id.search).performClick();
		assertStarted(SearchActivity.class, next());

		main.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认退出Doocare", shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's button work is queued, so the looper is idled before the login flag and
		// finishing state are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The default true makes the check fail if the flag was merely absent; it has to have been
		// written false.
		assertFalse(prefs().getBoolean("is_login", true));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backCancelKeepsLoginAndScreen() {
		login();
		start().onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Here the default is false, so the flag must still be stored as true after cancelling.
		assertTrue(prefs().getBoolean("is_login", false));
		assertFalse(main.isFinishing());
	}

	@Test
	public void categoryMenuListsServerCategoriesAndOpensOne() {
		start();
		view(R.id.slidingMenu).performClick();
		ListView menu = view(R.id.listView_slid);
		assertTrue(menu.isShown());
		// Categories arrive from the server, so the adapter is awaited before its three rows are
		// counted.
		waitFor(() -> menu.getAdapter() != null);
		assertEquals(3, menu.getAdapter().getCount());
		assertEquals("美容护肤", text(row(menu, 1)));
		clickRow(menu, 1);
		Intent i = next();
		assertStarted(ProductActivity.class, i);
		// Row 1 must carry its own server id 2 and name into ProductActivity.
		assertEquals(2, i.getIntExtra("smID", 0));
		assertEquals("美容护肤", i.getStringExtra("name"));
	}

	@Test
	public void homeLoadsBannerAndListOpensShownBannerAndRowAndReloads() throws Exception {
		start();
		PullToRefreshListView ptr = view(R.id.lvHome);
		ListView lv = ptr.getRefreshableView();
		ViewPager banner = view(R.id.adpager);
		// Both the banner and the list come from the server; more than three list items means the
		// rows are in beyond any header.
		waitFor(() -> banner.getAdapter() != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 3);
		// Headers come before the data rows, so positions below are offset by their count.
		int first = lv.getHeaderViewsCount();
		assertEquals("精品推荐", text(row(lv, first + 1).findViewById(R.id.item_home_title)));

		// the banner scrolls on by itself; a tap opens the goods of the banner now shown (page 1: goods 2)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(1, banner.getCurrentItem());
		tap(banner);
		Intent i = next();
		assertStarted(ProductDetailActivity.class, i);
		assertEquals(2, i.getIntExtra("goodsid", 0));

		clickRow(lv, first + 1);
		i = next();
		assertStarted(ProductActivity.class, i);
		assertEquals("精品推荐", i.getStringExtra("name"));
		assertEquals("http://203.0.113.10/doocare/post.php?act=getOtherlist&type=best", i.getStringExtra("url"));

		// pull-down fetches the banner again; a tap before it is back opens nothing
		PagerAdapter old = banner.getAdapter();
		Object oldRows = lv.getAdapter();
		refreshListener(ptr).onPullDownToRefresh(ptr);
		tap(banner);
		// While the banner is being fetched again a tap must start nothing.
		assertEquals(null, next());
		waitFor(() -> settled() && banner.getAdapter() != old && lv.getAdapter() != oldRows);
		// After the reload the list holds three data rows plus its header and footer views.
		assertEquals(3 + first + lv.getFooterViewsCount(), lv.getAdapter().getCount());
		// still one page each 4 s: the refresh starts no second scroll
		int at = banner.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		// A second 4000 ms step moves exactly one page; two running scroll timers would move it
		// further.
		assertEquals(at + 1, banner.getCurrentItem());
	}

	@Test
	public void brandGridOpensTheTappedBrand() throws Exception {
		start();
		view(R.id.rl2).performClick();
		AdapterView<?> grid = view(R.id.gridView1);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		ImageView logo = row(grid, 0).findViewById(R.id.item_brand_imageView);
		// The logo is awaited until a bitmap has replaced whatever the row showed first.
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable); // the logo from brand_logo
		clickRow(grid, 1);
		Intent i = next();
		assertStarted(ProductActivity.class, i);
		assertEquals(2, ((Brand) i.getSerializableExtra("BRAND")).getId());
		assertEquals("爱宝", i.getStringExtra("name"));
		Brand first = (Brand) grid.getAdapter().getItem(0);
		// Changing the first brand's picture address makes its image load again, which
		// latePictureStaysOut then checks against the view of row 1.
		first.setHead(first.getHead() + "?new");
		latePictureStaysOut(grid.getAdapter(), row(grid, 1), grid, 0, 1, R.id.item_brand_imageView);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cartTabTicksSumsDeletesAndPays() throws Exception {
		login();
		start();
		view(R.id.rl3).performClick();
		ListView lv = view(R.id.lvShaoppingCart);
		// The cart needs the login and a settled server round before its rows can be read.
		waitFor(() -> settled() && lv.getAdapter() != null && lv.isShown());
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("宝宝纸尿裤", text(row(lv, 1).findViewById(R.id.title)));
		click(lv, 0, R.id.check);
		click(lv, 1, R.id.check);
		assertTrue(view(R.id.rlBottom).isShown());
		// Both rows ticked: 128 + 2 * 89 = 306.00.
		assertEquals("306.00", text(view(R.id.shopTotalPrice))); // 128 + 2 * 89
		click(lv, 0, R.id.add);
		assertEquals("2", text(row(lv, 0).findViewById(R.id.count)));
		// Row 0 raised to 2: 2 * 128 + 2 * 89 = 256 + 178 = 434.00.
		assertEquals("434.00", text(view(R.id.shopTotalPrice)));

		click(lv, 1, R.id.del_shopcart);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// With row 1 deleted only 2 * 128 = 256.00 is left ticked.
		assertEquals("256.00", text(view(R.id.shopTotalPrice)));
		assertEquals(1, ask("act=getcart&userid=1").getJSONArray("data").length());

		view(R.id.pay).performClick();
		Intent i = next();
		assertStarted(MyOrderActivity.class, i);
		// Only the ticked, still present item is handed to the order screen, with its raised
		// count.
		List<ShopCart> paid = (List<ShopCart>) i.getSerializableExtra(ShoppingCartFragment.BUY_KEY);
		assertEquals(1, paid.size());
		assertEquals("婴儿奶瓶", paid.get(0).getTitle());
		assertEquals("2", paid.get(0).getCount());
	}

	@Test
	public void cartTabDeleteRemovesItsOwnRowAndShowsFailure() throws Exception {
		login();
		start();
		ListView lv = view(R.id.lvShaoppingCart);
		waitFor(() -> settled() && lv.getAdapter() != null);
		View first = row(lv, 0), second = row(lv, 1);
		first.findViewById(R.id.del_shopcart).performClick();
		// The tick lands on the second row before the delete reply arrives, so after the reply it
		// must still belong to 宝宝纸尿裤: 2 * 89 = 178.00.
		second.findViewById(R.id.check).performClick(); // before the reply
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("宝宝纸尿裤", text(row(lv, 0).findViewById(R.id.title)));
		assertEquals("178.00", text(view(R.id.shopTotalPrice)));
		// Cart 2 is removed on the server first, so the next delete is refused and the row must
		// stay.
		ask("act=deletecart&userid=1&cartid=2"); // gone meanwhile
		row(lv, 0).findViewById(R.id.del_shopcart).performClick();
		waitFor(() -> "操作失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void cartCountsStayWithinStockAndOneAndUntickEmptiesTotal() {
		login();
		start();
		ListView lv = view(R.id.lvShaoppingCart);
		waitFor(() -> settled() && lv.getAdapter() != null);
		// Five presses on a count of 1 with a stock of 5 stop at 5 and show the stock toast.
		for (int k = 0; k < 5; k++) { // stock 5, in the cart 1
			click(lv, 0, R.id.add);
		}
		assertEquals("5", text(row(lv, 0).findViewById(R.id.count)));
		assertEquals("该商品数量已达到库存量", ShadowToast.getTextOfLatestToast());
		// Three presses on a count of 2 stop at 1.
		for (int k = 0; k < 3; k++) { // 2 in the cart
			click(lv, 1, R.id.jian);
		}
		assertEquals("1", text(row(lv, 1).findViewById(R.id.count)));
		click(lv, 0, R.id.check);
		// Ticking row 0 at count 5: 5 * 128 = 640.00; unticking it again hides the bottom bar.
		assertEquals("640.00", text(view(R.id.shopTotalPrice)));
		click(lv, 0, R.id.check);
		assertFalse(view(R.id.rlBottom).isShown());
	}

	@Test
	public void moreTabShowsUserAndOpensScreensCallAndShare() {
		login();
		start();
		view(R.id.rl4).performClick();
		TextView name = view(R.id.tv_name);
		// The logged-in user's name is shown in place of the login prompt, and a tap opens their
		// own page with userid 1.
		assertEquals("13800000000", text(name));
		name.performClick();
		Intent i = next();
		assertStarted(PersonalCenterActivity.class, i);
		assertEquals(1, i.getIntExtra("userid", 0));
		// rows and screens are parallel arrays; entry k of one opens entry k of the other.
		int[] rows = { R.id.myOrder, R.id.rl2_collection, R.id.rl3Address, R.id.rl4_feedBack, R.id.rl5_aboutUs };
		Class<?>[] screens = { SearchMyOrderActivity.class, MyCollectionActivity.class, AddressActivity.class,
				FeedbackActivity.class, AboutUsActivity.class };
		for (int k = 0; k < rows.length; k++) {
			view(rows[k]).performClick();
			assertStarted(screens[k], next());
		}

		view(R.id.rl6_kefu).performClick();
		// The service row opens a popup window whose call button starts ACTION_CALL with the
		// number shown on the page.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_call).performClick();
		i = next();
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:" + text(view(R.id.tv_phoneNumber)), i.getData().toString());

		view(R.id.rl9_share).performClick();
		i = next();
		// Sharing goes through a chooser wrapping an ACTION_SEND whose text ends with the apk
		// name.
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Doocare.apk"));
	}

	@Test
	public void loggedOutMoreAsksToLoginAndCartShowsHint() {
		start();
		TextView name = view(R.id.tv_name);
		assertEquals("请登录", text(name));
		view(R.id.head).performClick();
		assertStarted(LoginActivity.class, next());
		view(R.id.rl3).performClick();
		assertTrue(view(R.id.tv_noLogin).isShown());
		// With no login the cart list gets no adapter at all, only the hint.
		assertEquals(null, ((ListView) view(R.id.lvShaoppingCart)).getAdapter());
	}

	@Test
	public void emptyCartAfterLoginShowsEmptyTextNotLoginHint() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		view(R.id.rl3).performClick();
		assertTrue(view(R.id.tv_noLogin).isShown());
		// A newly registered user has an empty cart, so after login the empty-cart text must show
		// in place of the login hint.
		ask("act=register&username=13900000000&password=123456"); // a new user: empty cart
		int uid = ask("act=login&username=13900000000&password=123456").getInt("userid");
		prefs().edit().putBoolean("is_login", true).putInt("userid", uid).commit();
		// The pause, stop, restart and resume cycle makes the activity read the login again, as on
		// return from the login screen.
		c.pause().stop().restart().resume(); // back from the login screen
		waitFor(() -> settled() && view(R.id.textView_noProduct).isShown());
		assertFalse(view(R.id.tv_noLogin).isShown());
	}

	@Test
	public void offlineStartWarnsAndMenuRefuses() throws Exception {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored later in this test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network means no connection, so both offline toasts show and the home list
		// gets no adapter.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		ListView menu = view(R.id.listView_slid);
		waitFor(() -> menu.getAdapter() != null);
		assertTrue(ShadowToast.showedToast("当前网络不可用!") && ShadowToast.showedToast("当前无网络"));
		assertEquals(null, ((PullToRefreshListView) view(R.id.lvHome)).getRefreshableView().getAdapter());
		clickRow(menu, 0);
		assertEquals("无网络", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next());
		// back online, a pull-down checks again and loads the home page
		shadowOf(cm).setActiveNetworkInfo(online);
		PullToRefreshListView ptr = view(R.id.lvHome);
		// Once the network is back, only a pull-down checks again and loads the home list.
		refreshListener(ptr).onPullDownToRefresh(ptr);
		waitFor(() -> ptr.getRefreshableView().getAdapter() != null);
	}

	@Test
	public void serverDownShowsUnstableNetwork() throws Exception {
		// server comes from the base class; with it stopped every request fails and the unstable
		// network toast shows.
		server.stop();
		start();
		waitFor(() -> "网络不稳定".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, ((AdapterView<?>) view(R.id.gridView1)).getAdapter());
		PullToRefreshListView ptr = view(R.id.lvHome);
		// The list is put in its refreshing state, as a real pull would, so the wait below can see
		// that the failed reload ends it.
		ptr.setRefreshing(false); // pulled down while the server is still away: the spinner ends
		refreshListener(ptr).onPullDownToRefresh(ptr);
		waitFor(() -> !ptr.isRefreshing());
	}

	@Test
	public void aboutShowsManifestVersion() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class);
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
		// The version name is the manifest's 1.0, as versionFromManifest in CommonTest also
		// checks.
		assertEquals("版本号：1.0", text(about.findViewById(R.id.tv_version)));
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}

	/**
	 * The user_data preferences hold is_login and userid, which the tests read and write directly.
	 */
	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE);
	}
}
