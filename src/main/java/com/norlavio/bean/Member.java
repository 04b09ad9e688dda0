/*
 * Serializable patient profile holding an id, username, nickname, real name and avatar file name.
 * Any of these fields can be null.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 患者信息
 */
public class Member implements Serializable {
	private Integer id;
	private String username;
	private String name;//昵称
	private String realname;//真实姓名
	private String head;//头像

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
