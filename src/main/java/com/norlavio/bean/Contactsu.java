/*
 * Holds one contact record between a user and the system as a serializable bean. It carries
 * reference, channel and order ids, category ids, timestamps and a status code. Getters and
 * setters only move values in and out, with no checks or derived fields. Every field is a boxed
 * Integer or Long or a String, so any of them reads as null until it is set.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class Contactsu implements Serializable {
	private Integer id;
	private Integer uid;//患者id
	private Integer refid;//推荐id
	private Integer reftype;//推荐类型
	private Integer pathway;//通道
	private Integer selfstart;//自动发起
	/**
	 * statu is a plain Integer; nothing here limits it to the three listed codes, so other values
	 * pass through unchanged.
	 */
	private Integer statu;//0 系统主动联系 1 患者主动联系 2 患者要求系统联系
	private String authmsg;//患者认证消息
	private Integer relationid;//体系关系ID
	private Long indate;
	private Long update_time;
	private Integer ordertype;
	private Integer orderid;
	/**
	 * mcid and mcchildid share their names and Integer type with the category fields of
	 * Consultcomm, but nothing in either class copies one to the other.
	 */
	private Integer mcid;
	private Integer mcchildid;
	private Long consulttime;
	private Integer mianpro1;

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

	public Integer getRefid() {
		return refid;
	}

	public void setRefid(Integer refid) {
		this.refid = refid;
	}

	public Integer getReftype() {
		return reftype;
	}

	public void setReftype(Integer reftype) {
		this.reftype = reftype;
	}

	public Integer getPathway() {
		return pathway;
	}

	public void setPathway(Integer pathway) {
		this.pathway = pathway;
	}

	public Integer getSelfstart() {
		return selfstart;
	}

	public void setSelfstart(Integer selfstart) {
		this.selfstart = selfstart;
	}

	public Integer getStatu() {
		return statu;
	}

	public void setStatu(Integer statu) {
		this.statu = statu;
	}

	public String getAuthmsg() {
		return authmsg;
	}

	public void setAuthmsg(String authmsg) {
		this.authmsg = authmsg;
	}

	public Integer getRelationid() {
		return relationid;
	}

	public void setRelationid(Integer relationid) {
		this.relationid = relationid;
	}

	public Long getIndate() {
		return indate;
	}

	public void setIndate(Long indate) {
		this.indate = indate;
	}

	/**
	 * The underscore carries into the accessor names, so bean introspection sees this property as
	 * update_time.
	 */
	public Long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}

	public Integer getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(Integer ordertype) {
		this.ordertype = ordertype;
	}

	public Integer getOrderid() {
		return orderid;
	}

	public void setOrderid(Integer orderid) {
		this.orderid = orderid;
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



	public Long getConsulttime() {
		return consulttime;
	}

	public void setConsulttime(Long consulttime) {
		this.consulttime = consulttime;
	}

	public Integer getMianpro1() {
		return mianpro1;
	}

	public void setMianpro1(Integer mianpro1) {
		this.mianpro1 = mianpro1;
	}
}
