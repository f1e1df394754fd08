package com.quatetix.mscope.common.database.schema.statements;

import com.quatetix.mscope.common.database.schema.DatabaseType;

import java.sql.Statement;

import org.apache.log4j.Logger;
import org.hibernate.dialect.Dialect;
import org.jdom.Element;

/**
 * Each implementation turns one update-XML element, named by getRootElementName, into SQL; some
 * execute directly and return an empty array.
 */
public interface SchemaStatement {

	/**
	 * @return Unique element name representing this object in the update xml
	 * i.e. "modify-column"
	 */
	public String getRootElementName();
	
	/**
	 * Does this SQL statement have to be custom written for each database type?
	 */
	public boolean isDatabaseTypeDependent();
	
	/**
	 * Get an array of SQL statements that this XML element represents
	 * @param el The XML root element
	 * @param statement The database statement
	 * @param databaseType
	 * @param dialect The Hibernate dialect if needed to further parse the update xml
	 * @return All valid SQL statements based on the database type
	 */
	public String[] getSqlStatements(Element el, Statement statement, 
			DatabaseType databaseType, Dialect dialect) throws Exception;
	
	/**
	 * Implementations that log keep this logger, so it must be set before getSqlStatements.
	 */
	public void setLogger(Logger log);
}
