/*
 * Tree node for a province or city, made of a name plus child nodes of the same type.
 */
package com.norlavio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省/市分类（由 CategoryManager 从本地 xml 读出）；children 为下级城市，没有时为空列表。
 */
@SuppressWarnings("serial")
public class Category implements Serializable {
	private String name;
	/**
	 * Starts as an empty list, so a node built without children can be iterated directly.
	 * setChildren can still replace it with null.
	 */
	private List<Category> children = new ArrayList<Category>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Category> getChildren() {
		return children;
	}

	public void setChildren(List<Category> children) {
		this.children = children;
	}
}
