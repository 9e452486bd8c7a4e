/*
 * Walks the order flow under Robolectric: the cart screen, filling in an order, paying, the
 * my-orders list with its paging, order detail, and comments. Each test usually logs in through
 * the base class, opens a screen with open(), follows what the app starts with next(), and checks
 * the server state through ask() and order(). next() rebuilds the started activity from the Intent
 * the app made, so extras pass along the chain just as they would on a device. PayTask's paid flag
 * is static, so it is reset after every test. The fixed server data has three orders for user 1:
 * order 3 with one item, order 2 with two items, and order 1 unpaid; the list shows them newest
 * first.
 */
package com.zb.doocare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zb.doocare.activity.AddAddressActivity;
import com.zb.doocare.activity.CommentActivity;
import com.zb.doocare.activity.CommentDetailActivity;
import com.zb.doocare.activity.LoginActivity;
import com.zb.doocare.activity.MyOrderActivity;
import com.zb.doocare.activity.SearchMyOrderActivity;
import com.zb.doocare.activity.SearchMyOrderDetailActivity;
import com.zb.doocare.activity.ShopCartActivity;
import com.zb.doocare.aliPay.PayActivity;
import com.zb.doocare.bean.MyOrder;
import com.zb.doocare.bean.ShopCart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart screen, fill in order, pay, my orders, order detail, comment. */
public class OrderTest extends ShopTestBase {

	/**
	 * The paid flag is static on PayTask, so without this reset a paid test would make the next
	 * test's payment succeed.
	 */
	@After
	public void unpay() {
		PayTask.setPaidForTest(false);
	}

	@Test
	public void cartScreenListsTicksSumsDeletesAndPays() throws Exception {
		login();
		ShopCartActivity a = open(ShopCartActivity.class, null);
		ListView lv = a.findViewById(R.id.lvShaoppingCart);
		// Row 0 is 婴儿奶瓶 at 128 with stock 5; row 1 is 宝宝纸尿裤 at 89 with count 2.
		assertEquals("婴儿奶瓶", text(row(lv, 0), R.id.title));
		assertEquals("2", text(row(lv, 1), R.id.count));
		row(lv, 1).findViewById(R.id.check).performClick();
		// Only row 1 is ticked: 2 * 89 = 178.00.
		assertEquals("178.00", text(a, R.id.shopTotalPrice));
		row(lv, 1).findViewById(R.id.add).performClick();
		assertEquals("3", text(row(lv, 1), R.id.count));
		// One press raises row 1 to 3: 3 * 89 = 267.00.
		assertEquals("267.00", text(a, R.id.shopTotalPrice));
		row(lv, 0).findViewById(R.id.del_shopcart).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("宝宝纸尿裤", text(row(lv, 0), R.id.title));
		JSONArray cart = ask("act=getcart&userid=1").getJSONArray("data");
		assertEquals(1, cart.length());
		// After the delete only goods 2 remains on the server.
		assertEquals(2, cart.getJSONObject(0).getInt("goods_id"));
		a.findViewById(R.id.pay).performClick();
		// Only the ticked item goes to the order screen, with its raised count of 3.
		List<ShopCart> paid = extra(shadowOf(a).getNextStartedActivity(), MyOrderActivity.BUY_KEY);
		assertEquals(1, paid.size());
		assertEquals("3", paid.get(0).getCount());
	}

