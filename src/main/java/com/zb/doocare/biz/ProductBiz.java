/*
 * Loads a product list off the UI thread and hands it to ProductActivity or MyCollectionActivity,
 * whichever started the task. Each entry of the data array becomes a Product with id, category,
 * name, image, shop and market prices, and goods_number as its count. Prices and count stay
 * strings, as the server sends them. The list is returned only for code 1 with message "成功"; any
 * other reply or exception gives null.
 */
package com.zb.doocare.biz;

import android.app.Activity;
import android.os.AsyncTask;

import com.zb.doocare.activity.MyCollectionActivity;
import com.zb.doocare.activity.ProductActivity;
import com.zb.doocare.bean.Product;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductBiz extends AsyncTask<String, String, List<Product>> {

	private Activity activity;
	private List<Product> products;

	public ProductBiz(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected List<Product> doInBackground(String... params) {
		try {
			// New list per run; an empty data array yields an empty list rather than null.
			products = new ArrayList<>();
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
					// goods_id becomes the product id and cat_id becomes catId. Both must be
					// integer-valued.
					int goodsId = obj.getInt("goods_id");
					int catId = obj.getInt("cat_id");
					// These text fields use getString, which also accepts numbers and returns
					// their text, so a shop_price of 12.5 arrives as "12.5".
					String name = obj.getString("goods_name");
					String head = obj.getString("goods_img");
					String price = obj.getString("shop_price");
					String oldPrice = obj.getString("market_price");
					String count = obj.getString("goods_number");

					Product p = new Product();
					p.setHead(head);
					p.setTitle(name);
					p.setPrice(price);
					p.setOldPrice(oldPrice);
					p.setCount(count);
					p.setId(goodsId);
					p.setCatId(catId);
					products.add(p);
				}
				return products;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(List<Product> result) {
		super.onPostExecute(result);
		// Any other Activity type receives nothing, and the list is dropped.
		if (activity instanceof ProductActivity) {
			((ProductActivity) activity).updateListView(result);
		} else if (activity instanceof MyCollectionActivity) {
			((MyCollectionActivity) activity).updateListView(result);
		}

	}
}
