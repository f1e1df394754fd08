/*
 * Runs custom Java logic named in a stored-proc XML element. The className attribute is loaded
 * through the thread's context class loader, instantiated with its no-argument constructor and
 * cast to StoredProcedure. Its execute result is then returned as further SQL for the caller to
 * run. setLogger must be called first, because the class name is logged before execution.
 */
package com.quatetix.mscope.common.database.schema.statements;

import com.quatetix.mscope.common.database.schema.DatabaseType;
import com.quatetix.mscope.common.database.schema.procedures.StoredProcedure;

import java.sql.Statement;

import org.apache.log4j.Logger;
import org.hibernate.dialect.Dialect;
import org.jdom.Element;

public class StoredProcStatement implements SchemaStatement {
	
	private Logger log;

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#getRootElementName()
	 */
	@Override
	public String getRootElementName() {
		return "stored-proc";
	}

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#isDatabaseTypeDependent()
	 */
	@Override
	public boolean isDatabaseTypeDependent() {
		return false;
	}

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#setLogger(org.apache.log4j.Logger)
	 */
	@Override
	public void setLogger(Logger log) {
		this.log = log;
	}

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#getSqlStatements(
	 * 		org.jdom.Element, java.sql.Statement, 
	 * 		com.quatetix.mscope.common.database.schema.DatabaseType, org.hibernate.dialect.Dialect)
	 */
	@Override
	public String[] getSqlStatements(Element el, Statement statement,
			DatabaseType databaseType, Dialect dialect) throws Exception {
		String className = el.getAttributeValue("className");
		
		// An unknown class, a class without an accessible no-argument constructor, or one that
		// does not implement StoredProcedure fails here, and the exception propagates to the
		// caller.
		StoredProcedure proc = (StoredProcedure)Thread.currentThread()
				.getContextClassLoader().loadClass(className).newInstance();
		log.info("Executing stored Procedure: " + className);
		return proc.execute(statement, databaseType, dialect);
	}
}
