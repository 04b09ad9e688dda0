/*
 * Wraps a single Ordersu in a Serializable holder with one getter and one setter.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class OrdersuWrap implements Serializable {

	private Ordersu ordersu;
	
	//Getter and Setter
	public Ordersu getOrdersu() {
		return ordersu;
	}
	public void setOrdersu(Ordersu ordersu) {
		this.ordersu = ordersu;
	}
	
	
}
