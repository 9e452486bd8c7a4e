/*
 * Looks up one product by id and gives it to the detail screen's returnProduct on the UI thread.
 * The reply's data array is parsed into a Product, using the first entry of its goods_img array as
 * the image. null is delivered when the request, the reply check or parsing fails.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.activity.ProductDetailActivity;
import com.zb.doocare.bean.Product;
import com.zb.doocare.util.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchproductByIdBiz extends AsyncTask<String, String, Product> {
	private ProductDetailActivity activity;
    /**
     * Stays null until a data entry is parsed, so an empty data array returns null, exactly as a
     * failure does.
     */
    private Product p;
	public SearchproductByIdBiz(ProductDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * 异步请求通过id搜索商品信息
	 */
	@Override
	protected Product doInBackground(String... params) {
		try {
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
						// Each entry overwrites p, so when data holds several entries the last one
						// is returned.
						for (int i = 0; i < ary.length(); i++) {
							JSONObject obj1 = ary.getJSONObject(i);
							int goodsId = obj1.getInt("goods_id");// 商品id
							int catId = obj1.getInt("cat_id");// 商品分类id
							String name = obj1.getString("goods_name");// 商品名称
							JSONArray obj2 = obj1.getJSONArray("goods_img");// 商品图片
							// goods_img is an array here and only its first element is used. An
							// empty array makes get(0) throw, and the catch then returns null.
							String head = obj2.get(0).toString();
							String price = obj1.getString("shop_price");// 商品现价
							String oldPrice = obj1.getString("market_price");// 商品原价
							String count = obj1.getString("goods_number");// 商品库存

							p = new Product();
							p.setHead(head);
							p.setTitle(name);
							p.setPrice(price);
							p.setOldPrice(oldPrice);
							p.setCount(count);
							p.setCatId(catId);
							p.setId(goodsId);

						}
						return p;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 将商品信息返回给详情界面
	 */
	@Override
	protected void onPostExecute(Product result) {
		super.onPostExecute(result);
		/**
		 * 
		 *返回通过id搜索商品信息
		 */
		activity.returnProduct(result);
	}
}
