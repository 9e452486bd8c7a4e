/*
 * Sends a request for a product page and returns the reply's code to
 * ProductDetailActivity.returnCollectionCode, along with the num given at construction. Two codes
 * count as results, 1 and 4, and each only when message is "成功". Anything else, or any exception,
 * gives null.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.activity.ProductDetailActivity;
import com.zb.doocare.util.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CollectionBiz extends AsyncTask<String, String, Integer> {

	private ProductDetailActivity context;
	/**
	 * Not used in the request; it is only echoed back as the second argument of
	 * returnCollectionCode.
	 */
	private int num;

	public CollectionBiz(ProductDetailActivity context, int num) {
		this.context = context;
		this.num = num;
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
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
				return code;
			} else if (code == 4 && message != null && message.equals("成功")) {
				return code;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		context.returnCollectionCode(result, num);
	}

}
