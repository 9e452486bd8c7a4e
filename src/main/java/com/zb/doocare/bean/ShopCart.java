/*
 * Holds one shopping-cart row as a serializable value object: the goods and cart ids are ints,
 * while kucun, price and count are kept as strings, and the selection flag records the row's
 * checked state.
 */
package com.zb.doocare.bean;

import java.io.Serializable;

public class ShopCart implements Serializable {

	private int goodsId; // 商品id
	private int shopCartId; // 购物车id
	private String head;
	private String kucun;
	private String title;
	/**
	 * Read by isSelect() and written by setSelect(). It defaults to false, so a newly built row
	 * starts unselected until setSelect(true) is called.
	 */
	private boolean isSelect;
	/**
	 * Price and count are strings, so any arithmetic on them needs parsing first. The bean itself
	 * does no validation.
	 */
	private String price;
	private String count;

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getShopCartId() {
		return shopCartId;
	}

	public void setShopCartId(int shopCartId) {
		this.shopCartId = shopCartId;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getKucun() {
		return kucun;
	}

	public void setKucun(String kucun) {
		this.kucun = kucun;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
