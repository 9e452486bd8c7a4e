/*
 * Fetches the entries for the home list in the background and passes them to
 * HomeFragment.updateListView on the UI thread. Each data entry becomes a HomeListViewPic built
 * from brand fields and site_url. A reply without code 1 and message "成功", or any exception,
 * delivers null.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zb.doocare.bean.HomeListViewPic;
import com.zb.doocare.fragment.HomeFragment;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeListViewBiz extends
		AsyncTask<String, String, List<HomeListViewPic>> {

	/**
	 * Only a HomeFragment works here, because onPostExecute casts to it without a check.
	 */
	private Fragment fragment;
	private List<HomeListViewPic> pics;

	public HomeListViewBiz(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List<HomeListViewPic> doInBackground(String... params) {
		try {
			pics = new ArrayList<>();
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
					// brand_desc is stored as the name and brand_name as the title. BrandBiz, by
					// contrast, stores brand_name as the name.
					String name = obj.getString("brand_desc");
					String head = obj.getString("brand_logo");
					String title = obj.getString("brand_name");
					String url = obj.getString("site_url");

					HomeListViewPic pic = new HomeListViewPic();
					pic.setHead(head);
					pic.setName(name);
					pic.setUrl(url);
					pic.setTitle(title);
					pics.add(pic);
				}
				return pics;
			}
		} catch (Exception e) {
			// All four keys are read with getString, so a missing key throws and the result
			// becomes null after this log line.
			Log.i("TAG", e.toString());
		}
		return null;
	}

	protected void onPostExecute(List<HomeListViewPic> result) {
		super.onPostExecute(result);
		((HomeFragment) fragment).updateListView(result);
	}

}
