package com.quatetix.mscope.ems.service.license;

import javax.servlet.http.HttpSession;

/**
 * Manages server side licensing  
 *
 */
public interface LicenseManager {
	/**
	* Returns true if user is licensed
	*/
	public boolean hasValidUserLicense();
					
	/**
	* Takes a license
	*/
	public void takeUserLicense(HttpSession session);
					 	
	/**
	* Releases a license
	*/
	public void releaseUserLicense(HttpSession session);
}
