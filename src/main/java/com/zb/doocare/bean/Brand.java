package com.zb.doocare.bean;

import java.io.Serializable;

/**
 * A brand from the brand grid; travels to ProductActivity under "BRAND".
 */
public class Brand implements Serializable {

	private int id;
	private String name;
	private String head; // logo地址

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

}
