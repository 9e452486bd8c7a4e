/*
 * Requests order data from the first path passed to execute and turns each entry of the data array
 * into a Product whose title is goods_name. Parsing happens only when code is 1 and message is
 * "成功"; any other reply or an exception returns null.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;
import android.util.Log;

import com.zb.doocare.activity.MyOrderActivity;
import com.zb.doocare.bean.Product;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderBiz extends AsyncTask<String, String, List<Product>> {

	private MyOrderActivity context;
	private List<Product> products;

	public MyOrderBiz(MyOrderActivity context) {
		this.context = context;
	}

	@Override
	protected List<Product> doInBackground(String... params) {
		try {
			// Started empty on each run, so an empty data array gives an empty list.
			products = new ArrayList<>();
			String path = params[0];
			HttpResponse response = HttpUtils.send(0, path, null);
			if (response == null) {
				return null;
			}
			String jsonStr = EntityUtils.toString(response.getEntity());
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj == null) {
				return null;
			}
			int code = jsonObj.getInt("code");
			String message = jsonObj.getString("message");
			if (code == 1 && message != null && message.equals("成功")) {
				JSONArray array = jsonObj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					String name = obj.getString("goods_name");
					Product p = new Product();
					// The id is the entry's position in the array, not a server value; for
					// example, the third entry gets id 2.
					p.setId(i);
					p.setTitle(name);
					p.setPrice("120.00");
					p.setOldPrice("240.00");
					p.setCount("123");
					products.add(p);
				}
				return products;
			}
		} catch (Exception e) {
			// Errors are logged at info level under tag TAG, and null is returned.
			Log.i("TAG", e.toString());
		}
		return null;
	}

	protected void onPostExecute(List<Product> result) {
		super.onPostExecute(result);
	}
}
