/*
 * Serializable data holder for one Q&A question. It holds the author, title, body, category id, up
 * to three image file names, creation time, a reply count and two state flags. It has only getters
 * and setters and validates nothing.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 问答中的一个问题；uid/uname 为提问医生，type 为擅长病种id，img1..3 为图片文件名。
 */
@SuppressWarnings("serial")
public class Questions implements Serializable {
	private Integer id;
	private Integer uid;
	private String uname;
	private String title;
	private String content;
	private Integer type;
	/**
	 * Images sit in three fixed slots rather than a list, so a question carries at most three; an
	 * unused slot stays null.
	 */
	private String img1;
	private String img2;
	private String img3;
	private Long indate;
	/**
	 * This is the only field with a default, so a freshly built question reports 0 answers instead
	 * of null.
	 */
	private Integer replycount = 0;//回答数
	/**
	 * Both flags are Integer with no default, so they read null until set. Unboxing them into int
	 * without a check would throw.
	 */
	private Integer statu;
	private Integer isclose;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}

	public Long getIndate() {
		return indate;
	}

	public void setIndate(Long indate) {
		this.indate = indate;
	}

	public Integer getReplycount() {
		return replycount;
	}

	public void setReplycount(Integer replycount) {
		this.replycount = replycount;
	}

	public Integer getStatu() {
		return statu;
	}

	public void setStatu(Integer statu) {
		this.statu = statu;
	}

	public Integer getIsclose() {
		return isclose;
	}

	public void setIsclose(Integer isclose) {
		this.isclose = isclose;
	}
}
