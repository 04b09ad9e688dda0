/*
 * Holds one consultation session record as a plain serializable bean. It covers when the session
 * started and ended, which user and doctor took part, the price, payment and order state, the
 * user's ratings and comment, and a group of fields marked as not stored. Each field is read and
 * written only through its own getter and setter, with no checks, defaults or derived values.
 * Callers must therefore keep related fields such as starttime, endtime and timelen consistent
 * themselves. Every field is a boxed Integer or Long or a String, so an unset field reads back as
 * null.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class Consultcomm implements Serializable {
	/**
	 * A freshly constructed bean carries null here, so code that unboxes the id, as in int k =
	 * c.getId(), throws NullPointerException.
	 */
	private Integer id;
	private Long starttime;//会话开始时间
	private Integer crid;//咨询记录ID
	private Integer type;//会话类型 0:咨询会话 1：预约会话
	private Integer uid;//用户ID
	private String uname;
	private Integer mid;//医生ID
	private String mname;//医生名称
	private Integer mcid;//大分类id
	private Integer mcchildid;//小分类id（预约）
	/**
	 * The price is kept as text, so any sum or comparison needs the caller to parse it first; an
	 * empty or malformed string is passed through untouched.
	 */
	private String consultprice;//咨询价格
	/**
	 * timelen is stored on its own: setting starttime or endtime never recomputes it, so a caller
	 * must set it alongside them if the values should agree.
	 */
	private Long timelen;//会话时长（分钟）
	private Long endtime;//会话关闭时间
	private Integer payid;//支付流水Id
	/**
	 * orderstatu keeps whatever code it is given; no setter rejects values outside the ones
	 * listed.
	 */
	private Integer orderstatu;//预约订单状态 普通状态0  3 申请退单  4 申请退单且已退费  10 撤销申请退单

	private String commcontent;//评论内容
	private Integer commscore;//总评分
	private Integer commscoreser;//服务评分
	private Integer commscorerep;//态度评分
	private Integer commscorepro;//专业评分
	private Integer commstatu;//评论状态  0未评论  1已评论  3系统默认6星好评
	private Long commtime;
	private String fromPhone;
	private String toPhone;
	private Long indate;
	/**
	 * The underscore carries into getUpdate_time and setUpdate_time, so bean introspection sees
	 * the property as update_time, not updateTime.
	 */
	private Long update_time;
	private Integer transferstatus;//知道订单类型
	private Integer cvid;//专家服务ID
	private Long mfirstmsgtime;//医生首次发言时间
	private Long ufirstmsgtime;//用户首次发言时间
	//非db字段
	private String result;// 问病结论
	private String resultimg3;
	//img1用于发送时记录待上传图片的路径,
    //对于服务中的医生评论，img1为专业度评级，img2为回复速度，img3为服务态度，方便查询
    //服务结束后，服务评论中img1存储的是被评论方(即医生)的3级评论系统，其值为1,3,或4，img2是留给用户的评论
	private String resultimg1;// 问病结论图片
	private String resultimg2;// 问病结论图片，同latestdocresult的图片2
	private Integer resultstatu;
	private Long resulttime;
	private Integer paytype;//支付类型
	private Integer receiveflag;//0 未接单 1 已接单

	public String getResultimg3() {
		return resultimg3;
	}

	public void setResultimg3(String resultimg3) {
		this.resultimg3 = resultimg3;
	}

	public Integer getCommscorepro() {
		return commscorepro;
	}

	public void setCommscorepro(Integer commscorepro) {
		this.commscorepro = commscorepro;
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

	public Long getPaytime() {
		return paytime;
	}

	public void setPaytime(Long paytime) {
		this.paytime = paytime;
	}

	/**
	 * Declared among the methods rather than with the other fields; where a field sits in the
	 * class body does not change how the bean behaves.
	 */
	private Long paytime;

	/**
	 * A check such as getReceiveflag() == 1 unboxes the value and throws NullPointerException if
	 * the flag was never set, so test for null first.
	 */
	public Integer getReceiveflag() {
		return receiveflag;
	}

	public void setReceiveflag(Integer receiveflag) {
		this.receiveflag = receiveflag;
	}

	public Long getReceiveoptime() {
		return receiveoptime;
	}

	public void setReceiveoptime(Long receiveoptime) {
		this.receiveoptime = receiveoptime;
	}

	/**
	 * receiveoptime, like paytime, sits among the accessors; no method here sets it when
	 * receiveflag changes, or the other way round.
	 */
	private Long receiveoptime;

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

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCrid() {
		return crid;
	}

	public void setCrid(Integer crid) {
		this.crid = crid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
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

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public Long getStarttime() {
		return starttime;
	}

	public void setStarttime(Long starttime) {
		this.starttime = starttime;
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

	/**
	 * Reads consultstatu, whose declaration follows these accessors; the bean keeps whatever code
	 * it was given and does not check it against either list of values noted there.
	 */
	public Integer getConsultstatu() {
		return consultstatu;
	}

	public void setConsultstatu(Integer consultstatu) {
		this.consultstatu = consultstatu;
	}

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

	public String getFromPhone() {
		return fromPhone;
	}

	public void setFromPhone(String fromPhone) {
		this.fromPhone = fromPhone;
	}

	public String getToPhone() {
		return toPhone;
	}

	public void setToPhone(String toPhone) {
		this.toPhone = toPhone;
	}

	public Integer getTransferstatus() {
		return transferstatus;
	}

	public void setTransferstatus(Integer transferstatus) {
		this.transferstatus = transferstatus;
	}

	public Integer getFoid() {
		return foid;
	}

	public void setFoid(Integer foid) {
		this.foid = foid;
	}

	public Long getCommtime() {
		return commtime;
	}

	public void setCommtime(Long commtime) {
		this.commtime = commtime;
	}

	public Integer getCommstatu() {
		return commstatu;
	}

	public void setCommstatu(Integer commstatu) {
		this.commstatu = commstatu;
	}

	private Integer consultstatu;//供UI查询记录判断状态 ,1 已购买 2 已咨询（已支付）
	// 0未咨询，1 查看评论，2提交评论,3 非本人咨询记录,4 查看回复
	private Integer foid;//供UI查询记录判断状态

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

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getConsultprice() {
		return consultprice;
	}

	public void setConsultprice(String consultprice) {
		this.consultprice = consultprice;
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

	public Integer getOrderstatu() {
		return orderstatu;
	}

	public void setOrderstatu(Integer orderstatu) {
		this.orderstatu = orderstatu;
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


    public Integer getCvid() {
        return cvid;
    }

    public void setCvid(Integer cvid) {
        this.cvid = cvid;
    }

	/**
	 * mfirstmsgtime and ufirstmsgtime are independent of starttime and of each other; a reply
	 * delay such as mfirstmsgtime minus ufirstmsgtime has to be computed by the caller after
	 * checking that neither is null.
	 */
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
}
