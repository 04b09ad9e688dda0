/*
 * Pairs a CureDoc with its download state: bytes fetched so far, the full size, a download flag
 * and the Android ProgressBar showing progress.
 */
package com.norlavio.bean;

import android.widget.ProgressBar;

import java.io.Serializable;

public class CureDocs implements Serializable{

	private CureDoc curedoc;
	/**
	 * Both sizes start at -1, which no byte count can be, so an unset size can be told apart from
	 * zero.
	 */
	Integer pdfDownloadSize = -1;//pdf下载大小
	Integer fileSize = -1;//pdf完整大小
	Boolean isDownload = false;// 下载标识
	/**
	 * A view is not serializable, so it is left out when the bean is serialized.
	 */
	transient ProgressBar progressBar;
	public CureDoc getCureDoc() {
		return curedoc;
	}
	public void setCureDoc(CureDoc cureDoc) {
		this.curedoc = cureDoc;
	}
	public Integer getPdfDownloadSize() {
		return pdfDownloadSize;
	}
	public void setPdfDownloadSize(int pdfDownloadSize) {
		this.pdfDownloadSize = pdfDownloadSize;
	}
	public Integer getFileSize() {
		return fileSize;
	}
	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}
	/**
	 * Unboxes the Boolean, so this throws NullPointerException after setDownload(null).
	 */
	public boolean isDownload() {
		return isDownload;
	}
	public void setDownload(Boolean isDownload) {
		this.isDownload = isDownload;
	}
	/**
	 * Returns null after deserialization, because the transient field is not restored.
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}


}
