/*
 * Builds one ALTER TABLE statement that changes a column's type, default and nullability from a
 * modify-column XML element. The table, column and type attributes are required. The type is a
 * java.sql.Types code that the Hibernate dialect turns into a native type name, with an optional
 * length. The keyword before the column depends on the database type, and the statement is
 * returned to the caller to execute rather than run here.
 */
package com.quatetix.mscope.common.database.schema.statements;

import com.quatetix.mscope.common.database.schema.DatabaseType;
import com.quatetix.mscope.common.media.StringUtils;

import java.sql.Statement;

import org.apache.log4j.Logger;
import org.hibernate.dialect.Dialect;
import org.jdom.Element;

public class ModifyColumnStatement implements SchemaStatement {

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#getRootElementName()
	 */
	@Override
	public String getRootElementName() {
		return "modify-column";
	}

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#isDatabaseTypeDependent()
	 */
	@Override
	public boolean isDatabaseTypeDependent() {
		// One generic element serves every database, because the per-database differences are
		// handled inside getSqlStatements.
		return false;
	}

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#setLogger(org.apache.log4j.Logger)
	 */
	@Override
	public void setLogger(Logger log) {
		// do nothing
	}

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#getSqlStatements(
	 * 		org.jdom.Element, java.sql.Statement, 
	 * 		com.quatetix.mscope.common.database.schema.DatabaseType, org.hibernate.dialect.Dialect)
	 */
	@Override
	public String[] getSqlStatements(Element el, Statement statement,
			DatabaseType databaseType, Dialect dialect) {
		String table = el.getAttributeValue("table");
		String column = el.getAttributeValue("column");
		String columnType = el.getAttributeValue("type");
		String defaultValue = el.getAttributeValue("default");
		// A missing attribute, or any value other than "true", parses as false, so the column is
		// made nullable.
		boolean notNull = Boolean.parseBoolean(el.getAttributeValue("not-null"));
		if (StringUtils.isEmpty(table) || StringUtils.isEmpty(column) 
				|| StringUtils.isEmpty(columnType)) {
			// The type and length must also be integers, or the parseInt calls below throw
			// NumberFormatException.
			throw new IllegalArgumentException();
		}
		
		String length = el.getAttributeValue("length");
		if (StringUtils.isEmpty(length)) {
			// Example: type 12 (java.sql.Types.VARCHAR) with length 255 takes the other branch and
			// resolves through the dialect to a name such as varchar(255). Precision and scale are
			// passed as 0.
			columnType = dialect.getTypeName(Integer.parseInt(columnType));
		} else {
			columnType = dialect.getTypeName(Integer.parseInt(columnType), 
					Integer.parseInt(length), 0, 0);
		}
		
		String statementString = "alter table " + dialect.openQuote() + table + 
				dialect.closeQuote();
		// Example on a database that is neither Oracle nor SQL Server, with double-quote quoting:
		// alter table "t" MODIFY COLUMN "c" varchar(255) not null.
		if (databaseType.isOracle()) {
			statementString += " MODIFY ";
		} else if (databaseType.isSqlServer()) {
			statementString += " ALTER COLUMN ";
		} else {
			statementString += " MODIFY COLUMN ";
		}
		statementString += dialect.openQuote() + column + dialect.closeQuote() + 
				" " + columnType + " ";
		
		if (! StringUtils.isEmpty(defaultValue)) {
			// The default is inserted verbatim, so a string default must include its own quotes.
			statementString += " DEFAULT " + defaultValue + " ";
		}
		
		if (notNull) {
			statementString += "not null";
		} else {
			// Uses the dialect's explicit null keyword, which Hibernate dialects may leave empty
			// where nullable is the default.
			statementString += dialect.getNullColumnString();
		}
		
		return new String[] { statementString };
	}
}
