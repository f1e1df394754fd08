/*
 * Holds the single application-wide Hibernate session factory and hands out its current session.
 * configure chooses the SQL dialect from a JVM system property and builds a service registry. It
 * then runs the schema pre-scripts, builds the factory and runs the post-scripts. close releases
 * the factory so a later configure can build it again. getCurrentSession and flush dereference the
 * static factory, so configure must have succeeded first.
 */
package com.quatetix.mscope.common.database.hibernate;

import com.quatetix.mscope.common.database.schema.SchemaManager;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.jdbc.spi.JdbcServices;
import org.hibernate.internal.util.config.ConfigurationHelper;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.service.ServiceRegistryBuilder;

public final class HibernateService {
	
	private final static Logger log = Logger.getLogger (SchemaManager.class);
	
	/**
	 * Name of the JVM system property whose value, compared without regard to case, selects the
	 * dialect in configure.
	 */
	private final static String DATABASE_TYPE		 	= "com.quatetix.mscope.DATABASE_TYPE";
	private final static String DATABASE_TYPE_MSSQL 	= "MSSQL";
	private final static String DATABASE_TYPE_MSSQLJTDS	= "MSSQLJTDS";
	private final static String DATABASE_TYPE_ORACLE	= "ORACLE";
	private final static String DATABASE_TYPE_MYSQL		= "MYSQL";
	
    private static SessionFactory sessionFactory;
   
	private HibernateService() {
		
	}
	
	public static void flush() {
		getCurrentSession().flush();
	}

	/**
	 * Synchronized and guarded by the null check, so a call made while a factory exists does
	 * nothing.
	 */
	protected synchronized static void configure (String cfgPath) {
		if (sessionFactory == null) {	
			Configuration cfg = new Configuration();
			cfg.configure (cfgPath);
			
			String databaseType = System.getProperty(DATABASE_TYPE);
	
			// Both SQL Server values share one dialect. MYSQL keeps the dialect set in the
			// configuration file. Any other value, including an unset property, stops startup.
			if (DATABASE_TYPE_MSSQL.equalsIgnoreCase(databaseType) ||
					DATABASE_TYPE_MSSQLJTDS.equalsIgnoreCase(databaseType)) {
				cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.SQLServerDialect");
			} else if (DATABASE_TYPE_ORACLE.equalsIgnoreCase(databaseType)) {
				cfg.setProperty("hibernate.dialect", "com.quatetix.mscope.common.database.hibernate.CustomOracle10gDialect");
			} else if (!DATABASE_TYPE_MYSQL.equalsIgnoreCase(databaseType)) {
				throw new RuntimeException("Invalid database type: " + databaseType);
			}
			
			ServiceRegistry serviceRegistry = null;
			try {
				// Placeholders in the properties are resolved before the registry reads them.
				ConfigurationHelper.resolvePlaceHolders (cfg.getProperties());
				serviceRegistry = new ServiceRegistryBuilder().applySettings(cfg.getProperties()).buildServiceRegistry ();
				/* Dialect --> Database Type */
				Dialect dialect = serviceRegistry.getService (JdbcServices.class).getDialect();
				/*
				* Upgrade the database schema on the configured data source
				*/
				SchemaManager sm = new SchemaManager(cfg.getProperty ("hibernate.connection.datasource"), dialect);
				// Pre-scripts run before the factory exists and post-scripts only after it was
				// built. A post-script failure is logged but leaves the built factory in place.
				sm.executePreScripts ();
				sessionFactory = cfg.buildSessionFactory (serviceRegistry);	
				sm.executePostScripts ();
			} catch(Exception e) {
				// Failures are logged. One that happens before the factory is built is also rethrown,
				// so the application does not start without a session factory.
				log.error("", e);
				if (sessionFactory == null && serviceRegistry != null) {
					ServiceRegistryBuilder.destroy(serviceRegistry);
				}
				if (sessionFactory == null) {
					throw new IllegalStateException("The session factory could not be built", e);
				}
			}
		}
	}
	
	protected static void close() {
		if (sessionFactory != null) {
			sessionFactory.close();
			// Cleared so that a later configure call builds a new factory.
			sessionFactory = null;
		}
	}
	
	/**
	 * @return the current session from the session factory.
	 */
	public static Session getCurrentSession(){
		return sessionFactory.getCurrentSession();
	}
}
