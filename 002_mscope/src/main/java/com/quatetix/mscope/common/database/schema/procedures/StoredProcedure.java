package com.quatetix.mscope.common.database.schema.procedures;

import com.quatetix.mscope.common.database.schema.DatabaseType;

import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.dialect.Dialect;

/**
 * Loaded by class name via StoredProcStatement, so implementations need a public no-argument
 * constructor.
 */
public interface StoredProcedure {

	/**
	 * Execute any custom logic needed to modify the database.  Returns any further 
	 * SQL statements to execute.
	 */
	public String[] execute(Statement statement, DatabaseType databaseType, 
			Dialect dialect) throws SQLException;

}
