/*
 * Carries a Doctor and its HospitalInfo together with authtoken and imtoken strings as a
 * Serializable bean.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class RoleDoctor implements Serializable{
	private static final long serialVersionUID = -122475825288530320L;
	private Doctor users;
	private HospitalInfo hospitalInfo;
	private String authtoken;
	private String imtoken;

    public String getAuthtoken() {
		return authtoken;
	}
	public void setAuthtoken(String authtoken) {
		this.authtoken = authtoken;
	}
	public String getImtoken() {
        return imtoken;
    }
    public void setImtoken(String imtoken) {
        this.imtoken = imtoken;
    }
    /**
     * The Doctor is held in a field named users, but its accessors are getDoctor and setDoctor.
     * Accessor-based mappers therefore see a doctor property, while field-based ones see users.
     */
    public Doctor getDoctor() {
        return users;
    }
    public void setDoctor(Doctor doctor) {
        this.users = doctor;
    }
    public HospitalInfo getHospitalInfo() {
        return hospitalInfo;
    }
    public void setHospitalInfo(HospitalInfo hospitalInfo) {
        this.hospitalInfo = hospitalInfo;
    }
   
}
