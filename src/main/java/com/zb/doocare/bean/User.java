/*
 * Holds the user's own profile. The nickname, sex text and birthday string can be read back, but
 * the id has only a setter.
 */
package com.zb.doocare.bean;

/**
 * The user's own info; sex is already the text 男/女.
 */
public class User {

	private int id;
	private String nicheng; // 昵称
	private String sex;
	private String birthday;

	public void setId(int id) {
		this.id = id;
	}

	public String getNicheng() {
		return nicheng;
	}

	public void setNicheng(String nicheng) {
		this.nicheng = nicheng;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

}
