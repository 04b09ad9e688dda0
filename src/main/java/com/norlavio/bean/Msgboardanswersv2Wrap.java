/*
 * Wraps a single Msgboardanswersv2 under one property of the same name; it reads null until set
 * and holds no other state.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class Msgboardanswersv2Wrap implements Serializable {
	private Msgboardanswersv2 msgboardanswersv2;

	public Msgboardanswersv2 getMsgboardanswersv2() {
		return msgboardanswersv2;
	}

	public void setMsgboardanswersv2(Msgboardanswersv2 msgboardanswersv2) {
		this.msgboardanswersv2 = msgboardanswersv2;
	}

}
