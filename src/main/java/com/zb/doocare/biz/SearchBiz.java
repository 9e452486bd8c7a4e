/*
 * Runs a product search request and hands the matching products to the search screen. Success
 * means code 1 with message "成功", and each data entry then maps to a Product. Any other reply, or
 * any exception, sends null to updateListView on the UI thread.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.activity.SearchActivity;
import com.zb.doocare.bean.Product;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchBiz extends AsyncTask<String, String, List<Product>> {
	private SearchActivity context;
	
	 /**
	  * Replaced with a fresh list at the start of every doInBackground run.
	  */
	 private List<Product> products;
	public SearchBiz(SearchActivity context){
		this.context=context;
	}
	
	/*异步请求搜索结果*/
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
					if (code == 1 && message!=null && message.equals("成功")) {
						JSONArray ary = obj.getJSONArray("data");
						for(int i=0;i<ary.length();i++){
							JSONObject obj1=ary.getJSONObject(i);
							// Id fields go through getInt and text fields stay as strings. A
							// missing key or a non-integer id throws, which drops all results and
							// returns null.
							int goodsid=obj1.getInt("goods_id");//商品id
							String name=obj1.getString("goods_name");//商品名称
							String head=obj1.getString("goods_img");//商品图片
							int catId=obj1.getInt("cat_id");//商品分类id
							String price=obj1.getString("shop_price");//商品现价
							String oldPrice=obj1.getString("market_price");//商品原价
							String count=obj1.getString("goods_number");//商品数量
							Product p = new Product();
							p.setId(goodsid);
							p.setHead(head);
							p.setTitle(name);
							p.setPrice(price);
							p.setOldPrice(oldPrice);
							p.setCount(count);
							p.setCatId(catId);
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

	/*将搜索结果返回给界面*/
	@Override
	protected void onPostExecute(List<Product> result) {
		super.onPostExecute(result);
		/**
		 * 返回数据
		 */
		context.updateListView(result);
	}
}
