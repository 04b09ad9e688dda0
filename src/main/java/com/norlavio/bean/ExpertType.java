/*
 * Serializable id and name pair. MySpinnerAdapter displays the name, and the item it returns is
 * the whole object.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 字典项：擅长病种、病例分类、主要问题等，均为 id + 名称。
 */
@SuppressWarnings("serial")
public class ExpertType implements Serializable {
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
