/*
 * Holds one Casehistoryrecord with plain accessors; neither this class nor the record implements
 * Serializable, unlike the other wrappers here.
 */
package com.norlavio.bean;

public class CasehistoryrecordWrap {

    private Casehistoryrecord casehistoryrecord;

    public Casehistoryrecord getCasehistoryrecord() {
        return casehistoryrecord;
    }

    public void setCasehistoryrecord(Casehistoryrecord casehistoryrecord) {
        this.casehistoryrecord = casehistoryrecord;
    }
}
