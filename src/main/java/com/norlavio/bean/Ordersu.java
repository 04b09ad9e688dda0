/*
 * Holds one order record as flat fields, each with a getter and setter that store and return the
 * value as given, with no checks, defaults or links between fields. Every field is a boxed type or
 * a String, so any value may be null until it is set. The class is Serializable, and all its field
 * types are Serializable.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it, and instances serialized before the change then fail to
 * read back.
 */
public class Ordersu implements Serializable{
	
	/**
	 * The three resultimg Strings are independent, and nothing requires the lower-numbered ones to
	 * be filled first.
	 */
	private String  resultimg3;
	private String orderno; 
	private String  resultimg1;           	
	private String  resultimg2;
	/**
	 * Integer fields read as null, not 0, when unset, and auto-unboxing one of them into an int
	 * throws NullPointerException.
	 */
	private Integer id; 
	private Integer uid; 
	private Integer mid; 
	private Integer caseid; 
	private Integer casechildid; 
	private Integer ordertype; 
	private Integer orderid; 
	/**
	 * consultprice is a String, so any arithmetic needs the caller to parse it, and no number
	 * format is checked here.
	 */
	private String consultprice; 
	/**
	 * starttime, endtime and timelen are set separately; the bean neither derives timelen from the
	 * other two nor keeps the three consistent.
	 */
	private Long  starttime; 
	private Long  endtime;	
	private Long  timelen;	     
	private Integer orderunit; 
	/**
	 * consumetime (a String) and consumetimel (a Long) are separate fields with separate setters,
	 * so updating one leaves the other as it was.
	 */
	private String consumetime; 
	private Long consumetimel; 
	private Integer consumeorder; 
	private Integer consumeampm; 
	private String consumecode; 
	private Integer refundflag; 
	private Integer refundcvid;     
	private Integer foid; 
	private Integer cvid; 
	private Integer paytype; 
	private Integer payid; 
	private Long  paytime;	
	/**
	 * The status fields are bare Integers, and any int value, or null, is accepted unchanged.
	 */
	private Integer transferstatus; 
	private Integer orderstatu; 
	private Integer consultstatu; 
	private Integer offlinestatu; 
	private Long  mfirstmsgtime;	
	private Long  ufirstmsgtime;	     
	private Long  commtime; 
	private Integer commflag; 
	private String commcontent; 
	/**
	 * commscore and its three sub-scores are stored independently with no range check, and
	 * commscore is not computed from the others.
	 */
	private Integer commscore; 
	private Integer commscorepro; 
	private Integer commscoreser; 
	private Integer commscorerep; 
	private String result; 
	private Integer resultstatu; 
	private Long  resulttime; 
	private Long  indate; 
	/**
	 * The underscore in update_time carries into the accessor names getUpdate_time and
	 * setUpdate_time, so accessor-based mappers see the property as update_time.
	 */
	private Long  update_time;
	
	
	
	
	