	@Test
	public void cartDeleteRemovesItsOwnRowAndShowsFailure() throws Exception {
		login();
		ShopCartActivity a = open(ShopCartActivity.class, null);
		ListView lv = a.findViewById(R.id.lvShaoppingCart);
		View first = row(lv, 0), second = row(lv, 1);
		ShopCart milk = (ShopCart) lv.getAdapter().getItem(0);
		// Changing the first item's picture address makes its image load again, which
		// latePictureStaysOut then checks against the second row's view.
		milk.setHead(milk.getHead() + "?new");
		latePictureStaysOut(lv.getAdapter(), second, lv, 0, 1, R.id.head);
		first.findViewById(R.id.del_shopcart).performClick();
		// The tick lands before the delete reply, so after the reply it must still belong to
		// 宝宝纸尿裤: 2 * 89 = 178.00.
		second.findViewById(R.id.check).performClick(); // before the reply
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("宝宝纸尿裤", text(row(lv, 0), R.id.title));
		assertEquals("178.00", text(a, R.id.shopTotalPrice));
		// Cart 2 is removed on the server first, so the next delete is refused, a failure toast
		// shows and the row stays.
		ask("act=deletecart&userid=1&cartid=2"); // gone meanwhile
		row(lv, 0).findViewById(R.id.del_shopcart).performClick();
		waitFor(() -> "操作失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void cartStepsStayBetweenOneAndStock() {
		login();
		ShopCartActivity a = open(ShopCartActivity.class, null);
		ListView lv = a.findViewById(R.id.lvShaoppingCart);
		// Minus on a count of 1 leaves it at 1.
		row(lv, 0).findViewById(R.id.jian).performClick();
		assertEquals("1", text(row(lv, 0), R.id.count));
		// Five presses from 1 stop at the stock of 5 and show the maximum toast.
		for (int k = 0; k < 5; k++) { // stock of 婴儿奶瓶 is 5
			row(lv, 0).findViewById(R.id.add).performClick();
		}
		assertEquals("5", text(row(lv, 0), R.id.count));
		assertEquals("购买商品数量已达到最大", ShadowToast.getTextOfLatestToast());
		row(lv, 0).findViewById(R.id.check).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlBottom).getVisibility());
		// 5 * 128 = 640.00 for the ticked row.
		assertEquals("640.00", text(a, R.id.shopTotalPrice));
		// Deleting a ticked row takes it out of the total too, so with nothing ticked the bottom
		// bar is hidden.
		row(lv, 0).findViewById(R.id.del_shopcart).performClick(); // a ticked row leaves the total too
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals(View.GONE, a.findViewById(R.id.rlBottom).getVisibility());
	}

	@Test
	public void fillInOrderNeedsAddressAndShippingThenOpensPay() throws Exception {
		login();
		ShopCartActivity cart = open(ShopCartActivity.class, null);
		ListView cartList = cart.findViewById(R.id.lvShaoppingCart);
		row(cartList, 0).findViewById(R.id.check).performClick();
		row(cartList, 1).findViewById(R.id.check).performClick();
		cart.findViewById(R.id.pay).performClick();
		MyOrderActivity m = next(MyOrderActivity.class);
		// Both rows ticked: 128 + 2 * 89 = 306.00.
		assertEquals("306.00", text(m, R.id.totalPrice));
		assertEquals("宝宝纸尿裤", text(row(m.findViewById(R.id.listView_product), 1), R.id.title));
		// Submitting checks the address before the shipping way, so each missing choice gets its
		// own toast in this order.
		m.findViewById(R.id.makeOrder).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		m.findViewById(R.id.address).performClick();
		pick("请选择地址", 0);
		assertTrue(text(m, R.id.address).contains("北京市海淀区中关村大街1号"));
		m.findViewById(R.id.makeOrder).performClick();
		assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
		m.findViewById(R.id.chooseWay).performClick();
		pick("选择配送方式", 0);
		assertEquals("快递免邮", text(m, R.id.chooseWay));
		m.findViewById(R.id.makeOrder).performClick();
		// The order is placed through the server, so the test waits until the pay screen has been
		// started.
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		Intent pay = shadowOf(m).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The newest order is the one just placed; its number, id and total must reach PayActivity
		// as extras.
		JSONObject order = ask("act=getOrder&userid=1&limit=10&num=").getJSONArray("data").getJSONObject(0);
		assertEquals(order.getString("order_sn"), pay.getStringExtra("COM_ZB_DOOCARE_ORDERNUM"));
		assertEquals(order.getInt("order_id"), pay.getIntExtra("COM_ZB_DOOCARE_ORDERID", 0));
		assertEquals("306.00", pay.getStringExtra("COM_ZB_DOOCARE_TOTALPRICE"));
		assertEquals("提交成功，订单号为：" + order.getString("order_sn"), ShadowToast.getTextOfLatestToast());
		assertEquals("北京市海淀区中关村大街1号", order.getString("address"));
		// Placing the order empties the server cart.
		assertEquals(0, ask("act=getcart&userid=1").getJSONArray("data").length());
	}

	@Test
	public void fillInOrderLoggedOutAsksLoginThenListsAddresses() throws Exception {
		// Two items at 10.00 each are built by hand and passed as the BUY_KEY extra, with no
		// login.
		ArrayList<ShopCart> items = new ArrayList<ShopCart>();
		for (int k = 1; k <= 2; k++) {
			ShopCart c = new ShopCart();
			c.setShopCartId(k);
			c.setTitle("商品" + k);
			c.setPrice("10.00");
			c.setCount("1");
			c.setHead("http://203.0.113.10/doocare/images/goods" + k + ".png");
			items.add(c);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
		ActivityController<MyOrderActivity> ctl = Robolectric
				.buildActivity(MyOrderActivity.class, intent.putExtra(MyOrderActivity.BUY_KEY, items)).setup();
		MyOrderActivity m = ctl.get();
		ListView lv = m.findViewById(R.id.listView_product);
		View second = row(lv, 1);
		// Changing the first item's picture address makes its image load again, which
		// latePictureStaysOut checks against the second row's view.
		items.get(0).setHead(items.get(0).getHead() + "?new");
		latePictureStaysOut(lv.getAdapter(), second, lv, 0, 1, R.id.head_myorder);

		m.findViewById(R.id.address).performClick();
		// Without a login, choosing an address opens the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		login(); // back from the login screen
		// The lifecycle cycle makes the screen read the login again, as on return from the login
		// screen; after it the saved addresses are listed.
		ctl.pause().stop().restart().start().resume();
		m.findViewById(R.id.address).performClick();
		pick("请选择地址", 0);
		assertTrue(text(m, R.id.address).contains("北京市海淀区中关村大街1号"));
	}

	@Test
	public void payFailsUnpaidAndSendsPayStatusWhenPaid() throws Exception {
		login();
		SearchMyOrderActivity s = openOrders();
		// Row 2 is order 1, the unpaid one, whose status button opens payment.
		row(list(s), 2).findViewById(R.id.status).performClick(); // order 1, 去付款
		PayActivity p = next(PayActivity.class);
		assertEquals("订单号：2026121600001", text(p, R.id.tv_orderNum));
		assertEquals("¥：59.00", text(p, R.id.tv_totalPrice));
		assertEquals("儿童保温杯", text(p, R.id.tv_goods));
		p.findViewById(R.id.btn_pay).performClick();
		// With the paid flag still false the pay call fails and pay_status on the server stays 0.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, order(1).getInt("pay_status"));
		PayTask.setPaidForTest(true);
		p.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(p.isFinishing());
		// Once paid, the activity finishes and the server records a non-zero pay_status.
		assertNotEquals(0, order(1).getInt("pay_status"));
	}

	@Test
	public void payRefusedByServerIsShown() throws Exception {
		login();
		SearchMyOrderActivity s = openOrders();
		row(list(s), 2).findViewById(R.id.status).performClick();
		PayActivity p = next(PayActivity.class);
		// The order is deleted on the server before paying, so the status update after a
		// successful payment is refused and the screen stays open.
		ask("act=delete_order&userid=1&order_id=1");
		PayTask.setPaidForTest(true);
		p.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "支付状态更新失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!p.isFinishing());
	}

	@Test
	public void myOrdersListConfirmsDeletesAndOpensDetail() throws Exception {
		login();
		SearchMyOrderActivity s = openOrders();
		ListView lv = list(s);
		assertEquals("2026121600003", text(row(lv, 0), R.id.num));
		assertEquals("婴儿推车", text(row(lv, 0), R.id.name));
		assertEquals("已收货", text(row(lv, 0), R.id.status));
		// An order with several items uses the _more views; order 2 shows 444.00 and a confirm
		// button.
		assertEquals("2026121600002", text(row(lv, 1), R.id.num_more));
		assertEquals("444.00", text(row(lv, 1), R.id.price_more));
		assertEquals("确认收货", text(row(lv, 1), R.id.status_more));
		assertEquals("去付款", text(row(lv, 2), R.id.status));
		row(lv, 1).findViewById(R.id.status_more).performClick();
		confirm("是否确认收货");
		waitFor(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming receipt sets shipping_status to 2 and relabels the row.
		assertEquals(2, order(2).getInt("shipping_status"));
		assertEquals("已收货", text(row(lv, 1), R.id.status_more));
		row(lv, 0).findViewById(R.id.delete_single).performClick();
		confirm("是否确认删除订单");
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, ask("act=getOrder&userid=1&limit=10&num=").getJSONArray("data").length());
		// After deleting order 3, row 0 is order 2; its two item rows come first and the footer at
		// position 2 shows the order number.
		ListView items = detail(s, 0).findViewById(R.id.listView_myOrderDetail); // footer after 2 items
		assertEquals("2026121600002", text(row(items, 2), R.id.myOrderNum));
	}

	@Test
	public void myOrdersFailedDeleteIsShownAndPullDownReloads() throws Exception {
		login();
		SearchMyOrderActivity s = openOrders();
		// Order 3 is removed on the server first, so the delete is refused and all three rows
		// stay.
		ask("act=delete_order&userid=1&order_id=3"); // gone meanwhile
		row(list(s), 0).findViewById(R.id.delete_single).performClick();
		confirm("是否确认删除订单");
		waitFor(() -> "删除失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, count(list(s)));
		PullToRefreshListView ptr = s.findViewById(R.id.lvmyOrder);
		refreshListener(ptr).onPullDownToRefresh(ptr);
		// A pull-down reloads from the server and drops order 3, leaving order 2 on top.
		waitFor(() -> count(list(s)) == 2);
		assertEquals("2026121600002", text(row(list(s), 0), R.id.num_more));
	}

	@Test
	public void myOrdersPullUpAppendsTheNextPage() throws Exception {
		// Each round puts goods 5 in the cart, reads the new cart line's rec_id and orders it, so
		// 3 + 10 = 13 orders exist.
		for (int k = 0; k < 10; k++) { // 13 orders in all
			ask("act=cart&id=5&userid=1");
			JSONArray cart = ask("act=getcart&userid=1").getJSONArray("data");
			int rec = cart.getJSONObject(cart.length() - 1).getInt("rec_id");
			ask("act=order&rec_ids=" + rec + ",&numbers=1,&addressid=1&userid=1");
		}
		login();
		SearchMyOrderActivity s = openOrders();
		ListView lv = list(s);
		// The first page holds 10 orders; a pull-up adds the last 3.
		assertEquals(10, count(lv));
		PullToRefreshListView ptr = s.findViewById(R.id.lvmyOrder);
		refreshListener(ptr).onPullUpToRefresh(ptr);
		waitFor(() -> count(lv) == 13);
		// Each list item is a list of MyOrder; position 13, past the first ten and any header,
		// holds the oldest order.
		assertEquals("2026121600001", ((List<MyOrder>) lv.getItemAtPosition(13)).get(0).getOrderNum());
		// back from a detail the first page reloads, and paging starts again
		new Instrumentation().callActivityOnRestart(s);
		waitFor(() -> count(lv) == 10);
		refreshListener(ptr).onPullUpToRefresh(ptr);
		waitFor(() -> count(lv) == 13);
	}

	@Test
	public void withoutLoginScreensAskForIt() {
		ShopCartActivity cart = open(ShopCartActivity.class, null);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_noLogin).getVisibility());
		SearchMyOrderActivity s = open(SearchMyOrderActivity.class, null);
		assertEquals(View.VISIBLE, s.findViewById(R.id.tv).getVisibility());
		// Without a login the orders screen shows its hint and hides the list.
		assertEquals(View.GONE, s.findViewById(R.id.lvmyOrder).getVisibility());
	}

	@Test
	public void emptyServerShowsHintsAndAsksForAnAddress() throws Exception {
		login();
		ShopCartActivity cart = open(ShopCartActivity.class, null);
		ListView lv = cart.findViewById(R.id.lvShaoppingCart);
		row(lv, 0).findViewById(R.id.check).performClick();
		cart.findViewById(R.id.pay).performClick();
		MyOrderActivity m = next(MyOrderActivity.class);
		// Orders and carts 1 to 3 and then the only address are removed on the server while the
		// order screen is open.
		for (int k = 1; k <= 3; k++) {
			ask("act=delete_order&userid=1&order_id=" + k);
			ask("act=deletecart&userid=1&cartid=" + k);
		}
		ask("act=deleteAddress&userid=1&addressid=1");
		m.findViewById(R.id.address).performClick();
		// With no saved address, choosing one opens AddAddressActivity.
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		assertEquals(AddAddressActivity.class.getName(),
				shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		ShopCartActivity empty = open(ShopCartActivity.class, null);
		waitFor(() -> empty.findViewById(R.id.textView_noProduct).getVisibility() == View.VISIBLE);
		SearchMyOrderActivity s = open(SearchMyOrderActivity.class, null);
		waitFor(() -> s.findViewById(R.id.tv_noOrder).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, s.findViewById(R.id.lvmyOrder).getVisibility());
	}

	@Test
	public void orderDetailPaysOrCancelsUnpaidOrderAndBuysAgain() throws Exception {
		login();
		SearchMyOrderActivity s = openOrders();
		// Row 2 is order 1, unpaid: only pay and cancel are offered.
		SearchMyOrderDetailActivity d = detail(s, 2); // order 1, 去付款
		assertEquals(View.GONE, d.findViewById(R.id.button_buyAgain).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.button_pingjia).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.button_confirm).getVisibility());
		ListView lv = d.findViewById(R.id.listView_myOrderDetail);
		assertEquals("儿童保温杯", text(row(lv, 0), R.id.textView1_name));
		assertEquals("2026121600001", text(row(lv, 1), R.id.myOrderNum));
		d.findViewById(R.id.button_pay).performClick();
		assertEquals("¥：59.00", text(next(PayActivity.class), R.id.tv_totalPrice));
		// Paying left the screen, so the detail is opened again before cancelling.
		d = detail(s, 2);
		d.findViewById(R.id.button_cancle).performClick();
		confirm("是否确认取消订单");
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling sets order_status to 2, hides pay and shows buy again.
		assertEquals(2, order(1).getInt("order_status"));
		assertEquals(View.GONE, d.findViewById(R.id.button_pay).getVisibility());
		d.findViewById(R.id.button_buyAgain).performClick();
		MyOrderActivity m = next(MyOrderActivity.class);
		assertEquals("儿童保温杯", text(row(m.findViewById(R.id.listView_product), 0), R.id.title));
		// Buying again opens the order screen with the same single item at 59.00.
		assertEquals("59.00", text(m, R.id.totalPrice));
	}

	@Test
	public void orderDetailConfirmsReceiptThenCommentPicksAnItem() throws Exception {
		login();
		// Row 1 is order 2, shipped and awaiting receipt, so only confirm is offered.
		SearchMyOrderDetailActivity d = detail(openOrders(), 1); // order 2, two items, 确认收货
		assertEquals(View.GONE, d.findViewById(R.id.button_pingjia).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.button_cancle).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.button_pay).getVisibility());
		d.findViewById(R.id.button_confirm).performClick();
		confirm("是否确认收货");
		waitFor(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, d.findViewById(R.id.button_confirm).getVisibility());
		assertEquals(2, order(2).getInt("shipping_status"));
		// The detail is opened from a freshly loaded list, which now shows the order received with
		// comment offered.
		d = detail(openOrders(), 1); // reloaded: 已收货
		assertEquals(View.GONE, d.findViewById(R.id.button_confirm).getVisibility());
		d.findViewById(R.id.button_pingjia).performClick();
		CommentActivity c = next(CommentActivity.class);
		ListView lv = c.findViewById(R.id.lv_comment);
		assertEquals("复合维生素片", text(row(lv, 1), R.id.tv_name));
		// Row 1 of the comment list is 复合维生素片, goods 20, and its item is passed as
		// COMMENT_PRODUCT.
		lv.performItemClick(row(lv, 1), 1, 1);
		MyOrder picked = (MyOrder) shadowOf(c).getNextStartedActivity().getSerializableExtra("COMMENT_PRODUCT");
		assertEquals(20, picked.getGoodsId());
	}

	@Test
	public void commentNeedsTextThenReachesTheProductsEvaluations() throws Exception {
		login();
		SearchMyOrderActivity s = openOrders();
		SearchMyOrderDetailActivity d = detail(s, 0); // order 3: one item, 婴儿推车 (goods 4)
		d.findViewById(R.id.button_pingjia).performClick();
		CommentDetailActivity c = next(CommentDetailActivity.class);
		assertEquals("婴儿推车", text(c, R.id.title_comment));
		// Submitting with no text is refused with a toast.
		c.findViewById(R.id.submit_comment).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((RatingBar) c.findViewById(R.id.ratingBar1)).setRating(4);
		assertEquals("4.0", text(c, R.id.fenshu));
		((EditText) c.findViewById(R.id.et_comment_detail)).setText("推车很稳 & 好用");
		c.findViewById(R.id.submit_comment).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(c.isFinishing());
		// The newest comment for goods 4 must carry the text, the 4.0 rank and the logged-in
		// user's name.
		JSONObject top = ask("act=comment_list&goods_id=4&num=0&limit=").getJSONArray("data").getJSONObject(0);
		assertEquals("推车很稳 & 好用", top.getString("content"));
		assertEquals("4.0", top.getString("comment_rank"));
		assertEquals("13800000000", top.getString("user_name"));
	}

	// ------------------------------------------------------------ helpers

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A null intent means a plain start of type; otherwise the given Intent and its extras are
		// used.
		Intent i = intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Opens the activity the app just started, with the Intent it built. */
	private static <T extends Activity> T next(Class<T> type) {
		// The Intent the app last started is read, its target checked, and the activity built from
		// it, so its extras arrive as on a device.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return open(type, i);
	}

	private SearchMyOrderActivity openOrders() {
		SearchMyOrderActivity s = open(SearchMyOrderActivity.class, null);
		// Orders load from the server, so this waits until at least one order row is present.
		waitFor(() -> list(s).getAdapter() != null && count(list(s)) > 0);
		return s;
	}

	private SearchMyOrderDetailActivity detail(SearchMyOrderActivity s, int position) {
		ListView lv = list(s);
		View r = row(lv, position);
		// getPositionForView gives the position including headers, which the item listener
		// receives; the id is the data position.
		lv.performItemClick(r, lv.getPositionForView(r), position);
		return next(SearchMyOrderDetailActivity.class);
	}

	private static ListView list(SearchMyOrderActivity s) {
		return ((PullToRefreshListView) s.findViewById(R.id.lvmyOrder)).getRefreshableView();
	}

	private static int count(ListView lv) {
		// Data rows only: with 5 adapter items, one header and one footer, the count is 5 - 1 - 1
		// = 3.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The laid-out row view of a list position (headers not counted). */
	private static View row(ListView lv, int position) {
		// Header views come before the data rows, so the data position is shifted by their count
		// and then by the first visible position.
		int child = position + lv.getHeaderViewsCount();
		waitFor(() -> lv.getChildCount() > child - lv.getFirstVisiblePosition());
		return lv.getChildAt(child - lv.getFirstVisiblePosition());
	}

	private static String text(Object parent, int id) {
		// The parent may be an activity or a row view; both are searched by id.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static void pick(String title, int item) {
		// The choice dialog opens after a server reply, so this waits until the latest dialog has
		// the expected title.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is checked so the positive button is pressed on the intended dialog.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static JSONObject order(int id) throws Exception {
		// Only the first ten orders are read; an id not among them fails the test with an
		// AssertionError.
		JSONArray orders = ask("act=getOrder&userid=1&limit=10&num=").getJSONArray("data");
		for (int k = 0; k < orders.length(); k++) {
			if (orders.getJSONObject(k).getInt("order_id") == id) {
				return orders.getJSONObject(k);
			}
		}
		throw new AssertionError("no order " + id);
	}

	@SuppressWarnings("unchecked")
	private static <T> T extra(Intent intent, String key) {
		return (T) intent.getSerializableExtra(key);
	}
}
