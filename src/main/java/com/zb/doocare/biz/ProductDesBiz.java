/*
 * Fetches a product's attribute name/value pairs over HTTP on a background thread and hands them
 * to the description fragment. doInBackground downloads and parses the JSON reply, and
 * onPostExecute, which AsyncTask runs on the UI thread, passes the list (or null on any failure)
 * to the fragment's updateListView.
 */
package com.zb.doocare.biz;

import android.app.Activity;
import android.os.AsyncTask;

import com.zb.doocare.bean.Description;
import com.zb.doocare.fragment.DetailDescriptionFragment;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDesBiz extends AsyncTask<String, String, List<Description>> {
	private Activity activity;
	private DetailDescriptionFragment fragment;
	private List<Description> dess;

	public ProductDesBiz(DetailDescriptionFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 异步请求商品描述信息
	 */
	@Override
	protected List<Description> doInBackground(String... params) {
		try {
			dess = new ArrayList<Description>();
			String path = params[0];
			// The first argument given to execute is the request URL. A null response skips
			// straight to the final null return.
			HttpResponse resp = HttpUtils.send(0, path, null);
			if (resp != null) {
				String json = EntityUtils.toString(resp.getEntity());
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					int code = obj.getInt("code");
					String message = obj.getString("message");

					// Success requires both code 1 and the exact message "成功". Any other reply
					// falls through to return null, so the fragment must handle null as well as an
					// empty list.
					if (code == 1 && message != null && message.equals("成功")) {

						JSONArray ary = obj.getJSONArray("data");
						// An empty data array yields an empty, non-null list. A missing attr_name
						// or attr_value key throws, and the catch then drops every entry already
						// parsed.
						for (int i = 0; i < ary.length(); i++) {
							JSONObject obj1 = ary.getJSONObject(i);
							String value = obj1.getString("attr_value");
							String name = obj1.getString("attr_name");

							Description description = new Description();
							description.setName(name);
							description.setValue(value);
							dess.add(description);

						}
						return dess;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 将商品描述信息返回给界面
	 */
	@Override
	protected void onPostExecute(List<Description> result) {
		super.onPostExecute(result);
		fragment.updateListView(result);

	}
}
