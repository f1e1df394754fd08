package com.quatetix.mscope.common.license;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Instances are read back by Java deserialization in LicenseReader, so field names and types form
 * part of the stored license format.
 */
public class LicenseEntity implements Serializable {

	/**
	 * Changing this value makes existing license files fail to deserialize.
	 */
	private static final long serialVersionUID = 10275539472837495L;
	public static final String APPLICATION_EDUCATIONAL = "educational";
	public static final String APPLICATION_RESEARCH = "research";
	public static final String APPLICATION_CLINICAL = "clinical";
	public static final String APPLICATION_ALL = "all";

	private String companyName = "Example Company"; 
	private String customerName;
	private int allowedUsers;
	/**
	 * Accessors expose this field as "max concurrent sessions". Renaming the field itself would
	 * change the serialized form.
	 */
	private int maxConcurrentUsers;
	private String versionId;
	private Date generationDate = new Date();
	private Date expirationDate;
	
	private List<String> allowedModules = new ArrayList<String>();
	private String allowedFormats;
	private int distributedServers;
	private String application;
	
	private boolean devMode = false;
	
	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return companyName;
	}
	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	/**
	 * @return the customerName
	 */
	public String getCustomerName() {
		return customerName;
	}
	/**
	 * @param customerName the customerName to set
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	/**
	 * @return the allowedUsers
	 */
	public int getAllowedUsers() {
		return allowedUsers;
	}
	/**
	 * @param allowedUsers the allowedUsers to set
	 */
	public void setAllowedUsers(int allowedUsers) {
		this.allowedUsers = allowedUsers;
	}
	/**
	 * @return the versionId
	 */
	public String getVersionId() {
		return versionId;
	}
	/**
	 * @param versionId the versionId to set
	 */
	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
	/**
	 * @return the generationDate
	 */
	public Date getGenerationDate() {
		return generationDate;
	}
	/**
	 * @param generationDate the generationDate to set
	 */
	public void setGenerationDate(Date generationDate) {
		this.generationDate = generationDate;
	}
	/**
	 * @return the expirationDate
	 */
	public Date getExpirationDate() {
		return expirationDate;
	}
	/**
	 * @param expirationDate the expirationDate to set
	 */
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	/**
	 * @return the allowedModules
	 */
	public List<String> getAllowedModules() {
		// This is a read-only view of the stored list, not a copy, so later changes to the list
		// passed to the setter still show through. The list must not be null.
		return Collections.unmodifiableList(allowedModules);
	}
	/**
	 * @param allowedModules the allowedModules to set
	 */
	public void setAllowedModules(List<String> allowedModules) {
		// The caller's list is stored by reference.
		this.allowedModules = allowedModules;
	}
	/**
	 * @return the allowedFormats
	 */
	public String getAllowedFormats() {
		return allowedFormats;
	}
	/**
	 * @param allowedFormats the allowedFormats to set
	 */
	public void setAllowedFormats(String allowedFormats) {
		this.allowedFormats = allowedFormats;
	}
	
	
	/**
	 * @return the distributedServers
	 */
	public int getDistributedServers() {
		return distributedServers;
	}
	/**
	 * @param distributedServers the distributedServers to set
	 */
	public void setDistributedServers(int distributedServers) {
		this.distributedServers = distributedServers;
	}
	/**
	 * @return the application
	 */
	public String getApplication() {
		// A license with no application reads as educational.
		return (application == null ? APPLICATION_EDUCATIONAL : application);
	}
	/**
	 * @param application the application to set
	 */
	public void setApplication(String application) {
		this.application = application;
	}
	/**
	 * @return the devMode
	 */
	public boolean isDevMode() {
		return devMode;
	}
	/**
	 * @param devMode the devMode to set
	 */
	public void setDevMode(boolean devMode) {
		this.devMode = devMode;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("License Information: ").append("\r\n");
		sb.append("----------------------------------------").append("\r\n");
		sb.append("Application: ").append(getApplication()).append("\r\n");
		sb.append("Version Id: ").append(getVersionId()).append("\r\n");
		sb.append("Company: ").append(getCompanyName()).append("\r\n");
		sb.append("Customer: ").append(getCustomerName()).append("\r\n\r\n");
		sb.append("Generated On: ").append(getGenerationDate()).append("\r\n");
		sb.append("Application: ").append(getApplication()).append("\r\n\r\n");
		sb.append("Distributed Servers: ").append(getDistributedServers()).append("\r\n\r\n");
		sb.append("Supported Formats: ").append(getAllowedFormats()).append("\r\n\r\n");
		sb.append("Allowed Modules: ").append(getAllowedModules().toString()).append("\r\n\r\n");
		sb.append("Max concurrent sessions: ").append(getMaxConcurrentSessions()).append("\r\n\r\n");
		if (getExpirationDate() != null) {
			sb.append("Expiration Date: ").append(getExpirationDate().toString()).append("\r\n\r\n");
		}
		sb.append("Dev Mode: ").append(isDevMode()).append("\r\n\r\n");
		return sb.toString();
	}

	public boolean isClinical() {
		// With a null application, clinical is false, while educational and research are true.
		// "all" enables every one of them. Matching ignores case.
		return application != null && (application.equalsIgnoreCase(APPLICATION_CLINICAL) || application.equalsIgnoreCase(APPLICATION_ALL));
	}

	public boolean isEducational() {
		return application == null || application.equalsIgnoreCase(APPLICATION_EDUCATIONAL) || application.equalsIgnoreCase(APPLICATION_ALL);
	}

	public boolean isResearch() {
		return application == null || application.equalsIgnoreCase(APPLICATION_RESEARCH) || application.equalsIgnoreCase(APPLICATION_ALL);
	}

	public boolean isDev() {
		// This checks for the "all" application, not the devMode flag.
		return application != null && application.equalsIgnoreCase(APPLICATION_ALL);
	}

	/**
	 * @return the maxConcurrentSessions
	 */
	public int getMaxConcurrentSessions() {
		return maxConcurrentUsers;
	}

	/**
	 * @param maxConcurrentSessions the maxConcurrentSessions to set
	 */
	public void setMaxConcurrentSessions(int maxConcurrentSessions) {
		this.maxConcurrentUsers = maxConcurrentSessions;
	}
	
}
