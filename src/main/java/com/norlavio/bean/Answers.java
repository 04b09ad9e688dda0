/*
 * Serializable record of one answer, linked to its question by qid and to the answering doctor by
 * uid. AnswersAdapter uses the uid to look up the avatar, name and hospital.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 问答中对一个问题的回答；uid 为回答的医生。
 */
public class Answers implements Serializable {
	private Integer id;
	private Integer qid;//问题id
	private Integer uid;//回答医生id
	private String content;
	private Integer statu;
	/**
	 * AnswersAdapter passes this to CommonUtils.Long2TimeStr for the row time.
	 */
	private Long indate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getQid() {
		return qid;
	}

	public void setQid(Integer qid) {
		this.qid = qid;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getStatu() {
		return statu;
	}

	public void setStatu(Integer statu) {
		this.statu = statu;
	}

	public Long getIndate() {
		return indate;
	}

	public void setIndate(Long indate) {
		this.indate = indate;
	}
}
