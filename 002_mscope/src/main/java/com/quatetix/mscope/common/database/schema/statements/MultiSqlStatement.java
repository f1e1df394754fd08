/*
 * Runs a multi-sql XML element directly against the database and returns no statements to the
 * caller. Each param query must return exactly one row, and its columns become context values. The
 * optional select query gives one set of values per row, or a single empty set when it is absent.
 * For each set, every sql child runs in order after its @NAME@ placeholders are replaced with row
 * values and then context values. A key generated by one sql child can be used by later ones as
 * @LAST_INSERT_ID@. setLogger must be called first, because every statement is logged.
 */
package com.quatetix.mscope.common.database.schema.statements;

import com.quatetix.mscope.common.database.schema.DatabaseType;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.SQLUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.dialect.Dialect;
import org.jdom.Element;

public class MultiSqlStatement implements SchemaStatement {
	
	private Logger log;

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#getRootElementName()
	 */
	@Override
	public String getRootElementName() {
		return "multi-sql";
	}

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#isDatabaseTypeDependent()
	 */
	@Override
	public boolean isDatabaseTypeDependent() {
		return true;
	}

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#setLogger(org.apache.log4j.Logger)
	 */
	@Override
	public void setLogger(Logger log) {
		this.log = log;
	}

	/**
	 * 
	 * @see com.quatetix.mscope.common.database.schema.statements.SchemaStatement#getSqlStatements(
	 * 		org.jdom.Element, java.sql.Statement, 
	 * 		com.quatetix.mscope.common.database.schema.DatabaseType, org.hibernate.dialect.Dialect)
	 */
	@Override
	public String[] getSqlStatements(Element el, Statement statement,
			DatabaseType databaseType, Dialect dialect) throws Exception {
		Map<String, String> contextParameters = new HashMap<String, String>();
		
		ResultSet resultSet = null;
		try {
			List<Element> parametersEl = el.getChildren("param");
			for (Element parameter : parametersEl) {
				// The one shared Statement runs every query, so each result set is read fully and
				// closed before the next query runs.
				resultSet = statement.executeQuery(parameter.getTextTrim());
				if (! resultSet.next()) {
					throw new SQLException("SQL gave empty result: " + parameter.getTextTrim());
				}
				ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
				for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
					// Column names become placeholder keys, so a later param query that returns
					// the same column name overwrites the earlier value.
					contextParameters.put(resultSetMetaData.getColumnName(i), 
							resultSet.getString(i));
				}
				
				if (resultSet.next()) {
					throw new SQLException("SQL gave more then one result: " + parameter.getTextTrim());
				}
				SQLUtil.closeResultSet(resultSet);
			}
			
			Element selectEl = el.getChild("select");
			List<Map<String, String>> selectQueryParameters = 
					new LinkedList<Map<String, String>>();
			if (selectEl == null) {
				// A single empty row makes the sql children run exactly once, using only context
				// values.
				selectQueryParameters.add(new HashMap<String, String>());
			} else {
				resultSet = statement.executeQuery(selectEl.getTextTrim());
				while (resultSet.next()) {
					HashMap<String, String> map = new HashMap<String, String>();
					selectQueryParameters.add(map);
					
					ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
					for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
						map.put(resultSetMetaData.getColumnName(i), resultSet.getString(i));
					}
				}
				SQLUtil.closeResultSet(resultSet);
				// Cleared so the finally block has nothing left to close.
				resultSet = null;
			}
			
			for (Map<String, String> selectQueryParameter : selectQueryParameters) {
				// Reset for each select row, so a generated key never carries over from one row's
				// statements to the next.
				String lastInsertedId = null;
				
				List<Element> sqlEl = el.getChildren("sql");
				for (Element element : sqlEl) {
					String sqlStatement = element.getTextTrim();
					// placeholders are replaced literally, values may contain '$' or '\'
					for (String parameterName : selectQueryParameter.keySet()) {
						// Row values are substituted first, so when a row column and a context
						// parameter share a name, the row value wins. A null column value becomes
						// the text "null".
						sqlStatement = sqlStatement.replace("@" + parameterName + "@", 
								String.valueOf(selectQueryParameter.get(parameterName)));
					}
					for (String parameterName : contextParameters.keySet()) {
						sqlStatement = sqlStatement.replace("@" + parameterName + "@", 
								String.valueOf(contextParameters.get(parameterName)));
					}
					
					// Until some statement has generated a key, @LAST_INSERT_ID@ is left untouched
					// in the SQL text.
					if (! StringUtils.isEmpty(lastInsertedId)) {
						sqlStatement = sqlStatement.replaceAll("@LAST_INSERT_ID@", lastInsertedId);
					}
					
					log.info("Executing SQL: " + sqlStatement);
					
					if (! databaseType.isOracle()) {
						// Oracle skips generated key retrieval, so there @LAST_INSERT_ID@ is never
						// replaced. Only the first column of the first generated row is kept, and
						// a statement that generates nothing leaves the previous key in place.
						statement.executeUpdate(sqlStatement, Statement.RETURN_GENERATED_KEYS);
						
						ResultSet generatedKeys = statement.getGeneratedKeys();
						if (generatedKeys != null && generatedKeys.next()) {
							lastInsertedId = generatedKeys.getString(1);
						}
					} else {
						statement.executeUpdate(sqlStatement);
					}
				}
			}
		} finally {
			SQLUtil.closeResultSet(resultSet);
		}
		
		
		// Everything has already been executed, so the caller gets nothing further to run.
		return new String[0];
	}
}
