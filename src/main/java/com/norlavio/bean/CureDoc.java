/*
 * Describes one document with a PDF attachment: its name, summary, keywork, text, images, PDF
 * reference, file name and size, and creation and update times. It is a serializable bean whose
 * accessors just copy values. It fixes its serialVersionUID, so serialized copies stay readable
 * across builds as long as the fields remain compatible.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class CureDoc implements Serializable{

	private static final long serialVersionUID = 3382008143357181574L;
	private Integer id;
	private String name;
	private String pdf;
	private Long pdfsize;
	private String pdfname;
	private String img;
	private String pdfimg;
	private String summary;
	private String keywork;
	private String context;
	private Long indate;
	private Long update_time;


	public Integer getId() {
		return id;
	}
	/**
	 * setId takes a primitive int while getId returns Integer. Passing a null Integer therefore
	 * throws NullPointerException on unboxing, and id cannot be set back to null through this
	 * setter.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPdf() {
		return pdf;
	}
	public void setPdf(String pdf) {
		this.pdf = pdf;
	}
	public Long getPdfsize() {
		return pdfsize;
	}
	public void setPdfsize(Long pdfsize) {
		this.pdfsize = pdfsize;
	}
	public String getPdfname() {
		return pdfname;
	}
	public void setPdfname(String pdfname) {
		this.pdfname = pdfname;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getPdfimg() {
		return pdfimg;
	}
	public void setPdfimg(String pdfimg) {
		this.pdfimg = pdfimg;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getKeywork() {
		return keywork;
	}
	public void setKeywork(String keywork) {
		this.keywork = keywork;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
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
	/**
	 * Returns the same constant as serialVersionUID; the method plays no part in serialization
	 * itself.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
