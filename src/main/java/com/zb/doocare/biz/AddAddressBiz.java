/*
 * Sends a request to the first path passed to execute on a background thread, then reads the JSON
 * reply. It reports 1 to AddAddressActivity.returnCode when code is 1 and message is "成功", and
 * null otherwise. Network, parse and missing-key failures are caught and also become null, so the
 * activity must handle a null result.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.activity.AddAddressActivity;
import com.zb.doocare.util.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddAddressBiz extends AsyncTask<String, String, Integer> {

	private AddAddressActivity context;

	public AddAddressBiz(AddAddressActivity context) {
		this.context = context;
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
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Runs on the UI thread, so the activity can touch its views directly in returnCode.
		context.returnCode(result);
	}

}