	/**
	 * The accessors are in a different order from the field declarations, but each pair touches
	 * only its own field, so the order has no effect.
	 */
	public String getResultimg3() {
		return resultimg3;
	}
	public void setResultimg3(String resultimg3) {
		this.resultimg3 = resultimg3;
	}
	public Integer getCommscorerep() {
		return commscorerep;
	}
	public void setCommscorerep(Integer commscorerep) {
		this.commscorerep = commscorerep;
	}
	public Integer getCommscoreser() {
		return commscoreser;
	}
	public void setCommscoreser(Integer commscoreser) {
		this.commscoreser = commscoreser;
	}
	public String getResultimg1() {
		return resultimg1;
	}
	public void setResultimg1(String resultimg1) {
		this.resultimg1 = resultimg1;
	}
	public String getResultimg2() {
		return resultimg2;
	}
	public void setResultimg2(String resultimg2) {
		this.resultimg2 = resultimg2;
	}
	public Integer getCommscorepro() {
		return commscorepro;
	}
	public void setCommscorepro(Integer commscorepro) {
		this.commscorepro = commscorepro;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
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
	public Integer getCaseid() {
		return caseid;
	}
	public void setCaseid(Integer caseid) {
		this.caseid = caseid;
	}
	public Integer getCasechildid() {
		return casechildid;
	}
	public void setCasechildid(Integer casechildid) {
		this.casechildid = casechildid;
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
	public String getConsultprice() {
		return consultprice;
	}
	public void setConsultprice(String consultprice) {
		this.consultprice = consultprice;
	}
	public Long getStarttime() {
		return starttime;
	}
	public void setStarttime(Long starttime) {
		this.starttime = starttime;
	}
	public Long getEndtime() {
		return endtime;
	}
	public void setEndtime(Long endtime) {
		this.endtime = endtime;
	}
	public Long getTimelen() {
		return timelen;
	}
	public void setTimelen(Long timelen) {
		this.timelen = timelen;
	}
	public Integer getOrderunit() {
		return orderunit;
	}
	public void setOrderunit(Integer orderunit) {
		this.orderunit = orderunit;
	}
	public String getConsumetime() {
		return consumetime;
	}
	public void setConsumetime(String consumetime) {
		this.consumetime = consumetime;
	}
	public Long getConsumetimel() {
		return consumetimel;
	}
	public void setConsumetimel(Long consumetimel) {
		this.consumetimel = consumetimel;
	}
	public Integer getConsumeorder() {
		return consumeorder;
	}
	public void setConsumeorder(Integer consumeorder) {
		this.consumeorder = consumeorder;
	}
	public Integer getConsumeampm() {
		return consumeampm;
	}
	public void setConsumeampm(Integer consumeampm) {
		this.consumeampm = consumeampm;
	}
	public String getConsumecode() {
		return consumecode;
	}
	public void setConsumecode(String consumecode) {
		this.consumecode = consumecode;
	}
	public Integer getRefundflag() {
		return refundflag;
	}
	public void setRefundflag(Integer refundflag) {
		this.refundflag = refundflag;
	}
	public Integer getRefundcvid() {
		return refundcvid;
	}
	public void setRefundcvid(Integer refundcvid) {
		this.refundcvid = refundcvid;
	}
	public Integer getFoid() {
		return foid;
	}
	public void setFoid(Integer foid) {
		this.foid = foid;
	}
	public Integer getCvid() {
		return cvid;
	}
	public void setCvid(Integer cvid) {
		this.cvid = cvid;
	}
	public Integer getPaytype() {
		return paytype;
	}
	public void setPaytype(Integer paytype) {
		this.paytype = paytype;
	}
	public Integer getPayid() {
		return payid;
	}
	public void setPayid(Integer payid) {
		this.payid = payid;
	}
	public Long getPaytime() {
		return paytime;
	}
	public void setPaytime(Long paytime) {
		this.paytime = paytime;
	}
	public Integer getTransferstatus() {
		return transferstatus;
	}
	public void setTransferstatus(Integer transferstatus) {
		this.transferstatus = transferstatus;
	}
	public Integer getOrderstatu() {
		return orderstatu;
	}
	public void setOrderstatu(Integer orderstatu) {
		this.orderstatu = orderstatu;
	}
	public Integer getConsultstatu() {
		return consultstatu;
	}
	public void setConsultstatu(Integer consultstatu) {
		this.consultstatu = consultstatu;
	}
	public Integer getOfflinestatu() {
		return offlinestatu;
	}
	public void setOfflinestatu(Integer offlinestatu) {
		this.offlinestatu = offlinestatu;
	}
	public Long getMfirstmsgtime() {
		return mfirstmsgtime;
	}
	public void setMfirstmsgtime(Long mfirstmsgtime) {
		this.mfirstmsgtime = mfirstmsgtime;
	}
	public Long getUfirstmsgtime() {
		return ufirstmsgtime;
	}
	public void setUfirstmsgtime(Long ufirstmsgtime) {
		this.ufirstmsgtime = ufirstmsgtime;
	}
	public Long getCommtime() {
		return commtime;
	}
	public void setCommtime(Long commtime) {
		this.commtime = commtime;
	}
	public Integer getCommflag() {
		return commflag;
	}
	public void setCommflag(Integer commflag) {
		this.commflag = commflag;
	}
	public String getCommcontent() {
		return commcontent;
	}
	public void setCommcontent(String commcontent) {
		this.commcontent = commcontent;
	}
	public Integer getCommscore() {
		return commscore;
	}
	public void setCommscore(Integer commscore) {
		this.commscore = commscore;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public Integer getResultstatu() {
		return resultstatu;
	}
	public void setResultstatu(Integer resultstatu) {
		this.resultstatu = resultstatu;
	}
	public Long getResulttime() {
		return resulttime;
	}
	public void setResulttime(Long resulttime) {
		this.resulttime = resulttime;
	}
	/**
	 * The bean never sets indate or update_time itself; they stay null unless a caller or a
	 * deserializer fills them.
	 */
	public Long getIndate() {
		return indate;
	}
	public void setIndate(Long indate) {
		this.indate = indate;
	}
	public Long getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}
	

}
