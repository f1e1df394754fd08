/*
 * Connects the servlet container's session lifecycle to the licenseManager bean: every created
 * session asks for a license and every destroyed one gives it back.
 */
package com.quatetix.mscope.ems.service.license;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
* Listens to http sessions being created
*
*/
public class LicenseSessionListener implements HttpSessionListener, ServletContextListener {
	private LicenseManager licenseManager;
	
	/**
	* @see ServletContextListener#contextInitialized(ServletContextEvent)
	*/
	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		ApplicationContext applicationContext =
			WebApplicationContextUtils.getRequiredWebApplicationContext(
				servletContextEvent.getServletContext());
		// Looked up here because the container, not Spring, creates this listener;
		// getRequiredWebApplicationContext throws if no root web application context is
		// registered.
		licenseManager = (LicenseManager) applicationContext.getBean("licenseManager");
	}
	
	/**
	* @see ServletContextListener#contextDestroyed(ServletContextEvent)
	*/
	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
	}
	
	/**
	* @see HttpSessionListener#sessionCreated(HttpSessionEvent)
	*/
	@Override
	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		// Relies on contextInitialized having run first; the servlet container notifies context
		// listeners before any session is created.
		licenseManager.takeUserLicense(httpSessionEvent.getSession());
	}
	
	/**
	* @see HttpSessionListener#sessionDestroyed(HttpSessionEvent)
	*/
	@Override
	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		licenseManager.releaseUserLicense(httpSessionEvent.getSession());
	}
}
