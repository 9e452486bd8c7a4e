/*
 * Shows the logged-in user's orders in a pull-to-refresh list, where each row is a group of
 * MyOrder items from one order, and lets the user pay, confirm receipt or delete an order. setData
 * reads the login flag and user id from the "user_data" preferences and starts SearchMyOrderBiz
 * for the first page of ten. updateListView then stores the resulting groups in the shared lists
 * field and builds the adapter over that same list. Pulling up runs FinishRefresh, which parses
 * the next page, appends its groups to lists and then notifies the adapter. Confirm and delete
 * requests queue their group in pending, and returnCode and returnStateCode each take the oldest
 * entry off that queue, so an entry must be queued before its request starts.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zb.doocare.R;
import com.zb.doocare.adapter.SearchMyOrderAdapter;
import com.zb.doocare.adapter.SearchMyOrderAdapter.Callback;
import com.zb.doocare.aliPay.PayActivity;
import com.zb.doocare.bean.MyOrder;
import com.zb.doocare.biz.CodeBiz;
import com.zb.doocare.biz.ReturnCodeBiz;
import com.zb.doocare.biz.SearchMyOrderBiz;
import com.zb.doocare.util.HttpUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles list item clicks, the back arrow's click and the adapter's Callback, whose click method
 * receives the buttons inside each row.
 */
public class SearchMyOrderActivity extends Activity implements OnItemClickListener, OnClickListener,Callback {

