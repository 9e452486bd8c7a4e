/*
 * Carries one good of an order as a Serializable bean, so the whole object can be put into an
 * Intent or Bundle. It keeps the good's id, picture, title, count and line total next to the
 * order's id, number, time and joined address. It also keeps a display status text and three raw
 * numeric status codes. Market price and pay status have setters but no getters, so they can be
 * stored here but never read back.
 */
package com.zb.doocare.bean;

import java.io.Serializable;

/**
 * One good of an order. price is the line total (count x unit price); type 0 marks a one-good order, 1 a multi-good one; address joins address, consignee and phone.
 */
public class MyOrder implements Serializable {

	private int orderId; // 订单id
	private String orderNum; // 订单号
	private int goodsId;
	private String head;
	private String title;
	private int count; // 购买数量
	/**
	 * The multiplied-out total, not the unit price: for example, a count of 2 at a unit price of
	 * 9.5 is stored as 19.0.
	 */
	private double price; // 总价
	private String marketPrice;
	private String time;
	private String address;
	private int type;
	private String status; // 显示的状态文字
	/**
	 * These three codes stay as raw ints, and this class never derives the status text from them;
	 * whoever fills the bean sets both.
	 */
	private int order_status;
	private int shipping_status;
	private int pay_status;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public int getShipping_status() {
		return shipping_status;
	}

	public void setShipping_status(int shipping_status) {
		this.shipping_status = shipping_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

}
