/*
 * Bundles a Doctor with hospital, area and title text, expertise and disease lists, and ordered
 * and header values. It is a Serializable bean with plain accessors and no logic.
 */
package com.norlavio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtherDoctorInfo implements Serializable {
    /**
     * Both lists start empty, so a fresh instance returns non-null lists. A setter can still
     * replace either list with null, and the getters return the stored list itself, so changes a
     * caller makes to it show up here.
     */
    private List<ExpertType> expertTypes = new ArrayList<>();
    private List<DiseaseCure> diseaseCures = new ArrayList<>();
    private HospitalInfo hospitalInfo;
    private String areaname;
    private String titleNames;
    private Doctor users;
    /**
     * ordered is a boxed Boolean and may be null. status is a primitive that defaults to true, so
     * an unset status reads as true.
     */
    private Boolean ordered;
    private String header;
    private boolean status = true;

    public List<ExpertType> getExpertTypes() {
        return expertTypes;
    }

    public void setExpertTypes(List<ExpertType> expertTypes) {
        this.expertTypes = expertTypes;
    }

    public List<DiseaseCure> getDiseaseCures() {
        return diseaseCures;
    }

    public void setDiseaseCures(List<DiseaseCure> diseaseCures) {
        this.diseaseCures = diseaseCures;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getTitleNames() {
        return titleNames;
    }

    public void setTitleNames(String titleNames) {
        this.titleNames = titleNames;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Doctor getUsers() {
        return users;
    }

    public void setUsers(Doctor users) {
        this.users = users;
    }

    public HospitalInfo getHospitalInfo() {
        return hospitalInfo;
    }

    public void setHospitalInfo(HospitalInfo hospitalInfo) {
        this.hospitalInfo = hospitalInfo;
    }

    public Boolean getOrdered() {
        return ordered;
    }

    public void setOrdered(Boolean ordered) {
        this.ordered = ordered;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

}
