/*
 * Wraps a single Freeorder under one property, freeorder, which is null until set.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class FreeorderWrap implements Serializable {
	private Freeorder freeorder;
	public Freeorder getFreeorder() {
		return freeorder;
	}
	public void setFreeorder(Freeorder freeorder) {
		this.freeorder = freeorder;
	}

	
}
