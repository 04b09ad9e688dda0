/*
 * Serializable data holder for the opening message of one board thread. It has only getters and
 * setters, checks nothing, and every field starts as null.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 患者给医生的留言板（一条留言串的开头）；uid 为医生，mid 为患者。
 */
@SuppressWarnings("serial")
public class Msgboardv2 implements Serializable {
	/**
	 * MsgBoardDetailActivity sends this id as the "mbid" of each reply it posts under the thread.
	 */
	private Integer id;
	private Integer uid;
	private Integer mid;
	private String content;
	private Long indate;
	private Long update_time;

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

	public Integer getMid() {
		return mid;
	}

	public void setMid(Integer mid) {
		this.mid = mid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getIndate() {
		return indate;
	}

	public void setIndate(Long indate) {
		this.indate = indate;
	}

	public Long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}
}
