/*
 * Wraps one Contactsu so it travels as a single serializable object; the field stays null until
 * setContactsu is called.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class ContactsuWrap implements Serializable{

	private Contactsu contactsu;

	public Contactsu getContactsu() {
		return contactsu;
	}

	public void setContactsu(Contactsu contactsu) {
		this.contactsu = contactsu;
	}
}
