package com.zb.doocare.bean;

/**
 * Entry from the home banner feed; catId holds the response's cat_id, and goodsId holds goods_id.
 */
public class HomeBannerPic {

	private int catId;
	private String head;
	private int goodsId;

	public int getCatId() {
		return catId;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

}
