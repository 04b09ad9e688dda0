/*
 * Wraps a single Consultcomm so it can be passed or serialized as one nested object; the reference
 * stays null until setConsultcomm is called.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class ConsultcommWrap implements Serializable {

	private Consultcomm consultcomm;

	public Consultcomm getConsultcomm() {
		return consultcomm;
	}

	public void setConsultcomm(Consultcomm consultcomm) {
		this.consultcomm = consultcomm;
	}
}
