/*
 * Decides whether a table exists by asking JDBC metadata for tables that match the whole condition
 * value, which is used unsplit. Only the TABLE type is requested, so views do not count. The first
 * row returned makes the condition met, and the result set is closed on every path.
 */
package com.quatetix.mscope.common.database.schema.conditions;

import com.quatetix.mscope.common.util.SQLUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.dialect.Dialect;

public class IfTableExistsCondition implements StatementCondition {
	
	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.conditions.StatementCondition#getConditionName()
	 */
	@Override
	public String getConditionName() {
		return "if-table-exists";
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
		ResultSet rs = null;
		try {
			// The value is passed as a name pattern, so '_' and '%' in it act as wildcards, and
			// case matching follows the driver.
			rs = statement.getConnection().getMetaData().getTables(null, null,
					conditionValue, new String[] { "TABLE" });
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
