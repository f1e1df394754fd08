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
			// Column 12 of getImportedKeys is FK_NAME, so the second parameter is matched against
			// foreign key names. The condition holds only when no foreign key on the table has that name.
			rs = statement.getConnection().getMetaData().getImportedKeys(null, null,
					parameters[0]);
			while (rs.next()) {
				String fkName = rs.getString(12);
				if (parameters[1].equalsIgnoreCase(fkName)) {
					return false;
				}
			}
			return true;
		} finally {
			SQLUtil.closeResultSet(rs);
		}
	}
}
