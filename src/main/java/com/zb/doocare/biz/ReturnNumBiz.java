/*
 * Submits a shopping-cart quantity change and passes the server's type string, or null if the
 * request or reply fails, to the cart screen's returnNumChangeCode on the UI thread.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.activity.ShopCartActivity;
import com.zb.doocare.util.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ReturnNumBiz extends AsyncTask<String, String, String> {
	private ShopCartActivity activity;

	public ReturnNumBiz(ShopCartActivity activity) {
		this.activity = activity;
	}

	/**
	 * 异步请求修改购物车数量，成功时返回type
	 */
	@Override
	protected String doInBackground(String... params) {
		try {
			String path = params[0];
			HttpResponse resp = HttpUtils.send(0, path, null);
			if (resp != null) {
				String json = EntityUtils.toString(resp.getEntity());
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					int code = obj.getInt("code");
					String message = obj.getString("message");
					// type is read before the success check. A reply without a type key therefore
					// throws and yields null even when code is 1.
					String type=obj.getString("type");
					if (code == 1 && message != null && message.equals("成功")) {
						return type;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return null;
	}

	/**
	 * 将结果返回给购物车界面
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		activity.returnNumChangeCode(result);
	}

}
