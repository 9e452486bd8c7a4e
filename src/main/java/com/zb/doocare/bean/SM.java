package com.zb.doocare.bean;

/**
 * A category of the sliding menu.
 */
public class SM {

	private int id; // cat_id
	private String name;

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

}
