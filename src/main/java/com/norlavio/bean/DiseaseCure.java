/*
 * Serializable pair of a disease id and its display name, with plain getters and setters.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 擅长治疗的疾病（id + 名称），医生信息中的 diseaseCures。
 */
@SuppressWarnings("serial")
public class DiseaseCure implements Serializable {
	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
