/*
 * Holds one delivery address as a plain mutable bean: an id plus recipient name, phone, address
 * text and postcode, each read and written only through its paired getter and setter, with no
 * checks on the values.
 */
package com.zb.doocare.bean;

/**
 * A delivery address of the user.
 */
public class Address {

	/**
	 * Stays 0 until setAddressId is called.
	 */
	private int addressId;
	private String name; // 收件人
	private String phone;
	private String address;
	private String postCode; // 邮编

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

}
