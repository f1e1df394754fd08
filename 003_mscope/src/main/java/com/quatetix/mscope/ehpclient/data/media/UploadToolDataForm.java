/*
 * Holds the settings an upload tool is started with, as a plain bean that extends nothing. These
 * are a document reference, a media id, the upload server URL, a thumbnail thread count, a
 * language, a memory setting, the allowed formats, a rename pattern with its replacement, a label
 * directory and a path-check timeout. The class does no validation or conversion, so callers fill
 * every value they need through the setters before the form is read.
 */
package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.ehpclient.data.DataReference;

public class UploadToolDataForm{

	private DataReference documentRef;
	private Integer mediaId;
	private String uploadServerUrl;
	/**
	 * An Integer, so it reads null until set; a reader must decide what null means instead of
	 * getting a numeric default.
	 */
	private Integer thumbnailConcurrentThreads;
	private String language;
	/**
	 * Kept as text rather than a number, so any parsing or unit handling belongs to whoever reads
	 * it.
	 */
	private String maxMemory;
	/**
	 * A single String rather than a list, so splitting into individual formats is left to the
	 * reader.
	 */
	private String allowedFormats;
	/**
	 * The pattern and its replacement are two independent fields with no check that both are set,
	 * so code that applies one must cope with the other being null.
	 */
	private String mediaNameRenamerRegex;
	private String mediaNameRenamerReplacement;
	private String uploadLabelDir;
	/**
	 * A primitive int, so it reads 0 until set, while the object-typed fields above read null.
	 */
	private int checkPathTimeOut;

	
	public DataReference getDocumentRef() {
		return documentRef;
	}
	public void setDocumentRef(DataReference documentRef) {
		this.documentRef = documentRef;
	}
	public Integer getMediaId() {
		return mediaId;
	}
	public void setMediaId(Integer mediaId) {
		this.mediaId = mediaId;
	}
	public String getUploadServerUrl() {
		return uploadServerUrl;
	}
	public void setUploadServerUrl(String uploadServerUrl) {
		this.uploadServerUrl = uploadServerUrl;
	}
	public Integer getThumbnailConcurrentThreads() {
		return thumbnailConcurrentThreads;
	}
	public void setThumbnailConcurrentThreads(Integer thumbnailConcurrentThreads) {
		this.thumbnailConcurrentThreads = thumbnailConcurrentThreads;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getMaxMemory() {
		return maxMemory;
	}
	public void setMaxMemory(String maxMemory) {
		this.maxMemory = maxMemory;
	}
	public String getMediaNameRenamerRegex() {
		return mediaNameRenamerRegex;
	}
	public void setMediaNameRenamerRegex(String mediaNameRenamerRegex) {
		this.mediaNameRenamerRegex = mediaNameRenamerRegex;
	}
	public String getMediaNameRenamerReplacement() {
		return mediaNameRenamerReplacement;
	}
	public void setMediaNameRenamerReplacement(String mediaNameRenamerReplacement) {
		this.mediaNameRenamerReplacement = mediaNameRenamerReplacement;
	}
	public String getUploadLabelDir() {
		return uploadLabelDir;
	}
	public void setUploadLabelDir(String uploadLabelDir) {
		this.uploadLabelDir = uploadLabelDir;
	}
	public String getAllowedFormats() {
		return allowedFormats;
	}
	public void setAllowedFormats(String allowedFormats) {
		this.allowedFormats = allowedFormats;
	}
	public int getCheckPathTimeOut() {
		return checkPathTimeOut;
	}
	public void setCheckPathTimeOut(int checkPathTimeOut) {
		this.checkPathTimeOut = checkPathTimeOut;
	}

}
