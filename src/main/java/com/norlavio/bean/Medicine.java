/*
 * Wraps one MedicineInfo as the drug property, with a fixed serialVersionUID that keeps the
 * serialization identity unchanged across edits.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class Medicine implements Serializable {

    private static final long serialVersionUID = 208209085551707491L;
    
    private MedicineInfo drug;

	public MedicineInfo getDrug() {
		return drug;
	}

	public void setDrug(MedicineInfo drug) {
		this.drug = drug;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

    
}
