/*
 * Holds one Demo in the field medicalcase, exposed through the getDemo and setDemo accessors.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class CaseDemo implements Serializable {

	private Demo medicalcase;

	public Demo getDemo() {
		return medicalcase;
	}

	public void setDemo(Demo medicalcase) {
		this.medicalcase = medicalcase;
	}

}
