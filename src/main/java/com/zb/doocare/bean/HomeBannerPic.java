package com.zb.doocare.bean;

/**
 * Entry from the home banner feed; cartid holds the response's cat_id, and goodsId holds goods_id.
 */
public class HomeBannerPic {

	private int cartid;
	private String head;
	private int goodsId;

	public int getCartid() {
		return cartid;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setCartid(int cartid) {
		this.cartid = cartid;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

}
