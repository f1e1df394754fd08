package com.quatetix.mscope.common.database.schema.conditions;

import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.dialect.Dialect;

/**
 * StatementCondition's are a way to add conditional logic to schema 
 * update statements.  A sql group can have a single condition 
 * associated to it such as:
 * 
 *<sql condition="if-table-exists:business">
 *<code>alter table business add column autoReply varchar(255);</code>
 *</sql>
 */
public interface StatementCondition {
	
	/**
	 * @return String value for this condition.  All implementations must be unique and 
	 * don't put ':' in them (well, not at the end anyway)
	 */
	public String getConditionName();

	/**
	 * Implementations of this method should implement any conditional logic for the 
	 * current condition and return false if they indicated that the statement should 
	 * be skipped - true otherwise.
	 * 
	 * @param conditionValue The main input value to the condition.  For example,
	 * for "if-table-exists:foo", "foo" would be the condition value.
	 * @param statement The database statement
	 * @param dialect Hibernate db dialect
	 */
	public boolean isConditionMet(String conditionValue, Statement statement, Dialect dialect) 
			throws SQLException;
}
