/*
 * Downloads the shopping cart as JSON on a background thread and hands the parsed entries to the
 * cart fragment. doInBackground sends the request and accepts the reply only when code is 1 and
 * the message equals the expected success text. Each element of data then becomes a ShopCart.
 * onPostExecute runs on the UI thread and passes the list, or null on any failure, to
 * updateListView.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.fragment.ShoppingCartFragment;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCartBiz extends AsyncTask<String, String, List<ShopCart>> {
	private ShoppingCartFragment context;
	private List<ShopCart> shopCarts;

	public ShopCartBiz(ShoppingCartFragment context) {
		this.context = context;
	}

	@Override
	protected List<ShopCart> doInBackground(String... params) {
		try {
			shopCarts = new ArrayList<ShopCart>();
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
							JSONArray array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jo = array.getJSONObject(i);
								int goodsid = jo.getInt("goods_id");
								int shopCartId = jo.getInt("rec_id");
								String title = jo.getString("goods_name");
								String head = jo.getString("goods_img");
								String price = jo.getString("goods_price");
								// Count and stock arrive as JSON ints but the bean stores them as
								// strings, so 3 becomes "3". A missing key in any one element
								// throws, is caught below, and discards the whole list.
								int count = jo.getInt("goods_number");
								int kucun = jo.getInt("kucun");
								ShopCart shopCart = new ShopCart();
								shopCart.setCount(String.valueOf(count));
								shopCart.setHead(head);
								shopCart.setGoodsId(goodsid);
								shopCart.setShopCartId(shopCartId);
								shopCart.setKucun(String.valueOf(kucun));
								shopCart.setTitle(title);
								shopCart.setPrice(price);
								shopCarts.add(shopCart);
							}
							// An empty data array still returns an empty list, which is distinct
							// from the null returned on failure.
							return shopCarts;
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
	protected void onPostExecute(List<ShopCart> result) {
		super.onPostExecute(result);
		
		context.updateListView(result);
	}

}
