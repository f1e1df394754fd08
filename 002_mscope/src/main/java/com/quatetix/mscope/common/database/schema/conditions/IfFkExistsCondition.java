/*
 * Decides whether a foreign key with a given name exists on a table, using JDBC metadata. The
 * condition value "table,fkName" is split on commas, and the foreign keys imported by that table
 * are scanned. The first row whose FK_NAME equals the name, ignoring case, makes the result true.
 */
package com.quatetix.mscope.common.database.schema.conditions;

import com.quatetix.mscope.common.util.SQLUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.dialect.Dialect;

public class IfFkExistsCondition implements StatementCondition {
	
	/**
	 * Column label that getImportedKeys uses for the constraint name; drivers may report it as
	 * null, which is why the loop checks for null.
	 */
	private static final String FK_NAME = "FK_NAME";
	
	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.conditions.StatementCondition#getConditionName()
	 */
	@Override
	public String getConditionName() {
		return "if-fk-exists";
	}
	
	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.conditions.StatementCondition#isConditionMet(
	 * 		java.lang.String, 
	 * 		java.sql.Statement, 
	 * 		org.hibernate.dialect.Dialect)
	 */
	@Override
	public boolean isConditionMet(String conditionValue, Statement statement,
			Dialect dialect) throws SQLException {
		String[] parameters = conditionValue.split(",");
		
		ResultSet rs = null;
		try {
			rs = statement.getConnection().getMetaData().getImportedKeys(null, null, 
					parameters[0]);
			while (rs.next()) {
				String fkName = rs.getString(FK_NAME);
				if (fkName != null && fkName.equalsIgnoreCase(parameters[1])) {
					return true;
				}
			}
			
			// Reached when no row matched, which includes a table that has no foreign keys at all.
			return false;
		} finally {
			SQLUtil.closeResultSet(rs);
		}
	}
}
