/*
 * Serializable record of one message in a message-board thread, linked to its board by mbid.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 留言板中的一条消息。type 1 为医生（自己）发出，2 为患者发出；aid 为发出的患者。
 */
@SuppressWarnings("serial")
public class Msgboardanswersv2 implements Serializable {
	private Integer id;
	private Integer mbid;//留言板id
	private Integer uid;
	private Integer aid;
	private Integer type;
	/**
	 * Shown as the thread's preview text when this message is the thread's last reply.
	 */
	private String content;
	/**
	 * When this message is last in its thread, MsgBoardAdapter passes this value with
	 * System.currentTimeMillis() to CommonUtils.getDatePoor.
	 */
	private Long update_time;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getMbid() {
		return mbid;
	}

	public void setMbid(Integer mbid) {
		this.mbid = mbid;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getAid() {
		return aid;
	}

	public void setAid(Integer aid) {
		this.aid = aid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}
}
