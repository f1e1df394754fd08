/*
 * Tracks the HTTP sessions that hold a user license in a map keyed by session id, guarded by
 * synchronizing on the map. Validity and the session cap both come from the configuration service.
 */
package com.quatetix.mscope.ems.service.license;

import com.quatetix.mscope.common.configuration.ConfigurationService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Implementation of LicenseManager interface
 *
 */
public class LicenseManagerImpl implements LicenseManager { 

	private final Map<String, HttpSession> sessions = new HashMap<String, HttpSession>();
	
	ConfigurationService configurationService;
	
	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService= configurationService;
	}
	
	/**
	* @see LicenseManager#hasValidUserLicense()
	*/
	@Override
	public boolean hasValidUserLicense() {
		return configurationService.isLicenseValid();
	}
	
	/**
	* @see LicenseManager#takeUserLicense(HttpSession)
	*/
	@Override
	public void takeUserLicense(HttpSession httpSession) {
		int maximumLicenses = configurationService.getMaxConcurrentSessions();
		synchronized(sessions) {
			// Sessions beyond the cap are neither recorded nor given the VALID_LICENSEE attribute;
			// a repeated id replaces its earlier entry without raising the count.
			if (sessions.size() < maximumLicenses) {
				sessions.put(httpSession.getId(), httpSession);
				httpSession.setAttribute("VALID_LICENSEE",
					Boolean.TRUE.toString());
			}
		}
	}
	
	/**
	* @see LicenseManager#releaseUserLicense(HttpSession)
	*/
	@Override
	public void releaseUserLicense(HttpSession httpSession) {
		synchronized(sessions) {
			sessions.remove(httpSession.getId());
		}
	}
}
