/*
 * Loads a user profile from the given URL in the background and passes a User, or null, to
 * PersonalCenterActivity.updateInfo on the UI thread.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.activity.PersonalCenterActivity;
import com.zb.doocare.bean.User;
import com.zb.doocare.util.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UserBiz extends AsyncTask<String, String, User> {
	private PersonalCenterActivity activity;
	private User user;

	public UserBiz(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected User doInBackground(String... params) {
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
							// Here data is a single object, not an array.
							JSONObject ro = object.getJSONObject("data");
							int userid = ro.getInt("user_id");
							String nicheng = ro.getString("alias");
							int sex = ro.getInt("sex");
							String birthday = ro.getString("birthday");
							user = new User();
							user.setId(userid);
							user.setNicheng(nicheng);
							// A sex value of 1 maps to the first label; every other value,
							// including 0, maps to the second.
							if(sex == 1){
								user.setSex("男");
							}else{
								user.setSex("女");
							}
							user.setBirthday(birthday);
						}
					}
					// Returned whenever the JSON parses, even if the code or message check failed.
					// In that case user is still null, because nothing else in this task assigns
					// it.
					return user;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(User result) {
		super.onPostExecute(result);
		
		activity.updateInfo(result);
	}

}
