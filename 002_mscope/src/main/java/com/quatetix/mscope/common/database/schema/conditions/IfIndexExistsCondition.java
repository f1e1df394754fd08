/*
 * Decides whether a named index exists on a table by scanning JDBC index metadata. The
 * "table,indexName" value is split on commas. getIndexInfo lists both unique and non-unique
 * indexes, and a case-insensitive match on INDEX_NAME makes the result true.
 */
package com.quatetix.mscope.common.database.schema.conditions;

import com.quatetix.mscope.common.util.SQLUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.dialect.Dialect;

public class IfIndexExistsCondition implements StatementCondition {
	
	private static final String INDEX_NAME = "INDEX_NAME";
	
	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.conditions.StatementCondition#getConditionName()
	 */
	@Override
	public String getConditionName() {
		return "if-index-exists";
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
			// Passing unique=false asks for all indexes, not only unique ones, and
			// approximate=false asks the driver for accurate rather than approximate statistics.
			rs = statement.getConnection().getMetaData().getIndexInfo(null, null,
					parameters[0], false, false);
			while (rs.next()) {
				// Statistic rows can carry a null INDEX_NAME, so those rows are skipped rather
				// than compared.
				String indexName = rs.getString(INDEX_NAME);
				if (indexName != null && indexName.equalsIgnoreCase(parameters[1])) {
					return true;
				}
			}
			
			return false;
		} finally {
			SQLUtil.closeResultSet(rs);
		}
	}
}
