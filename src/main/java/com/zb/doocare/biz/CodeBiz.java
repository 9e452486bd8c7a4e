/*
 * Sends a request to the given path in the background and reports the outcome to the starting
 * activity. The result is 1 when code is 1 and message is "成功", and null for any other reply or
 * any exception. Only SearchMyOrderActivity and SearchMyOrderDetailActivity receive it, through
 * their returnCode methods.
 */
package com.zb.doocare.biz;

import android.app.Activity;
import android.os.AsyncTask;

import com.zb.doocare.activity.SearchMyOrderActivity;
import com.zb.doocare.activity.SearchMyOrderDetailActivity;
import com.zb.doocare.util.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CodeBiz extends AsyncTask<String, String, Integer> {

	private Activity activity;

	public CodeBiz(Activity activity) {
		this.activity = activity;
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
			// A missing code or message key throws here and ends in null, the same as a network
			// failure.
			int code = jsonObj.getInt("code");
			String message = jsonObj.getString("message");
			if (code == 1 && message != null && message.equals("成功")) {
				return code;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Dispatch is by runtime type, so any other Activity passed to the constructor gets no
		// callback.
		if (activity instanceof SearchMyOrderActivity) {
			((SearchMyOrderActivity) activity).returnCode(result);
		} else if (activity instanceof SearchMyOrderDetailActivity) {
			((SearchMyOrderDetailActivity) activity).returnCode(result);
		}
	}

}
