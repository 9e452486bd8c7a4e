/*
 * Loads the home banner entries in the background and passes them to the fragment's updateBanner.
 * Each data entry yields a HomeBannerPic from goods_id, cat_id and original_img. The list is
 * returned only when code is 1 and message is "成功"; any other reply or exception yields null. The
 * fragment is held as a plain support Fragment and cast to HomeFragment only in onPostExecute.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zb.doocare.bean.HomeBannerPic;
import com.zb.doocare.fragment.HomeFragment;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBannerBiz extends AsyncTask<String, String, List<HomeBannerPic>> {

	/**
	 * Must be a HomeFragment at run time. Any other Fragment subclass would fail the cast in
	 * onPostExecute with a ClassCastException.
	 */
	private Fragment fragment;
	private List<HomeBannerPic> pics;

	public HomeBannerBiz(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List<HomeBannerPic> doInBackground(String... params) {
		try {
			// Recreated per run, so an empty data array yields an empty list rather than null.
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
					int goodsId = obj.getInt("goods_id");
					// cat_id is stored as catId. Both goods_id and cat_id must be integer-valued,
					// or the whole banner list is dropped.
					int catId = obj.getInt("cat_id");
					String head = obj.getString("original_img");

					HomeBannerPic pic = new HomeBannerPic();
					pic.setGoodsId(goodsId);
					pic.setCatId(catId);
					pic.setHead(head);
					pics.add(pic);
				}
				return pics;
			}
		} catch (Exception e) {
			// Exceptions are logged at info level under tag TAG, then null is returned.
			Log.i("TAG", e.toString());
		}
		return null;
	}

	protected void onPostExecute(List<HomeBannerPic> result) {
		super.onPostExecute(result);
		((HomeFragment) fragment).updateBanner(result);
	}

}
