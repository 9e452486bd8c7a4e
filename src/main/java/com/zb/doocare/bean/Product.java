package com.zb.doocare.bean;

import java.io.Serializable;

/**
 * A goods entry; id is goods_id and catId the category (cat_id). Prices and count (stock) stay strings as the server sends them.
 */
public class Product implements Serializable {

	private int id; // 商品id
	private int catId; // 分类id
	private String head; // 图片地址
	private String title;
	private String price; // 现价
	private String oldPrice; // 原价
	private String count; // 库存

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
