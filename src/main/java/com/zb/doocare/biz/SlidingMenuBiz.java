/*
 * Fetches the category list for the main screen's sliding menu off the UI thread and delivers it
 * to MainActivity.updateSlidingMenu. The reply counts only when code is 1 and the message matches
 * the expected success text. Each element of data then becomes an SM holding cat_id and cat_name.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.activity.MainActivity;
import com.zb.doocare.bean.SM;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SlidingMenuBiz extends AsyncTask<String, String, List<SM>> {
	private MainActivity context;
	private List<SM> sms;

	public SlidingMenuBiz(MainActivity context) {
		this.context = context;
	}

	@Override
	protected List<SM> doInBackground(String... params) {
		try {
			sms = new ArrayList<SM>();
			String path = params[0];
			HttpResponse response = HttpUtils.send(0, path, null);
			if (response != null) {
				String jsonString = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(jsonString);
				if(object != null){
					int code = object.getInt("code");
					String msg = object.getString("message");
					if(code == 1 && msg != null){
						// Any other message, a missing response, or an exception while parsing
						// leads to the null at the end, and that null is passed on unchanged to
						// the activity.
						if(msg.equals("成功")){
							JSONArray array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jo = array.getJSONObject(i);
								int id = jo.getInt("cat_id");
								String name = jo.getString("cat_name");
								SM sm = new SM();
								sm.setId(id);
								sm.setName(name);
								sms.add(sm);
							}
							return sms;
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
	protected void onPostExecute(List<SM> result) {
		super.onPostExecute(result);
		
		context.updateSlidingMenu(result);
	}

}
