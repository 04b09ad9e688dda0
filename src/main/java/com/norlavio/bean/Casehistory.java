/*
 * Serializable patient case record tied to the patient by mid. Every field is boxed or a
 * reference, so any of them can be null.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 患者病历本；birthday 为毫秒时间，remark 为医生本地备注。
 */
public class Casehistory implements Serializable {
	private Integer id;
	/**
	 * Same id that ContactPatientAdapter reads as a contact's refid.
	 */
	private Integer mid;//患者id
	private String name;
	/**
	 * Kept as free text, and no values are checked here.
	 */
	private String sexual;
	private Long birthday;
	private String remark;//备注

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getMid() {
		return mid;
	}

	public void setMid(Integer mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSexual() {
		return sexual;
	}

	public void setSexual(String sexual) {
		this.sexual = sexual;
	}

	public Long getBirthday() {
		return birthday;
	}

	public void setBirthday(Long birthday) {
		this.birthday = birthday;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
