/*
 * Decides whether a schema statement runs by asking JDBC metadata whether a column exists on a
 * table. The condition value is split on commas into a table name and a column name. Both go to
 * getColumns as name patterns with no catalog or schema filter, and any matching row means the
 * condition is met.
 */
package com.quatetix.mscope.common.database.schema.conditions;

import com.quatetix.mscope.common.util.SQLUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.dialect.Dialect;

public class IfColumnExistsCondition implements StatementCondition {
	
	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.conditions.StatementCondition#getConditionName()
	 */
	@Override
	public String getConditionName() {
		return "if-column-exists";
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
		// A value with no comma leaves a single element, so reading the second one throws
		// ArrayIndexOutOfBoundsException.
		String[] parameters = conditionValue.split(",");
		
		ResultSet rs = null;
		try {
			rs = statement.getConnection().getMetaData().getColumns(null, null,
					parameters[0], parameters[1]);
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} finally {
			SQLUtil.closeResultSet(rs);
		}
	}
}
