/*
 * Lets a schema statement run only when a named foreign key is absent, by negating the foreign key
 * lookup. It takes the same "table,fkName" value and creates a fresh lookup object on each call.
 * Any SQLException from the lookup propagates instead of being read as absent.
 */
package com.quatetix.mscope.common.database.schema.conditions;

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
		// The inverse of if-fk-exists: same lookup, same name comparison.
		return !new IfFkExistsCondition().isConditionMet(conditionValue, statement, dialect);
	}
}
