package com.norlavio.bean;

import java.io.Serializable;

/**
 * Holder whose single field maps a nested "member" object.
 */
@SuppressWarnings("serial")
public class MemberWrap implements Serializable {
	/**
	 * Stays null unless set, so check it before use.
	 */
	private Member member;

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}
}
