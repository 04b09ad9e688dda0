/*
 * Pairs one Msgboardv2 with a list of Msgboardanswersv2 in a Serializable holder. Both fields stay
 * null until set, and the list is stored and returned by reference.
 */
package com.norlavio.bean;

import java.io.Serializable;
import java.util.List;

public class Msgboardv2Wrap implements Serializable{
	private Msgboardv2 msgboardv2;
	private List<Msgboardanswersv2> answersv2;
	public Msgboardv2 getMsgboardv2() {
		return msgboardv2;
	}
	public void setMsgboardv2(Msgboardv2 msgboardv2) {
		this.msgboardv2 = msgboardv2;
	}
	public List<Msgboardanswersv2> getAnswersv2() {
		return answersv2;
	}
	public void setAnswersv2(List<Msgboardanswersv2> answersv2) {
		this.answersv2 = answersv2;
	}
	

}
