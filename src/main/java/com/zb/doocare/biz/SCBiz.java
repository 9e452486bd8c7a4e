/*
 * Downloads the shopping-cart contents in the background and gives them to the cart screen. Each
 * data entry becomes a ShopCart holding the goods id, cart record id, name, image, price, bought
 * quantity and stock. onPostExecute delivers the list, or null on failure, through updateListView
 * on the UI thread.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.activity.ShopCartActivity;
import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SCBiz extends AsyncTask<String, String, List<ShopCart>> {
	private ShopCartActivity context;
	private List<ShopCart> shopCarts;

	public SCBiz(ShopCartActivity context) {
		this.context = context;
	}

	/**
	 * 异步请求购物车列表
	 */
	@Override
	protected List<ShopCart> doInBackground(String... params) {
		try {
			shopCarts = new ArrayList<ShopCart>();
			String path = params[0];
			HttpResponse resp = HttpUtils.send(0, path, null);
			if (resp != null) {
				String json = EntityUtils.toString(resp.getEntity());
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					int code = obj.getInt("code");
					String message = obj.getString("message");
					if (code == 1 && message != null && message.equals("成功")) {					
						JSONArray ary = obj.getJSONArray("data");
						for (int i = 0; i < ary.length(); i++) {
							JSONObject obj1 = ary.getJSONObject(i);
							int goodsId = obj1.getInt("goods_id");// 商品id
							// rec_id is stored as shopCartId, separate from goodsId. The two come
							// from different keys in the reply.
							int shopCartId = obj1.getInt("rec_id");// 购物车的id值
							String name = obj1.getString("goods_name");// 商品名称
							String head = obj1.getString("goods_img");// 商品图片
							String price = obj1.getString("goods_price");// 商品现价
							// goods_number and kucun are parsed as ints, so a value that cannot
							// become an int throws and the whole result becomes null. Both are
							// then stored back as text, so 3 becomes "3".
							int buyNum = obj1.getInt("goods_number");//购买数量
							int count = obj1.getInt("kucun");//商品库存数量
							 ShopCart shopCart = new ShopCart();
								shopCart.setCount(String.valueOf(buyNum));
								shopCart.setHead(head);
								shopCart.setGoodsId(goodsId);
								shopCart.setShopCartId(shopCartId);
								shopCart.setKucun(String.valueOf(count));
							    shopCart.setTitle(name);
							    shopCart.setPrice(price);
							    shopCarts.add(shopCart);//将数据添加到列表中
						}
						// An empty data array returns an empty list, which differs from the null
						// returned for any failure.
						return shopCarts;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 将购物车列表返回给界面
	 */
	@Override
	protected void onPostExecute(List<ShopCart> result) {
		super.onPostExecute(result);
		/**
		 * 返回数据
		 */
		context.updateListView(result);
	}
}
