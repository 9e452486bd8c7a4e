/*
 * Fetches the address list from the first path passed to execute and turns each entry of the JSON
 * data array into an Address. The list goes to AddressActivity or MyOrderActivity, whichever
 * started the task. Parsing happens on the background thread and delivery on the UI thread. Any
 * failure, or a reply without code 1 and message "成功", yields null instead.
 */
package com.zb.doocare.biz;

import android.app.Activity;
import android.os.AsyncTask;

import com.zb.doocare.activity.AddressActivity;
import com.zb.doocare.activity.MyOrderActivity;
import com.zb.doocare.bean.Address;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressBiz extends AsyncTask<String, String, List<Address>> {

	private Activity context;
	/**
	 * Rebuilt at the start of every doInBackground, so one run's result never includes an earlier
	 * run's entries. An empty data array gives an empty, non-null list.
	 */
	private List<Address> addresses;

	public AddressBiz(Activity activity) {
		context = activity;
	}

	@Override
	protected List<Address> doInBackground(String... params) {
		try {
			addresses = new ArrayList<>();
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
					// All five keys must be present and address_id must be numeric. One bad entry
					// throws, and the catch below discards every address parsed so far, returning
					// null.
					int addressId = obj.getInt("address_id");
					String name = obj.getString("consignee");
					String address = obj.getString("address");
					String post = obj.getString("zipcode");
					String phone = obj.getString("mobile");

					Address a = new Address();
					a.setAddress(address);
					a.setAddressId(addressId);
					a.setName(name);
					a.setPhone(phone);
					a.setPostCode(post);
					addresses.add(a);
				}
				return addresses;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(List<Address> result) {
		super.onPostExecute(result);
		// Dispatch is by runtime type. An activity of any other type gets no callback and the
		// result goes nowhere.
		if (context instanceof AddressActivity) {
			((AddressActivity) context).updateListView(result);
		} else if (context instanceof MyOrderActivity) {
			((MyOrderActivity) context).updateAddress(result);
		}
	}

}
