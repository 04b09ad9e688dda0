/*
 * Serializable wrapper that pairs an AcademicPaper with a status string, a type name and per-item
 * download state. That state covers two sizes, a downloaded flag and an Android ProgressBar the
 * item can update. The fields are package-private, so code in this package can read and write them
 * without the accessors.
 */
package com.norlavio.bean;

import android.widget.ProgressBar;

import java.io.Serializable;

public class AcadmeicPaperEs implements Serializable{
	AcademicPaper academicProject;
	String status;
	String academictypename;
	public AcademicPaper getAcademicProject() {
		return academicProject;
	}

	public void setAcademicProject(AcademicPaper academicProject) {
		this.academicProject = academicProject;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAcademictypename() {
		return academictypename;
	}

	public void setAcademictypename(String academictypename) {
		this.academictypename = academictypename;
	}

	public int getPdfDownloadSize() {
		return pdfDownloadSize;
	}

	public void setPdfDownloadSize(int pdfDownloadSize) {
		this.pdfDownloadSize = pdfDownloadSize;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * A view is not serializable, so it is left out when the bean is serialized.
	 */
	transient ProgressBar progressBar;

	/**
	 * Both sizes start at -1, so an unset size is distinct from a real size of 0. After
	 * deserialization progressBar is null and must be set again.
	 */
	int pdfDownloadSize=-1;
	int fileSize=-1;
	boolean isDownload=false;
}
