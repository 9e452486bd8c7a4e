/*
 * Holds one customer evaluation. The id, user id and add time have setters but no getters, so only
 * the user name, content and rank text can be read back through this class.
 */
package com.zb.doocare.bean;

/**
 * A customer evaluation; rank is the comment_rank text.
 */
public class Comment {

	private int commentId;
	private int userid;
	private String userName;
	private String content;
	/**
	 * Kept as the text received and never parsed into a number here.
	 */
	private String rank;
	private String addTime;

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
