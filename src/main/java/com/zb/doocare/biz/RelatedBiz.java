/*
 * Loads related product recommendations from a URL in the background and delivers them to the
 * recommendation fragment. The JSON reply is checked for success, and each data entry becomes a
 * Product. onPostExecute then hands the finished list to the fragment's updateListView on the UI
 * thread.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.bean.Product;
import com.zb.doocare.fragment.RelatedRecommendationFragment;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RelatedBiz extends AsyncTask<String, String, List<Product>> {
	 private RelatedRecommendationFragment fragment;
	 /**
	  * Rebuilt at the start of every doInBackground run. It is the list that onPostExecute
	  * receives on success.
	  */
	 private List<Product> products;
	public RelatedBiz(RelatedRecommendationFragment fragment){
		this.fragment = fragment;
	}
	
	/*异步请求相关推荐商品*/
	@Override
	protected List<Product> doInBackground(String... params) {
		try {
			products = new ArrayList<Product>();
			String path = params[0];
			HttpResponse resp = HttpUtils.send(0, path, null);
			if (resp != null) {
				String json = EntityUtils.toString(resp.getEntity());
				JSONObject obj=new JSONObject(json);
				if (obj != null) {
					int code = obj.getInt("code");
					String message = obj.getString("message");

					// Any code other than 1, or any message other than "成功", leaves the loop
					// unvisited and ends in the null return.
					if (code == 1 && message!=null && message.equals("成功")) {
						
						JSONArray ary = obj.getJSONArray("data");
						for(int i=0;i<ary.length();i++){
							JSONObject obj1=ary.getJSONObject(i);
							// goods_id and cat_id are read with getInt, so a value that cannot
							// become an int throws. The catch then discards the whole list and
							// null is returned. The price and stock fields are kept as the strings
							// the server sent.
							int goodsId=obj1.getInt("goods_id");//商品id
							String name=obj1.getString("goods_name");//商品名称
							String head=obj1.getString("goods_img");//商品图片
							int catId=obj1.getInt("cat_id");//商品分类id
							String price=obj1.getString("shop_price");//商品现价
							String oldPrice=obj1.getString("market_price");//商品原价
							String count=obj1.getString("goods_number");//商品数量
							Product p = new Product();
							p.setHead(head);
							p.setTitle(name);
							p.setCatId(catId);
							p.setPrice(price);
							p.setOldPrice(oldPrice);
							p.setCount(count);
							p.setId(goodsId);
							products.add(p);
							
						}
						return products;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*将相关推荐商品返回给界面*/
	@Override
	protected void onPostExecute(List<Product> result) {
		super.onPostExecute(result);
		/**
		 * 返回数据
		 */
		fragment.updateListView(result);
	}
}
