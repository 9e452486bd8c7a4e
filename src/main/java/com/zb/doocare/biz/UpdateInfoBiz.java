/*
 * Submits a personal-info update by URL in the background and reports the outcome to
 * PersonalCenterActivity.returnStateCode on the UI thread.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.activity.PersonalCenterActivity;
import com.zb.doocare.util.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateInfoBiz extends AsyncTask<String, String, Integer> {
	private PersonalCenterActivity activity;
	private int num;

	public UpdateInfoBiz(PersonalCenterActivity activity,int num){
		this.activity = activity;
		// num plays no part in the request; it is passed back unchanged with the result.
		this.num = num;
	}
	@Override
	protected Integer doInBackground(String... params) {
		try {
			String path = params[0];
			HttpResponse response = HttpUtils.send(0, path, null);
			if (response != null) {
				String jsonString = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(jsonString);
				if(object != null){
					int code = object.getInt("code");
					String msg = object.getString("message");
					if(code == 1 && msg != null){
						if(msg.equals("成功")){
							// On success this returns 1, the only code that can reach here. Every
							// failure path returns null, so the receiver must handle a null
							// Integer.
							return code;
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
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		activity.returnStateCode(result, num);
	}

}
