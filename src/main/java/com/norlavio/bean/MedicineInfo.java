/*
 * Serializable description of one drug product, nested in Medicine and drawn by MedicineAdapter.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 一种药品；name 为商品名，comname 为通用名，img 为图片文件名。
 */
public class MedicineInfo implements Serializable {

	/**
	 * Fixed, so Java serialization keeps accepting stored or passed instances after compatible
	 * edits to this class.
	 */
	private static final long serialVersionUID = 4631829173648102917L;

	private Integer id;
	private String name;
	private String comname;
	private String factory;//生产厂家
	private String img;
	/**
	 * MedicineAdapter does not read this field; it shows only the name, the generic name, the
	 * maker and the image.
	 */
	private String component;//成分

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

	public String getComname() {
		return comname;
	}

	public void setComname(String comname) {
		this.comname = comname;
	}

	public String getFactory() {
		return factory;
	}

	public void setFactory(String factory) {
		this.factory = factory;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}
}
