/*
 * Serializable record of an academic item. It holds text content, author and source, plus
 * attachment fields for a video, a PDF and an image. It also holds a doctor's details, user
 * contact details, and an orderable flag with start and end strings. Every field is reached only
 * through its getter and setter, which store and return values unchanged with no checks. Fields
 * are declared between the accessors rather than at the top, so a field's declaration can sit
 * after the methods that use it.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's members. Adding,
 * removing or retyping a field makes earlier serialized instances fail to deserialize.
 */
public class AcademicPaper implements Serializable{

	private int id;
	private String name;
	private String content;
	private String author;
	private String videolen;
	 
	
	public String getVideolen() {
		return videolen;
	}

	public void setVideolen(String videolen) {
		this.videolen = videolen;
	}

	/**
	 * Returns the boxed Boolean, which starts as false but becomes null after
	 * setContactisopen(null); unboxing that into a boolean throws NullPointerException. The get
	 * prefix is what JavaBeans introspection expects here, since it accepts the is prefix only for
	 * primitive boolean.
	 */
	public Boolean getContactisopen() {
		return contactisopen;
	}

	public void setContactisopen(Boolean contactisopen) {
		this.contactisopen = contactisopen;
	}

	private Boolean contactisopen=false;

	public String getDoctorposition() {
		return doctorposition;
	}

	public void setDoctorposition(String doctorposition) {
		this.doctorposition = doctorposition;
	}

	private String doctorposition;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	private String source;
	
	/**
	 * Boxed so it can hold null, but it starts at 0 rather than null like the other Integer
	 * fields.
	 */
	private Integer quota=0;
	
	public Integer getQuota() {
		return quota;
	}

	public void setQuota(Integer quota) {
		this.quota = quota;
	}

	public Integer getDoctorid() {
		return doctorid;
	}

	public void setDoctorid(Integer doctorid) {
		this.doctorid = doctorid;
	}

	public String getDoctorname() {
		return doctorname;
	}

	public void setDoctorname(String doctorname) {
		this.doctorname = doctorname;
	}

	public String getUsercontactphone() {
		return usercontactphone;
	}

	public void setUsercontactphone(String usercontactphone) {
		this.usercontactphone = usercontactphone;
	}

	public String getUsercontactmail() {
		return usercontactmail;
	}

	public void setUsercontactmail(String usercontactmail) {
		this.usercontactmail = usercontactmail;
	}

	public String getPdfdocname() {
		return pdfdocname;
	}

	public void setPdfdocname(String pdfdocname) {
		this.pdfdocname = pdfdocname;
	}

	private Integer doctorid;
	
	private String doctorname;
	
	private String usercontactphone;
	
	private String usercontactmail;
	
	private String pdfdocname;
	
	/**
	 * Both dates are kept as raw strings; nothing here parses them or checks that the start
	 * precedes the end.
	 */
	private String orderableStartdate;
	private String orderableEnddate;;
	
	public String getOrderableStartdate() {
		return orderableStartdate;
	}

	public void setOrderableStartdate(String orderableStartdate) {
		this.orderableStartdate = orderableStartdate;
	}

	public String getOrderableEnddate() {
		return orderableEnddate;
	}

	public void setOrderableEnddate(String orderableEnddate) {
		this.orderableEnddate = orderableEnddate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * With a primitive boolean, the is prefix names the bean property orderable; it reads false
	 * until set.
	 */
	public boolean isOrderable() {
		return orderable;
	}

	public void setOrderable(boolean orderable) {
		this.orderable = orderable;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	/**
	 * The primitive fields orderable, addtime, academicType and pdfsize default to false or 0,
	 * never null, so an unset value cannot be told apart from a stored zero.
	 */
	private boolean orderable;
	private long addtime;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	private String imageUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAcademicType() {
		return academicType;
	}

	public void setAcademicType(int academicType) {
		this.academicType = academicType;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getPdfdoc() {
		return pdfdoc;
	}

	public void setPdfdoc(String pdfdoc) {
		this.pdfdoc = pdfdoc;
	}

	public String getPdfimg() {
		return pdfimg;
	}

	public void setPdfimg(String pdfimg) {
		this.pdfimg = pdfimg;
	}

	public long getPdfsize() {
		return pdfsize;
	}

	public void setPdfsize(long pdfsize) {
		this.pdfsize = pdfsize;
	}

	private int academicType;
	private String contentName;
	private String video;
	private String pdfdoc;
	private String pdfimg;
	private long pdfsize;

}
