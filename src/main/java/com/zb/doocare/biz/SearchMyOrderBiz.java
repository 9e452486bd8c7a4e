/*
 * Fetches the user's orders and turns them into a list of lists: one inner list per order, with
 * one MyOrder per purchased goods entry. Order-level fields are copied into every goods entry of
 * that order. These are the order number, id, time, the three status codes and the combined
 * delivery text. A display status label is derived from the status codes, and onPostExecute passes
 * the result, or null on any failure, to the order screen's updateListView on the UI thread.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;
import android.util.Log;

import com.zb.doocare.activity.SearchMyOrderActivity;
import com.zb.doocare.bean.MyOrder;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMyOrderBiz extends AsyncTask<String, String, List<List<MyOrder>>> {
	private SearchMyOrderActivity context;
	/**
	 * These three status fields are overwritten for each order in the loop. They only hold
	 * meaningful values while that order's goods are being built.
	 */
	private int shippingStatus;
	private int orderStatus;
	private int payStatus;
	/**
	 * mo is replaced with a new list for every order before being added to myOrders, so no inner
	 * list is shared between two orders.
	 */
	private List<MyOrder> mo;
	private List<List<MyOrder>> myOrders;
	
	public SearchMyOrderBiz(SearchMyOrderActivity activity){
		this.context=activity;
	}
	
	/**
	 * 异步请求我的订单列表
	 */
	@Override
	protected List<List<MyOrder>> doInBackground(String... params) {
			try {
				myOrders = new ArrayList<List<MyOrder>>();
				String path = params[0];
				HttpResponse resp = HttpUtils.send(0, path, null);
				if (resp != null) {
					String json = EntityUtils.toString(resp.getEntity());
					JSONObject obj = new JSONObject(json);
					if (obj != null) {
						int code = obj.getInt("code");
						String message = obj.getString("message");
						if (code == 1 && message != null && message.equals("成功")) {
							JSONArray ary = obj.getJSONArray("data");
							for (int i = 0; i < ary.length(); i++) {
								JSONObject obj1 = ary.getJSONObject(i);
								String orderNum = obj1.getString("order_sn");// 订单号
								int orderId=obj1.getInt("order_id");//订单id
								String address=obj1.getString("address");//收货人地址
								String xingming=obj1.getString("consignee");//收货人姓名
								obj1.getString("shipping_name");//配送方式
								obj1.getString("consignee");//收货人
								String phone=obj1.getString("mobile");//设置收货人的手机联系方式
								String time = obj1.getString("add_time");//获取下单时间
								obj1.getString("goods_amount");//订单金额
								// These three codes drive the status label below, and are also
								// stored unchanged on each MyOrder.
								shippingStatus = obj1.getInt("shipping_status");// 获取商品配送状态
								orderStatus = obj1.getInt("order_status");// 获取商品状态
								payStatus = obj1.getInt("pay_status");// 获取商品支付状态
								JSONArray goodList = obj1.getJSONArray("goodslist");
								// An order with exactly one goods entry gets type 0. Every other
								// count gets type 1, and an empty goodslist adds an empty inner
								// list.
								if(goodList.length()==1){//有一条商品
									mo = new ArrayList<MyOrder>();
									JSONObject good = goodList.getJSONObject(0);
									int orderCount = good.getInt("goods_number");// 订单的购买数量
									int goodsId =good.getInt("goods_id");// 商品id
									String head = good.getString("goods_img");// 商品图片
									String goodsName = good.getString("goods_name");// 商品名称
									String goodsPrice = good.getString("goods_price");// 商品现价
									String marketPrice =good.getString("market_price");
									int num=good.getInt("goods_number");//购买的数量
									// The line total is quantity times unit price. For example,
									// goods_number 3 and goods_price "19.9" give 59.7 as a double,
									// subject to floating-point rounding. A price that
									// Double.valueOf cannot parse throws NumberFormatException,
									// and the whole result becomes null.
									double proTotalPrice=num*Double.valueOf(goodsPrice);//总价；
									MyOrder myOrder = new MyOrder();
									myOrder.setGoodsId(goodsId);
									myOrder.setOrderNum(orderNum);
									myOrder.setHead(head);
									myOrder.setOrderId(orderId);
									myOrder.setTitle(goodsName);
									myOrder.setShipping_status(shippingStatus);
									myOrder.setOrder_status(orderStatus);
									myOrder.setPay_status(payStatus);
									myOrder.setMarketPrice(marketPrice);
									myOrder.setCount(orderCount);
									myOrder.setTime(time);
									myOrder.setType(0);
									// Address, consignee name and mobile are joined with single
									// spaces into one display string.
									myOrder.setAddress(address+" "+xingming+" "+phone);
									myOrder.setPrice(proTotalPrice);
									// order_status 2 gives "订单已取消". For any other order_status,
									// including 1, pay_status 0 gives "去付款". Otherwise
									// shipping_status 2 gives "已收货" and any other value gives
									// "确认收货". Example: order 1, pay 1, shipping 0 yields "确认收货".
									if (orderStatus == 1) {
										if (payStatus == 0) {
											myOrder.setStatus("去付款");
										} else {
											if (shippingStatus == 2) {
												myOrder.setStatus("已收货");
											} else {
												myOrder.setStatus("确认收货");
											}
										}
									} else if (orderStatus == 2) {
										myOrder.setStatus("订单已取消");
									} else {
										if (payStatus == 0) {
											myOrder.setStatus("去付款");
										} else {
											if (shippingStatus == 2) {
												myOrder.setStatus("已收货");
											} else {
												myOrder.setStatus("确认收货");
											}
										}
									}
									mo.add(myOrder);
									myOrders.add(mo);
								}else{//商品数量不为一条
									mo=new ArrayList<MyOrder>();
									// Each goods entry is built exactly as in the single-item
									// branch, apart from type 1, and all entries share the
									// order-level values read above.
									for (int m = 0; m < goodList.length(); m++) {
										JSONObject good2 = goodList.getJSONObject(m);
										int orderCount = good2.getInt("goods_number");// 订单的购买数量
										int goodsId = good2.getInt("goods_id");// 商品id
										String head = good2.getString("goods_img");// 商品图片
										String goodsName = good2.getString("goods_name");// 商品名称
										String goodsPrice = good2.getString("goods_price");// 商品现价
										String marketPrice =good2.getString("market_price");
										int num=good2.getInt("goods_number");//购买的数量
										double proTotalPrice=num*Double.valueOf(goodsPrice);//总价；
										MyOrder myOrder = new MyOrder();
										myOrder.setGoodsId(goodsId);
										myOrder.setOrderNum(orderNum);
										myOrder.setHead(head);
										myOrder.setTitle(goodsName);
										myOrder.setCount(orderCount);
										myOrder.setShipping_status(shippingStatus);
										myOrder.setOrder_status(orderStatus);
										myOrder.setPay_status(payStatus);
										myOrder.setTime(time);
										myOrder.setMarketPrice(marketPrice);
										myOrder.setType(1);
										myOrder.setOrderId(orderId);
										myOrder.setAddress(address+" "+xingming+" "+phone);
										myOrder.setPrice(proTotalPrice);
										// The label rules are the same as in the single-item
										// branch: only order_status 2 differs, and every other
										// value falls to the pay and shipping checks.
										if (orderStatus == 1) {
											if (payStatus == 0) {
												myOrder.setStatus("去付款");
											} else {
												if (shippingStatus == 2) {
													myOrder.setStatus("已收货");
												} else {
													myOrder.setStatus("确认收货");
												}
											}
										} else if (orderStatus == 2) {
											myOrder.setStatus("订单已取消");
										} else {
											if (payStatus == 0) {
												myOrder.setStatus("去付款");
											} else {
												if (shippingStatus == 2) {
													myOrder.setStatus("已收货");
												} else {
													myOrder.setStatus("确认收货");
												}
											}
										}
										mo.add(myOrder);
									}
									/**
									 * 将商品订单列表放进一个大的列表中
									 */
									myOrders.add(mo);
								}

							}
							// An empty data array returns an empty outer list rather than null.
							return myOrders;
						}
						return null;
					}
					return null;
				}
			} catch (Exception e) {
				// Failures are logged at info level under the tag "TAG" instead of being printed.
				// The method then returns null.
				Log.i("TAG", e.toString());
			}
			return null;
	}
	/**
	 *  将订单列表返回给界面
	 */
	@Override
	protected void onPostExecute(List<List<MyOrder>> result) {
		super.onPostExecute(result);
		/**
		 * 返回数据
		 */
		context.updateListView(result);
	}
}
