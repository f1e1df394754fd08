package com.quatetix.mscope.common.database.hibernate;

import org.junit.After;
import org.junit.Test;

public class HibernateServiceTest {

	@After
	public void clear() {
		HibernateService.close();
		System.clearProperty("com.quatetix.mscope.DATABASE_TYPE");
	}

	/** Without its data source (no JNDI here) no session factory is built, and the start says so. */
	@Test(expected = IllegalStateException.class)
	public void startWithoutTheDataSourceFails() {
		System.setProperty("com.quatetix.mscope.DATABASE_TYPE", "MYSQL");
		HibernateService.configure("/hibernate.cfg.xml");
	}
}
