/*
 * Checks that a LicenseManagerImpl given a new ConfigurationServiceImpl refuses a user licence to
 * a new proxy session and writes nothing into that session.
 */
package com.quatetix.mscope.ems.service.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.ems.service.configuration.impl.ConfigurationServiceImpl;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Without a licence the media server's configuration admits no session as a licensee.
 */
public class LicenseManagerImplTest {

	@Test
	public void newSessionIsRefusedItsLicence() {
		LicenseManagerImpl licenseManager = new LicenseManagerImpl();
		licenseManager.setConfigurationService(new ConfigurationServiceImpl());
		Map<String, Object> attributes = new HashMap<>();
		// A dynamic proxy stands in for the servlet session: setAttribute calls go into the
		// attributes map, getId answers "s1", and every other method returns null, so calling a
		// method with a primitive result, such as getCreationTime, would throw a
		// NullPointerException.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpSession.class }, (p, m, a) -> {
					if ("setAttribute".equals(m.getName())) {
						attributes.put((String) a[0], a[1]);
					}
					return "getId".equals(m.getName()) ? "s1" : null;
				});
		licenseManager.takeUserLicense(session);
		assertFalse(licenseManager.hasValidUserLicense());
		// An empty map shows that takeUserLicense stored no attribute on the refused session.
		assertTrue(attributes.isEmpty());
	}
}
