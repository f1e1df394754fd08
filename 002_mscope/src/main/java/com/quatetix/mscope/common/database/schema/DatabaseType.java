/*
 * Classifies a Hibernate dialect by its simple class name as SQL Server, Oracle or MySQL, with
 * MySQL taken for any other name. The result is exposed as flags and a lowercase type name.
 */
package com.quatetix.mscope.common.database.schema;

import org.hibernate.dialect.Dialect;

public class DatabaseType {
	
	private final static String TYPE_MSSQL		    = "mssql";
	private final static String TYPE_ORACLE		    = "oracle";
	private final static String TYPE_MYSQL		    = "mysql";
	private final String databaseType;
	private boolean mySQL;
	private boolean sqlServer;
	private boolean oracle;
	
	public DatabaseType(Dialect dialect) {
		String className = dialect.getClass().getSimpleName();
		if (className.indexOf("SQLServer") >= 0) {
			databaseType = TYPE_MSSQL;
			sqlServer = true;
		} else if (className.indexOf("Oracle") >= 0) {
			databaseType = TYPE_ORACLE;
			oracle = true;
		} else /** MySQL **/ {
			databaseType = TYPE_MYSQL;
			mySQL = true;
		}
	}
	
	/**
	 * Case-insensitive match, so a script type attribute of MSSQL matches a SQL Server dialect. A
	 * null argument gives false.
	 */
	public boolean isSameType (String databaseType) {
		return this.databaseType.equalsIgnoreCase(databaseType);
	}
	
	public boolean isMySQL() {
		return mySQL;
	}
	
	public boolean isSqlServer() {
		return sqlServer;
	}
	
	public boolean isOracle() {
		return oracle;
	}
}
