/*
 * Servlet context listener that builds the shared Hibernate session factory when the web
 * application starts and closes it when the application stops.
 */
package com.quatetix.mscope.common.database.hibernate;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class HibernateFilter implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		HibernateService.configure("/hibernate.cfg.xml");
	}
	
	@Override
	public void contextDestroyed (ServletContextEvent servletContextEvent) {
		HibernateService.close();
	}
}
