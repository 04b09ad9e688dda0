/*
 * Serializable record of one favorite entry, read by CommentAdapter through FavoriteEs to draw
 * comment rows.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * favorite 接口的一条记录（评论/阅读/点赞）。intype：2 阅读，3 点赞，5 评论；
 * type：2 治疗指南，3 病例，4 学术，8 问答；refdesc 为评论内容。
 */
public class Favorite implements Serializable {
	private Integer id;
	/**
	 * Looked up as a doctor or as a patient, depending on usertype.
	 */
	private Integer uid;//评论人id
	private Integer refid;
	private Integer intype;
	private Integer type;
	private String refname;
	private String refdesc;
	/**
	 * CommentAdapter treats null or "doctor" as a doctor and any other value as a patient.
	 */
	private String usertype;//doctor 或 member
	private Integer ishide;
	/**
	 * img1 to img3 are file names. CommentAdapter shows a slot only when its value is neither null
	 * nor empty, and adds the thumbnail prefix in front.
	 */
	private String img1;
	private String img2;
	private String img3;
	/**
	 * Formatted into the row time by CommonUtils.Long2TimeStr.
	 */
	private Long indate;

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

	public Integer getRefid() {
		return refid;
	}

	public void setRefid(Integer refid) {
		this.refid = refid;
	}

	public Integer getIntype() {
		return intype;
	}

	public void setIntype(Integer intype) {
		this.intype = intype;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getRefname() {
		return refname;
	}

	public void setRefname(String refname) {
		this.refname = refname;
	}

	public String getRefdesc() {
		return refdesc;
	}

	public void setRefdesc(String refdesc) {
		this.refdesc = refdesc;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public Integer getIshide() {
		return ishide;
	}

	public void setIshide(Integer ishide) {
		this.ishide = ishide;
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
}
