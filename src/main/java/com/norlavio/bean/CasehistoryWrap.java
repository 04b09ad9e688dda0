/*
 * Serializable holder of one Casehistory; serializing succeeds only if that Casehistory object is
 * serializable too.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class CasehistoryWrap implements Serializable{
	
	private Casehistory casehistory;

	public Casehistory getCasehistory() {
		return casehistory;
	}

	public void setCasehistory(Casehistory casehistory) {
		this.casehistory = casehistory;
	}

	
}
