/*
 * Tests drive the product list, product detail, search and collection screens under Robolectric
 * against the shop server that ShopTestBase starts for each test, using waitFor until loads that
 * finish off the main thread show up in the views. The helpers work as a chain: open builds and
 * resumes a screen, rows reads a list's data items, tap clicks a data row and returns the intent
 * it started, and shown checks that intent opens the detail screen and takes out its product.
 * Tests that write data call login first, and most then check the server's state with ask.
 */
package com.zb.doocare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zb.doocare.activity.LoginActivity;
import com.zb.doocare.activity.MyCollectionActivity;
import com.zb.doocare.activity.ProductActivity;
import com.zb.doocare.activity.ProductDetailActivity;
import com.zb.doocare.activity.SearchActivity;
import com.zb.doocare.activity.ShopCartActivity;
import com.zb.doocare.bean.Brand;
import com.zb.doocare.bean.Comment;
import com.zb.doocare.bean.Product;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Product lists, the product detail, search and the collection. */
public class ProductTest extends ShopTestBase {

	/**
	 * setClass overwrites any component on the intent, so callers pass only extras; setup() runs
	 * the activity through create, start and resume.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** The rows of a list (header rows left out). */
	private static List<Object> rows(ListView lv) {
		// Positions whose item is null are left out, so indexes count only data rows; a null
		// adapter gives an empty list instead of throwing.
		List<Object> rows = new ArrayList<Object>();
		Adapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null) {
				rows.add(a.getItem(i));
			}
		}
		return rows;
	}

	/**
	 * Throws if row is past the end or the item is not a Product, which fails the test at once.
	 */
	private static String title(ListView lv, int row) {
		return ((Product) rows(lv).get(row)).getTitle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a row as the user does and returns the screen it started. */
	private static Intent tap(Activity a, ListView lv, int row) {
		// Header rows come first in the list's positions, so data row 0 sits at
		// getHeaderViewsCount(); the view argument is null and the id 0.
		lv.performItemClick(null, lv.getHeaderViewsCount() + row, 0);
		// Returns null when the click started nothing, and each call consumes the intent it
		// returns.
		return shadowOf(a).getNextStartedActivity();
	}

	private static Product shown(Intent started) {
		// Checks the target class before reading the extra, so a click that opened a different
		// screen fails here.
		assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
		return (Product) started.getSerializableExtra(ProductDetailActivity.PRODUCT_KEY);
	}

	@Test
	public void categoryListPagesAndOpensDetail() throws Exception {
		ProductActivity a = open(ProductActivity.class, new Intent().putExtra("name", "母婴用品").putExtra("smID", 1));
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lvProduct);
		ListView lv = ptr.getRefreshableView();
		// The first page holds ten rows; the header row is not counted by rows().
		waitFor(() -> rows(lv).size() == 10);
		assertEquals("母婴用品", text(a, R.id.title));
		assertEquals("婴儿奶瓶", title(lv, 0));
		// Renders the first data row to check the price is shown with the currency sign and two
		// decimals.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("￥128.00", ((TextView) row.findViewById(R.id.item_product_price)).getText().toString());
		// Calls the listener as a pull-up gesture would; the next page adds three rows, so the
		// thirteenth, index 12, is checked.
		refreshListener(ptr).onPullUpToRefresh(ptr);
		waitFor(() -> rows(lv).size() == 13);
		assertEquals("婴儿睡袋", title(lv, 12));
		assertEquals("宝宝纸尿裤", shown(tap(a, lv, 1)).getTitle());
	}

	@Test
	public void failedFirstPageStillPagesOnPullUp() throws Exception {
		// Stopping the server before the screen opens makes the first page fail, which shows the
		// empty view.
		server.stop();
		ProductActivity a = open(ProductActivity.class, new Intent().putExtra("smID", 1));
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lvProduct);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> lv.getEmptyView() != null);
		// startServer picks a new free port and points the proxy properties at it.
		startServer(); // the network is back
		refreshListener(ptr).onPullUpToRefresh(ptr);
		// Three rows is the size of the second page, so the pull-up asks for page two even though
		// page one never arrived.
		waitFor(() -> rows(lv).size() == 3);
		assertEquals("婴儿睡袋", title(lv, 2));
	}

	@Test
	public void brandUrlAndEmptyLists() {
		Brand b = new Brand();
		b.setId(2);
		ListView brand = ((PullToRefreshListView) open(ProductActivity.class, new Intent().putExtra("BRAND", b))
				.findViewById(R.id.lvProduct)).getRefreshableView();
		ListView hot = ((PullToRefreshListView) open(ProductActivity.class,
				new Intent().putExtra("url", "http://203.0.113.10/doocare/post.php?act=getOtherlist&type=hot"))
				.findViewById(R.id.lvProduct)).getRefreshableView();
		// An unknown category id returns no rows; the single waitFor covers all three screens
		// loading.
		ListView none = ((PullToRefreshListView) open(ProductActivity.class, new Intent().putExtra("smID", 99))
				.findViewById(R.id.lvProduct)).getRefreshableView();
		waitFor(() -> rows(brand).size() == 8 && rows(hot).size() == 5 && none.getEmptyView() != null);
		assertEquals("宝宝纸尿裤", title(brand, 0));
		assertEquals("保湿面霜", title(hot, 3));
		assertEquals("暂无数据", ((TextView) none.getEmptyView()).getText().toString());
	}

	@Test
	public void detailByGoodsIdShowsProductAndItsPages() throws Exception {
		// Ten comments are seeded so the comment list fills a whole first page of ten before the
		// pull-up adds three more.
		for (int k = 0; k < 10; k++) {
			ask("act=comment&userid=1&goods_id=1&user_name=u&comment_rank=4.0&content=c" + k);
		}
		// as a home banner opens it
		ProductDetailActivity a = open(ProductDetailActivity.class, new Intent().putExtra("goodsid", 1).putExtra("cartid", 1));
		waitFor(() -> "婴儿奶瓶".equals(text(a, R.id.title)));
		assertEquals("128.00", text(a, R.id.price));
		assertEquals("168.00", text(a, R.id.oldPrice));
		ImageView head = (ImageView) a.findViewById(R.id.detailHead);
		// A width of 60 means the fetched picture has been decoded and set, not just a
		// placeholder.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 60);
		// The related list is looked up only once it exists in the layout, so the finds below do
		// not return null.
		waitFor(() -> a.findViewById(R.id.listView_related) != null);
		ListView des = (ListView) a.findViewById(R.id.listView_des);
		PullToRefreshListView comments = (PullToRefreshListView) a.findViewById(R.id.lvCustomer);
		ListView related = (ListView) a.findViewById(R.id.listView_related);
		waitFor(() -> rows(des).size() == 2 && rows(comments.getRefreshableView()).size() == 10 && rows(related).size() == 13);
		// The attribute list has no header, so position 0 is its first row.
		View attr = des.getAdapter().getView(0, null, des);
		assertEquals("品牌：", ((TextView) attr.findViewById(R.id.item_des_name)).getText().toString());
		assertEquals("多康", ((TextView) attr.findViewById(R.id.item_des_value)).getText().toString());
		refreshListener(comments).onPullUpToRefresh(comments);
		waitFor(() -> rows(comments.getRefreshableView()).size() == 13);
		assertEquals("奶瓶质量很好，宝宝很喜欢", ((Comment) rows(comments.getRefreshableView()).get(12)).getContent());
		assertEquals("儿童保温杯", shown(tap(a, related, 2)).getTitle());
	}

	@Test
	public void collectTwiceAndAddToCart() throws Exception {
		login();
		ProductDetailActivity a = open(ProductDetailActivity.class, new Intent().putExtra("goodsid", 5).putExtra("cartid", 1));
		waitFor(() -> "宝宝辅食碗".equals(text(a, R.id.title)));
		// The second click on collection must give the already-collected message instead of
		// collecting again.
		a.findViewById(R.id.collection).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.collection).performClick();
		waitFor(() -> "您已收藏过该商品".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.addCart).performClick();
		waitFor(() -> "已成功加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ask("act=getCollect&userid=1").toString().contains("\"goods_id\":5"));
		assertTrue(ask("act=getcart&userid=1").toString().contains("\"goods_id\":5"));
	}

	@Test
	public void detailThatFailedToLoadStillCollectsByIdAndSkipsShareAndCart() throws Exception {
		login();
		ProductDetailActivity a = open(ProductDetailActivity.class, new Intent().putExtra("goodsid", 99).putExtra("cartid", 1));
		// Waiting until the showgoods request is logged and all tasks are idle means the failed
		// detail load has finished before the clicks.
		waitFor(() -> settled() && server.log.toString().contains("act=showgoods"));
		a.findViewById(R.id.share).performClick();
		a.findViewById(R.id.addCart).performClick();
		// A null here shows that neither share nor add-to-cart started any screen.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.collection).performClick();
		waitFor(() -> "对不起，收藏失败".equals(ShadowToast.getTextOfLatestToast())); // no goods 99 on the server
		// The cart still holds its two seeded items, so nothing was added for goods 99.
		assertEquals(2, ask("act=getcart&userid=1").getJSONArray("data").length());
	}

	@Test
	public void detailNeedsLoginAndChecksStockCartAndShare() {
		Product p = new Product();
		p.setId(25);
		p.setCatId(3);
		p.setTitle("天然蜂胶");
		p.setPrice("238.00");
		p.setCount("0");
		p.setHead("http://203.0.113.10/doocare/images/goods25.png");
		// The product comes in the intent, so the title is asserted right away without waiting for
		// the network.
		ProductDetailActivity a = open(ProductDetailActivity.class, new Intent().putExtra(ProductDetailActivity.PRODUCT_KEY, p));
		assertEquals("天然蜂胶", text(a, R.id.title));
		// Before login, each of the three buttons sends the user to the login screen.
		for (int id : new int[] { R.id.collection, R.id.addCart, R.id.toCart }) {
			a.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		login();
		a.findViewById(R.id.toCart).performClick();
		assertEquals(ShopCartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.addCart).performClick();
		// Stock "0" makes add-to-cart show the sold-out message instead of calling the server.
		assertEquals("该商品已售完", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The inner send text begins with the title because OnekeyShare.show writes the text, a
		// space and then the url.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("天然蜂胶"));
	}

	@Test
	public void searchByKeywordOpensDetail() {
		SearchActivity a = open(SearchActivity.class, new Intent());
		((TextView) a.findViewById(R.id.editText_search)).setText("婴儿");
		a.findViewById(R.id.button_search).performClick();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView_search)).getRefreshableView();
		waitFor(() -> rows(lv).size() == 5);
		// After results arrive the result list is shown and the flag area is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_list).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rlColor).getVisibility());
		assertEquals("婴儿推车", shown(tap(a, lv, 1)).getTitle());
	}

	@Test
	public void searchWarnsFlagsAndPages() throws Exception {
		SearchActivity a = open(SearchActivity.class, new Intent());
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.listView_search);
		ListView lv = ptr.getRefreshableView();
		// Each pair is a flag view id and the number of rows it loads; first holds the expected
		// first title for the same flag.
		int[][] flags = { { R.id.TextView_rexiao, 5 }, { R.id.textView_jingpin, 4 }, { R.id.textView_xinpin, 5 } };
		String[] first = { "婴儿奶瓶", "婴儿推车", "儿童牙刷" };
		for (int k = 0; k < 3; k++) {
			// an empty search warns and brings the flags back
			a.findViewById(R.id.button_search).performClick();
			assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, a.findViewById(R.id.rlColor).getVisibility());
			// Copies into locals that the lambda can capture, since k changes between rounds.
			int n = flags[k][1];
			a.findViewById(flags[k][0]).performClick();
			String f = first[k];
			waitFor(() -> rows(lv).size() == n && f.equals(title(lv, 0)));
		}
		((TextView) a.findViewById(R.id.editText_search)).setText("不存在的商品");
		a.findViewById(R.id.button_search).performClick();
		// A query with no match shows a message instead of rows.
		waitFor(() -> "暂无该商品".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) a.findViewById(R.id.editText_search)).setText("儿");
		a.findViewById(R.id.button_search).performClick();
		waitFor(() -> rows(lv).size() == 10 && "婴儿奶瓶".equals(title(lv, 0)));
		// A one-element array lets the observer set a flag the lambda below can read.
		boolean[] changed = { false };
		lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		});
		refreshListener(ptr).onPullUpToRefresh(ptr);
		waitFor(() -> changed[0]);
		// The adapter is notified yet stays at ten rows, so paging this search adds nothing.
		assertEquals(10, rows(lv).size());
	}

	@Test
	public void collectionListCancelAndOpen() throws Exception {
		login();
		// Two items are collected straight on the server before the screen opens.
		ask("act=collect&userid=1&goodsid=3");
		ask("act=collect&userid=1&goodsid=5");
		MyCollectionActivity a = open(MyCollectionActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.listView_mycollection);
		// Waiting for two child views as well as two rows is needed because getChildAt reads
		// laid-out rows.
		waitFor(() -> rows(lv).size() == 2 && lv.getChildCount() == 2);
		lv.getChildAt(0).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the long-press menu cancels the collection of that row.
		shadowOf(menu).clickOnItem(0);
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(lv).size());
		String left = ask("act=getCollect&userid=1").toString();
		// The server must keep goods 5 and drop goods 3, matching the single row left.
		assertTrue(left.contains("\"goods_id\":5") && !left.contains("\"goods_id\":3"));
		assertEquals("宝宝辅食碗", shown(tap(a, lv, 0)).getTitle());
	}

	@Test
	public void collectionNeedsLoginAndShowsEmpty() {
		MyCollectionActivity out = open(MyCollectionActivity.class, new Intent());
		// Without a login the not-logged-in text shows and the list is hidden.
		assertEquals(View.VISIBLE, out.findViewById(R.id.tv_collection_noLogin).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.listView_mycollection).getVisibility());
		login();
		MyCollectionActivity in = open(MyCollectionActivity.class, new Intent());
		// Logged in with nothing collected, the empty message shows once the load returns.
		waitFor(() -> in.findViewById(R.id.textView_noCollection).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, in.findViewById(R.id.listView_mycollection).getVisibility());
	}
}
