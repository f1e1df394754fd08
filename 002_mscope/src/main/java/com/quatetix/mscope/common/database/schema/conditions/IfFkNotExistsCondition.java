package com.quatetix.mscope.common.database.schema.conditions;

import com.quatetix.mscope.common.util.SQLUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.dialect.Dialect;

public class IfFkNotExistsCondition implements StatementCondition {

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.conditions.StatementCondition#getConditionName()
	 */
	@Override
	public String getConditionName() {
		return "if-fk-not-exists";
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
			// Column 6 of getIndexInfo is INDEX_NAME, so the second parameter is matched against
			// index names. The condition holds only when no index on the table has that name.
			rs = statement.getConnection().getMetaData().getIndexInfo(null, null,
					parameters[0], false, false);
			while (rs.next()) {
				String columnName = rs.getString(6);
				if (columnName.equalsIgnoreCase(parameters[1])) {
					return false;
				}
			}
			return true;
		} finally {
			SQLUtil.closeResultSet(rs);
		}
	}
}
