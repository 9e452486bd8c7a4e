/*
 * Sends the request at the given path in the background. When code is 1 and message is "成功", it
 * hands the reply's type string to ShoppingCartFragment.returnNumChangeCode; in every other case
 * the fragment gets null.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.fragment.ShoppingCartFragment;
import com.zb.doocare.util.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NumChangeBiz extends AsyncTask<String, String, String> {

	private ShoppingCartFragment fragment;

	public NumChangeBiz(ShoppingCartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(String... params) {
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
			// type is read before the code check, so a reply lacking type throws and yields null
			// even when code is 1. getString also turns a numeric type into its text.
			String type = jsonObj.getString("type");
			if (code == 1 && message != null && message.equals("成功")) {
				return type;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		fragment.returnNumChangeCode(result);
	}

}
