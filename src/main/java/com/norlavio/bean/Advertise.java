/*
 * Serializable data holder for one home-banner advert. It keeps a description, the banner image
 * file name, and reftype, refid and refname for the linked content.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 首页轮播广告。reftype 指向的内容：0 无链接，1 学术文章，2 活动，3 AFCC，4 美容；refid/refname 为其 id 和标题。
 */
public class Advertise implements Serializable {
	private Integer id;
	private String type;//doctor
	private String description;
	private String image;//图片文件名
	/**
	 * Boxed, so a missing value stays null, which differs from the 0 code.
	 */
	private Integer reftype;
	private Integer refid;
	private String refname;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Integer getReftype() {
		return reftype;
	}

	public void setReftype(Integer reftype) {
		this.reftype = reftype;
	}

	public Integer getRefid() {
		return refid;
	}

	public void setRefid(Integer refid) {
		this.refid = refid;
	}

	public String getRefname() {
		return refname;
	}

	public void setRefname(String refname) {
		this.refname = refname;
	}
}