	private PullToRefreshListView lvmyOrder;
	/**
	 * One inner list per order. The adapter is built over this same list object, so adding or
	 * removing groups here and then calling notifyDataSetChanged is how rows change.
	 */
	private List<List<MyOrder>> lists;
	/**
	 * Scratch group the parser fills for the order being read; each order gets a fresh list before
	 * it is added to lists.
	 */
	private List<MyOrder> mo;
	private SearchMyOrderAdapter adapter;
	/**
	 * Group of the row whose button was last pressed; the dialog listeners read this field when
	 * the user confirms, not when the dialog opens.
	 */
	private List<MyOrder> myOrders;
	/**
	 * tv is the text shown when not logged in, tv_noOrder the text shown when there are no orders.
	 */
	private TextView tv,tv_noOrder;
	private ImageView back;
	/**
	 * Offset sent as num for the next page. It is 0 for the first page and each pull-up adds ten,
	 * so the second page asks for num=10.
	 */
	private int addNum = 0;
	/**
	 * User id read from preferences, 0 if absent; every request URL includes it.
	 */
	private int id;
	private Builder builder;
	/**
	 * Last confirm-receipt result, with a null result stored as 0.
	 */
	private int num;
	/**
	 * Last delete result, with a null result stored as 0.
	 */
	private int code;
	/**
	 * Status text of the first item in the clicked group; it decides whether a status button pays
	 * or confirms receipt.
	 */
	private String status;
	private double toPayTotalPrice;//要支付的总价
	/**
	 * Order number of the clicked group, passed to the payment screen.
	 */
	private String numberString;
	private ProgressDialog pd;
	/**
	 * Page size sent as limit; setData always resets it to 10.
	 */
	private int pageNum;
	//已发出删除或确认收货请求、等待回复的订单(回复按请求先后到达)
	private List<List<MyOrder>> pending = new ArrayList<List<MyOrder>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_my_order);
		
		// Views and listeners must exist before setData, which hides or fills them.
		initViews();
		setData();
		
		
	}

	private void initViews() {
		
		lvmyOrder = (PullToRefreshListView)this.findViewById(R.id.lvmyOrder);
		tv = (TextView)this.findViewById(R.id.tv);
		tv_noOrder = (TextView)this.findViewById(R.id.tv_noOrder);
		back = (ImageView)this.findViewById(R.id.back);
		back.setOnClickListener(this);
		lvmyOrder.setMode(Mode.BOTH);//上下拉加载功能
		
		
		setStyle();//拉动文字提示样式
		lvmyOrder.setOnItemClickListener(this);
		// Pull-down reloads from page 1 through setData; pull-up asks the server for the next page
		// using the advanced offset.
		lvmyOrder.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				setData();//重新加载第一页
				// Started without a URL, so after the three-second pause reading params[0] throws
				// into the catch. This task therefore only closes the pull-down indicator after
				// the delay, while setData performs the reload.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset is advanced before building the URL so the request names the new
				// offset; only setData resets it.
				addNum = addNum + 10;
				String path = "http://203.0.113.10/doocare/post.php?act=getOrder&userid="+id+"&limit="+pageNum+"&num="+addNum;
				new FinishRefresh().execute(path);
			}
		});

		
	}

	/**
	 * Loads one extra page in the background: it parses the response into groups and appends them
	 * to lists, then on the UI thread ends the refresh animation and redraws the list.
	 * onPostExecute does not read the returned value.
	 */
	private class FinishRefresh extends AsyncTask<String, String, List<List<MyOrder>>> {

		@Override
		protected List<List<MyOrder>> doInBackground(String... params) {

			try {
				// 暂停3秒
				Thread.sleep(3000);
				String path = params[0];
				// Any exception from here on, such as bad JSON, a missing key or a non-numeric
				// price, lands in the catch and yields null.
				HttpResponse resp = HttpUtils.send(0,path,null);
				if ( resp != null ) { 
					String json = EntityUtils.toString ( resp.getEntity () ) ;
					JSONObject obj = new JSONObject(json);
					if ( obj != null ) {
						int code = obj.getInt("code");
						String message = obj.getString("message");
						// Groups are kept only from a reply with code 1 and message "成功"; any
						// other reply returns null and adds nothing.
						if ( code == 1 ) {
							if ( message != null ) {
								if ( message.equals("成功")) {
									JSONArray ary = obj.getJSONArray("data");
									for ( int i = 0 ; i < ary.length() ; i++ ) {
										JSONObject obj1 = ary.getJSONObject(i);
										
										String orderNum = obj1.getString("order_sn");
										int orderId = obj1.getInt("order_id");
										String address = obj1.getString("address");
										obj1.getString("shipping_name");
										obj1.getString("consignee");
										String phone = obj1.getString("mobile");
										String time = obj1.getString("add_time");
										String xingming = obj1.getString("consignee");
										obj1.getString("goods_amount");
										int shippingStatus = obj1.getInt("shipping_status");//发货状态：2已收货
										int orderStatus = obj1.getInt("order_status"); //订单状态：2已取消 
										int payStatus  = obj1.getInt("pay_status"); //支付状态：0未支付
										// An order with exactly one item becomes a single-item
										// group of type 0. Any other count, including zero,
										// becomes a type 1 group with one entry per item, so an
										// empty goodslist adds an empty group.
										JSONArray goodList = obj1.getJSONArray("goodslist");
										if ( goodList.length() != 1 ) {
											mo = new ArrayList<MyOrder>();
											for ( int m = 0 ; m < goodList.length() ; m++ ) {
												JSONObject good2 = goodList.getJSONObject(m);
												
												int orderCount = good2.getInt("goods_number");
												int goodsId = good2.getInt("goods_id");
												String head = good2.getString("goods_img");
												String goodsName = good2.getString("goods_name");
												String goodsPrice = good2.getString("goods_price");
												String marketPrice = good2.getString("market_price");
												int num = good2.getInt("goods_number");
												
												// Line total is quantity times unit price; for
												// example, goods_number 3 and goods_price "12.50"
												// give 37.5.
												double proTotalPrice = num * Double.valueOf(goodsPrice);
												MyOrder myOrder = new MyOrder();
												
												myOrder.setGoodsId(goodsId);
												myOrder.setOrderNum(orderNum);//设置订单编号
												myOrder.setHead(head);
												myOrder.setTitle(goodsName);
												myOrder.setCount(orderCount);
												myOrder.setOrderId(orderId);
												myOrder.setMarketPrice(marketPrice);
												myOrder.setShipping_status(shippingStatus);
												myOrder.setOrder_status(orderStatus);
												myOrder.setPay_status(payStatus);
												myOrder.setTime(time);
												myOrder.setType(1);
												myOrder.setAddress(address + " " + xingming +" "+phone);
												myOrder.setPrice(proTotalPrice);
												
												// Status rule: order_status 2 gives cancelled. For
												// any other order_status, pay_status 0 gives the pay
												// label, otherwise shipping_status 2 gives received,
												// otherwise the confirm-receipt label. The click
												// handlers compare these exact strings.
												if ( orderStatus == 1 ) {
													if ( payStatus == 0 ) {
														myOrder.setStatus("去付款");
													}else if ( shippingStatus == 2 ) {
														myOrder.setStatus("已收货");
													}else {
														myOrder.setStatus("确认收货");
													}
												}else if ( orderStatus == 2 ) {
													myOrder.setStatus("订单已取消");
												}else {
													if ( payStatus == 0 ) {
														myOrder.setStatus("去付款");
													}else if ( shippingStatus == 2 ) {
														myOrder.setStatus("已收货");
													}else {
														myOrder.setStatus("确认收货");
													}
												}
												mo.add(myOrder);
											}
											// Appends into the list the adapter already shows; the
											// rows appear once onPostExecute notifies it.
											lists.add(mo);
										}else {
											mo = new ArrayList<MyOrder>();
											JSONObject good1 = goodList.getJSONObject(0);
												
												int orderCount1 = good1.getInt("goods_number");
												int goodsId = good1.getInt("goods_id");
												String head1 = good1.getString("goods_img");
												String goodsName1 = good1.getString("goods_name");
												String goodsPrice1 = good1.getString("goods_price");
												String marketPrice = good1.getString("market_price");
												int num = good1.getInt("goods_number");
												
												double proTotalPrice1 = num * Double.valueOf(goodsPrice1);
												MyOrder myOrder = new MyOrder();
												
												myOrder.setGoodsId(goodsId);
												myOrder.setOrderNum(orderNum);//设置订单编号
												myOrder.setHead(head1);
												myOrder.setTitle(goodsName1);
												myOrder.setShipping_status(shippingStatus);
												myOrder.setOrder_status(orderStatus);
												myOrder.setPay_status(payStatus);
												myOrder.setCount(orderCount1);
												myOrder.setTime(time);
												myOrder.setMarketPrice(marketPrice);
												myOrder.setOrderId(orderId);
												// Type 0 flags a group built from a one-item order,
												// type 1 every other group; the status rule matches
												// the branch above.
												myOrder.setType(0);
												myOrder.setAddress(address + " " + xingming +" "+phone);
												myOrder.setPrice(proTotalPrice1);
												if ( orderStatus == 1 ) {
													if ( payStatus == 0 ) {
														myOrder.setStatus("去付款");
													}else if ( shippingStatus == 2 ) {
														myOrder.setStatus("已收货");
													}else {
														myOrder.setStatus("确认收货");
													}
												}else if ( orderStatus == 2 ) {
													myOrder.setStatus("订单已取消");
												}else {
													if ( payStatus == 0 ) {
														myOrder.setStatus("去付款");
													}else if ( shippingStatus == 2 ) {
														myOrder.setStatus("已收货");
													}else {
														myOrder.setStatus("确认收货");
													}
												}

												mo.add(myOrder);
											    lists.add(mo);
										}
									}
									// Returns the whole accumulated lists, not just the new page.
									return lists;
								}
							}
						}	
					}
						
				}

			} catch (Exception e) {
				Log.i("TAG", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<List<MyOrder>> result) {
			lvmyOrder.onRefreshComplete();//上下拉状态还原
			// Redraws the appended groups; this runs even when the background step returned null.
			adapter.notifyDataSetChanged();
		}
	}

	private void setStyle() {
		// (true, false) targets the pull-down header labels and (false, true) the pull-up footer
		// labels.
		ILoadingLayout proxy = lvmyOrder.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel("下拉刷新");
		proxy.setRefreshingLabel("正在刷新...");
		proxy.setReleaseLabel("放开刷新...");
		
		ILoadingLayout proxy2 = lvmyOrder.getLoadingLayoutProxy(false, true);
		proxy2.setPullLabel("上拉加载更多");
		proxy2.setRefreshingLabel("正在加载...");
		proxy2.setReleaseLabel("放开加载...");
	}

	private void setData() {
		
		pageNum = 10;
		addNum = 0;// 重新加载第一页时分页从头开始
		// Login state and user id come from the private "user_data" preferences. Without is_login
		// the list is hidden and the not-logged-in text is shown.
		SharedPreferences sp = this.getSharedPreferences("user_data", Context.MODE_PRIVATE);
		boolean is_login = sp.getBoolean("is_login", false);
		if ( is_login ) {
			id = sp.getInt("userid", 0);
			// Page size 10 with an empty num asks for the first page.
			String path = "http://203.0.113.10/doocare/post.php?act=getOrder&userid="+id+"&limit="+pageNum+"&num=";
			SearchMyOrderBiz biz = new SearchMyOrderBiz(SearchMyOrderActivity.this);
			biz.execute(path);
			// The loading dialog is created right after the request starts, and updateListView
			// dismisses it. updateListView therefore relies on pd having been set here.
			pd = new ProgressDialog(SearchMyOrderActivity.this);
			pd.setCancelable(true);
			pd.setMessage("正在加载，请稍后......");
			pd.setCanceledOnTouchOutside(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
		}else {
			lvmyOrder.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	//根据得到参数更新视图
	public void updateListView(List<List<MyOrder>> list) {
		// Keeps the very list the adapter wraps, so later appends to and removals from lists show
		// in the rows.
		this.lists = list;
		// Null and empty results both show the no-order text and hide the list; every branch
		// cancels the loading dialog.
		if ( this.lists != null ) {
			if ( this.lists.isEmpty() ) {
				tv_noOrder.setVisibility(View.VISIBLE);
				lvmyOrder.setVisibility(View.GONE);
				pd.cancel();
			}else {
				// Each load creates a new adapter that replaces the old one, discarding rows
				// appended by earlier pull-ups.
				adapter = new SearchMyOrderAdapter(SearchMyOrderActivity.this, list,lvmyOrder,SearchMyOrderActivity.this);
				lvmyOrder.setAdapter(adapter);
				pd.cancel();
			}
		}else {
			tv_noOrder.setVisibility(View.VISIBLE);
			lvmyOrder.setVisibility(View.GONE);
			pd.cancel();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.back:
			finish();
			// Setting the transition after finish gives the custom exit animation.
			overridePendingTransition(R.anim.exit_in,R.anim.exit_out);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Positions from the pull-to-refresh list are one ahead of the group index, so position 1
		// opens lists.get(0). The whole group is passed to the detail screen.
		List<MyOrder> myorders = lists.get(position-1);
		Intent intent  = new Intent(SearchMyOrderActivity.this,SearchMyOrderDetailActivity.class);
		intent.putExtra("MYORDER_DETAIL", (Serializable)myorders);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_my_order, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishing explicitly here lets the custom exit animation apply.
		finish();
		overridePendingTransition(R.anim.exit_in,R.anim.exit_out);
	}

	//点击事件回调函数
	@Override
	public void click(View v) {
		// The tag carries the group index of the row whose button was pressed. The first item
		// supplies the order id and status for the whole group.
		final int position = (Integer) v.getTag();
		myOrders = lists.get(position);
		final int orderId = myOrders.get(0).getOrderId();
		status = myOrders.get(0).getStatus();
		// Reset so each payment sums only this group.
		toPayTotalPrice = 0;
		switch ( v.getId() ) {
		// status_more and status behave the same: the pay label opens payment, the confirm label
		// asks before confirming receipt, and any other status does nothing.
		case R.id.status_more:
			if ( status.equals("去付款") ) {
				// The total is the sum of the line totals; for example, 37.5 and 20.0 give 57.5,
				// sent as "57.50".
				for ( int i = 0 ; i < myOrders.size() ; i++ ) {
					double price = myOrders.get(i).getPrice();
					toPayTotalPrice = toPayTotalPrice + price; //获得支付的总价
					numberString = myOrders.get(0).getOrderNum();
				}
				
				DecimalFormat df = new DecimalFormat("#####0.00");//保留两位小数
				Intent intent = new Intent(SearchMyOrderActivity.this,PayActivity.class);
				intent.putExtra("COM_ZB_DOOCARE_PAY_MYORDER", (Serializable)myOrders);
				intent.putExtra("COM_ZB_DOOCARE_ORDERNUM", numberString);
				intent.putExtra("COM_ZB_DOOCARE_ORDERID", orderId);
				intent.putExtra("COM_ZB_DOOCARE_TOTALPRICE",df.format(toPayTotalPrice));
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}else if ( status.equals("确认收货") ) {
				builder = new AlertDialog.Builder(SearchMyOrderActivity.this);
				builder.setTitle("提示");
				builder.setMessage("是否确认收货");
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						String confirmPath = "http://203.0.113.10/doocare/post.php?act=confirm_order&userid="+id+"&order_id="+orderId;
						// Queued before the request starts so returnCode finds this group at the
						// head of pending.
						pending.add(myOrders);
						CodeBiz biz = new CodeBiz(SearchMyOrderActivity.this);
						biz.execute(confirmPath);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
					}
				});
				builder.show();
			}
			
			break;
		// delete_more and delete_single both ask before deleting, and the delete is offered for
		// any status.
		case R.id.delete_more:
			builder = new AlertDialog.Builder(SearchMyOrderActivity.this);
			builder.setTitle("提示");
			builder.setMessage("是否确认删除订单");
			builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					String path = "http://203.0.113.10/doocare/post.php?act=delete_order&userid="+id+"&order_id="+orderId;
					// Queued before the request starts so returnStateCode removes this group when
					// the reply comes.
					pending.add(myOrders);
					ReturnCodeBiz biz = new ReturnCodeBiz(SearchMyOrderActivity.this);
					biz.execute(path);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.cancel();
				}
			});
			builder.show();
			break;
		// Same handling as status_more.
		case R.id.status:
			if ( status.equals("去付款") ) {
				for ( int i = 0 ; i < myOrders.size() ; i++ ) {
					double price = myOrders.get(i).getPrice();
					toPayTotalPrice = toPayTotalPrice + price; //获得支付的总价
					numberString = myOrders.get(0).getOrderNum();
				}
				
				DecimalFormat df = new DecimalFormat("#####0.00");//保留两位小数
				Intent intent = new Intent(SearchMyOrderActivity.this,PayActivity.class);
				intent.putExtra("COM_ZB_DOOCARE_PAY_MYORDER", (Serializable)myOrders);
				intent.putExtra("COM_ZB_DOOCARE_ORDERNUM", numberString);
				intent.putExtra("COM_ZB_DOOCARE_ORDERID", orderId);
				intent.putExtra("COM_ZB_DOOCARE_TOTALPRICE",df.format(toPayTotalPrice));
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}else if ( status.equals("确认收货") ) {
				builder = new AlertDialog.Builder(SearchMyOrderActivity.this);
				builder.setTitle("提示");
				builder.setMessage("是否确认收货");
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						String confirmPath = "http://203.0.113.10/doocare/post.php?act=confirm_order&userid="+id+"&order_id="+orderId;
						pending.add(myOrders);
						CodeBiz biz = new CodeBiz(SearchMyOrderActivity.this);
						biz.execute(confirmPath);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
					}
				});
				builder.show();
			}
			
			break;
		case R.id.delete_single:
			builder = new AlertDialog.Builder(SearchMyOrderActivity.this);
			builder.setTitle("提示");
			builder.setMessage("是否确认删除订单");
			builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					String path2 = "http://203.0.113.10/doocare/post.php?act=delete_order&userid="+id+"&order_id="+orderId;
					pending.add(myOrders);
					ReturnCodeBiz biz2 = new ReturnCodeBiz(SearchMyOrderActivity.this);
					biz2.execute(path2);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.cancel();
				}
			});
			builder.show();
			break;
		}
	}
	
	//删除成功或失败的状态码处理
	public void returnStateCode(Integer state) {
		// A null result counts as 0, which is treated as failure.
		code = state == null ? 0 : state;
		// Always consumes the oldest pending group, on success or failure, so the queue stays
		// aligned with the replies.
		List<MyOrder> myOrders = pending.remove(0);
		if ( code == 1 ) {
			// Removes the group from the list the adapter shows, dropping its row.
			lists.remove(myOrders);
			adapter.notifyDataSetChanged();
			Toast.makeText(SearchMyOrderActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(SearchMyOrderActivity.this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	//确认收货成功或失败的状态码回调处理
	public void returnCode(Integer state) {
		num = state == null ? 0 : state;
		// Consumes the oldest pending group whatever the result, keeping the queue aligned with
		// the replies.
		List<MyOrder> myOrders = pending.remove(0);
		if ( num == 1 ) {
			Toast.makeText(SearchMyOrderActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();
			// Marks every item in the group as received so the row's status changes without a
			// reload.
			for ( int k = 0 ; k < myOrders.size() ; k++ ) {
				myOrders.get(k).setStatus("已收货");
			}
			adapter.notifyDataSetChanged();
		}else {
			Toast.makeText(SearchMyOrderActivity.this, "确认收货失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the first page whenever the screen comes back, for example after paying, so
		// statuses match the server.
		setData();
	}

}
