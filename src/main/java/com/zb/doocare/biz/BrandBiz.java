/*
 * Loads brands in the background from the first path passed to execute and gives the list to
 * BrandFragment.onUpdate on the UI thread. Each data entry yields a Brand from brand_name,
 * brand_logo and brand_id. A reply without code 1 and message "成功", or any exception, delivers
 * null instead.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;
import android.util.Log;

import com.zb.doocare.bean.Brand;
import com.zb.doocare.fragment.BrandFragment;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BrandBiz extends AsyncTask<String, String, List<Brand>> {

	private List<Brand> brands;
	private BrandFragment fragment;

	public BrandBiz(BrandFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List<Brand> doInBackground(String... params) {
		try {
			// Fresh list per run; an empty data array produces an empty list rather than null.
			brands = new ArrayList<>();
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
					String name = obj.getString("brand_name");
					String head = obj.getString("brand_logo");
					// brand_id goes through getInt, so it must be a number or numeric string.
					// Otherwise the whole list is lost to the catch.
					int id = obj.getInt("brand_id");

					Brand b = new Brand();
					b.setHead(head);
					b.setName(name);
					b.setId(id);
					brands.add(b);
				}
				return brands;
			}
		} catch (Exception e) {
			// Failures are logged at info level under tag TAG, and the method falls through to
			// return null.
			Log.i("TAG", e.toString());
		}
		return null;
	}

	protected void onPostExecute(List<Brand> result) {
		super.onPostExecute(result);
		fragment.onUpdate(result);
	}
}
