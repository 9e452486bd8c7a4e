package com.zb.doocare.bean;

/**
 * A row of the home list; url is the product list it opens.
 */
public class HomeListViewPic {

	private String head;
	private String name;
	private String title;
	private String url;

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
