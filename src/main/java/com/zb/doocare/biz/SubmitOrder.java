/*
 * Sends an order request built into the given URL and returns the new order's id and number to
 * MyOrderActivity.returnOrderNum on the UI thread, or null when the request or reply fails.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.activity.MyOrderActivity;
import com.zb.doocare.bean.MyOrder;
import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.util.HttpUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SubmitOrder extends AsyncTask<String, String, MyOrder> {
	private List<ShopCart> shopCarts;
	private MyOrderActivity context;
	private MyOrder my;

	public SubmitOrder(MyOrderActivity context) {
		this.context = context;
	}

	@Override
	protected MyOrder doInBackground(String... params) {
		String path = params[0];
		try {
			my = new MyOrder();
			HttpResponse response = HttpUtils.send(0, path, null);
			if (response != null) {
				String jsonString = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(jsonString);
				if(object != null){
					int code = object.getInt("code");
					String msg = object.getString("message");
					// Both keys are read before code is checked, so any reply without them,
					// successful or not, throws and is reported as null.
					String orderNum = object.getString("order_sn");
					int orderId = object.getInt("order_id");
					if(code == 1 && msg != null){
						if(msg.equals("成功")){
							// The id and number are copied into my only after the code and message
							// checks pass.
							my.setOrderId(orderId);
							my.setOrderNum(orderNum);
							return my;
						}
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(MyOrder result) {
		super.onPostExecute(result);
		
		context.returnOrderNum(result);
	}

}
