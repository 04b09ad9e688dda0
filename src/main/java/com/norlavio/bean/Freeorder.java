/*
 * Serializable record of one free-consultation request. It links the patient, the doctor, the case
 * record and a case entry, and carries its kind and status codes.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 患者的义诊申请。mid 为患者，uid 为医生；type 1 图文，其他为电话；orderstatu 1 待处理，2 已同意，3 已忽略。
 */
public class Freeorder implements Serializable {
	private Integer id;
	private Integer uid;
	private Integer mid;
	private Integer mcid;//病历本id
	private Integer mcchildid;//病程id
	/**
	 * Only the code 1 means text; every other code means phone.
	 */
	private Integer type;
	/**
	 * Boxed, so an unset status is null rather than one of the three codes.
	 */
	private Integer orderstatu;
	private String applydesc;//申请描述
	private Long indate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getMid() {
		return mid;
	}

	public void setMid(Integer mid) {
		this.mid = mid;
	}

	public Integer getMcid() {
		return mcid;
	}

	public void setMcid(Integer mcid) {
		this.mcid = mcid;
	}

	public Integer getMcchildid() {
		return mcchildid;
	}

	public void setMcchildid(Integer mcchildid) {
		this.mcchildid = mcchildid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getOrderstatu() {
		return orderstatu;
	}

	public void setOrderstatu(Integer orderstatu) {
		this.orderstatu = orderstatu;
	}

	public String getApplydesc() {
		return applydesc;
	}

	public void setApplydesc(String applydesc) {
		this.applydesc = applydesc;
	}

	public Long getIndate() {
		return indate;
	}

	public void setIndate(Long indate) {
		this.indate = indate;
	}
}
