package com.norlavio.bean;

import java.io.Serializable;

/**
 * 协作医院。
 */
@SuppressWarnings("serial")
public class HospitalInfo implements Serializable {
	/**
	 * Boxed, so an id absent from the data stays null.
	 */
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
