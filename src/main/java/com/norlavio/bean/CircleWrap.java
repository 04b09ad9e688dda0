package com.norlavio.bean;

import java.io.Serializable;

/**
 * Holder whose single field maps a nested "circle" object.
 */
@SuppressWarnings("serial")
public class CircleWrap implements Serializable {
	/**
	 * SearchCircleResultAdapter reads this without a null check, so every item needs it set.
	 */
	private Circle circle;

	public Circle getCircle() {
		return circle;
	}

	public void setCircle(Circle circle) {
		this.circle = circle;
	}
}
