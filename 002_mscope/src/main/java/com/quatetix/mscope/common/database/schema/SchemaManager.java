/*
 * Upgrades the database schema from versioned XML scripts listed in schema.xml and keeps
 * per-version progress in a SCHEMA_VERSION table. The constructor loads every listed script into
 * an ordered map keyed by version, looks up the data source through JNDI, and either reads the
 * stored progress or creates the progress table. executePreScripts and then executePostScripts
 * walk the scripts in schema.xml order and apply each statement not yet counted. Each statement is
 * committed together with its counter update. Each statement element is resolved to SQL for the
 * detected database, first through optional conditions and then through its child elements.
 */
package com.quatetix.mscope.common.database.schema;

import com.quatetix.mscope.common.database.schema.conditions.IfColumnExistsCondition;
import com.quatetix.mscope.common.database.schema.conditions.IfFkExistsCondition;
import com.quatetix.mscope.common.database.schema.conditions.IfFkNotExistsCondition;
import com.quatetix.mscope.common.database.schema.conditions.IfIndexExistsCondition;
import com.quatetix.mscope.common.database.schema.conditions.IfTableExistsCondition;
import com.quatetix.mscope.common.database.schema.conditions.StatementCondition;
import com.quatetix.mscope.common.database.schema.statements.ModifyColumnStatement;
import com.quatetix.mscope.common.database.schema.statements.MultiSqlStatement;
import com.quatetix.mscope.common.database.schema.statements.SchemaStatement;
import com.quatetix.mscope.common.database.schema.statements.StoredProcStatement;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.SQLUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.hibernate.dialect.Dialect;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class SchemaManager {

	private final static Logger log = Logger.getLogger(SchemaManager.class);
	
	private final static String TABLE_SCHEMA_VERSION = "SCHEMA_VERSION";
	private final static String FILE_SCHEMA_XML		= "schema.xml";
	
	/**
	 * Condition handlers keyed by the name a statement's condition attribute refers to. The static
	 * block fills them once.
	 */
	private final static Map<String, StatementCondition> CONDITIONS_MAP = new HashMap<>();
	
	private final DatabaseType databaseType;
	private final Dialect dialect;
	private final DataSource dataSource;
	/**
	 * True when neither SCHEMA_VERSION nor DOCUMENT existed at construction. In that case scripts
	 * are only recorded as applied, not executed.
	 */
	private final boolean cleanDatabase;
	/**
	 * Number of pre and post statements already applied for each script version. A missing key
	 * means the version has no row in SCHEMA_VERSION.
	 */
	private Map<String, Integer> preVersionsMap = new HashMap<>();
	private Map<String, Integer> postVersionsMap = new HashMap<>();
	/**
	 * Insertion order follows the script elements in schema.xml, and executeUpgradeStatements
	 * applies versions in that order. A repeated version attribute replaces the earlier document
	 * but keeps its first position.
	 */
	private Map<String, Document> scriptsMap = new LinkedHashMap<>();
	
	static {
		StatementCondition condition;
		
		condition = new IfFkNotExistsCondition();
		CONDITIONS_MAP.put(condition.getConditionName(), condition);
		
		condition = new IfTableExistsCondition();
		CONDITIONS_MAP.put(condition.getConditionName(), condition);
	
		condition = new IfColumnExistsCondition();
		CONDITIONS_MAP.put(condition.getConditionName(), condition);
	
		condition = new IfFkExistsCondition();
		CONDITIONS_MAP.put(condition.getConditionName(), condition);

        condition = new IfIndexExistsCondition();
        CONDITIONS_MAP.put(condition.getConditionName(), condition);
	}
	
	public SchemaManager (String dataSourceName, Dialect dialect) throws Exception {
		this.databaseType = new DatabaseType(dialect);
		this.dialect      = dialect;
		
		ClassLoader classLoader = getClass().getClassLoader();
		SAXBuilder builder = new SAXBuilder();
		Document doc;
		// A missing schema.xml resource ends construction with a FileNotFoundException.
		try (InputStream is = classLoader.getResourceAsStream(FILE_SCHEMA_XML)) {
			if (is == null)
				throw new FileNotFoundException();
			
			doc = builder.build(is);
		}
		
		XPath xPath = new JDOMXPath ("/schema/script");
		List<Element> nodes = xPath.selectNodes(doc);
		for (Element node : nodes) {
			String scriptPath = node.getTextTrim();
			try (InputStream scriptIs = classLoader.getResourceAsStream(scriptPath)) {
				scriptsMap.put(node.getAttributeValue("version"), builder.build(scriptIs));
			}
		}

        log.info("Available scripts: " + scriptsMap);

		Context context = new InitialContext();
		dataSource = (DataSource) context.lookup(dataSourceName);
		
		Statement statement = null;
		Connection conn = dataSource.getConnection();
		try {
			statement = conn.createStatement();
			// With an existing SCHEMA_VERSION table, the stored progress is loaded. Otherwise the
			// table is created here, both maps stay empty, and every script counts as new.
			if (isTableFound(statement, TABLE_SCHEMA_VERSION)) {
				buildVersionsMap (dialect, statement);
				cleanDatabase = false;
			} else {
				cleanDatabase = ! isTableFound(statement, "DOCUMENT");				
				/**
				 * Build CREATE TABLE TABLE_NAME (...) statement  
				 */
				String smallIntType = dialect.getTypeName (Types.SMALLINT);
				// The version key uses a VARCHAR of length 20, and the two counter columns use the
				// dialect's SMALLINT type.
				String varcharType  = dialect.getTypeName (Types.VARCHAR, 20, 0, 0);
				
				// Identifiers are wrapped in the dialect's quote characters and the dialect's
				// table-type suffix is appended, so one code path serves all three databases.
				String createSql = dialect.getCreateTableString() + " "
										  + dialect.openQuote () + TABLE_SCHEMA_VERSION + dialect.closeQuote () + " ("
										  + dialect.openQuote () + "VERSION" + dialect.closeQuote () + " " + varcharType + " NOT NULL,"
										  + dialect.openQuote () + "PRE_INC" + dialect.closeQuote () + " " + smallIntType + " NOT NULL,"
										  + dialect.openQuote () + "POST_INC" + dialect.closeQuote () + " " + smallIntType + " NOT NULL,"
										  + "PRIMARY KEY (" + dialect.openQuote () + "VERSION" + dialect.closeQuote () + "))"
										  + dialect.getTableTypeString ();
				log.info("Creating SCHEMA_VERSION table: " + createSql);
				statement.executeUpdate(createSql);				
			}
		} finally {
			SQLUtil.closeStatement(statement);
			SQLUtil.closeConnection(conn);
		}
	}
	
	/**
	 * Builds a query that returns a row when a table with that name is found. It uses
	 * INFORMATION_SCHEMA.TABLES on SQL Server, the TABS view on Oracle and SHOW TABLES LIKE on
	 * MySQL.
	 */
	private String getTableDescriptionSQL (String tableName) {
		if (this.databaseType.isSqlServer())
			return "SELECT * FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = '" + tableName + "'";
		else if (this.databaseType.isOracle())
			return "SELECT * FROM TABS WHERE TABLE_NAME = '" + tableName + "'";
		else
			return "SHOW TABLES LIKE '" + tableName + "'";
	}
	
	private boolean isTableFound (Statement statement, String tableName) throws Exception {
		ResultSet rs = null;
		try {
			rs = statement.executeQuery(getTableDescriptionSQL(tableName));
			return rs.next();
		} finally {
			SQLUtil.closeResultSet(rs);	
		}
	}
	
	/**
	 * Fills both maps from every SCHEMA_VERSION row. For example, a row with VERSION 1.0, PRE_INC
	 * 3 and POST_INC 0 means three pre statements and no post statements of script 1.0 were
	 * applied.
	 */
	private void buildVersionsMap (Dialect dialect, Statement statement) throws Exception {
		ResultSet rs = statement.executeQuery (
				buildSelectClause (dialect, new String[] {"VERSION", "PRE_INC", "POST_INC"}, TABLE_SCHEMA_VERSION)
		);
        try {
            while (rs.next()) {
	            preVersionsMap.put (rs.getString(1), rs.getInt(2));
	            postVersionsMap.put(rs.getString(1), rs.getInt(3));
	        }
        } finally {
            SQLUtil.closeResultSet(rs);
        }
    }
    
    /**
     * Example: columns VERSION and PRE_INC with a double-quote dialect give SELECT "VERSION",
     * "PRE_INC" FROM SCHEMA_VERSION. The table name itself is left unquoted.
     */
    private static String buildSelectClause (Dialect dialect, String[] columns, String tableName) {
		StringBuilder sb = new StringBuilder ("SELECT");
        for (int i = 0; i < columns.length; i++) {
            sb.append(' ').append(dialect.openQuote()).append(columns[i]).append(dialect.closeQuote());
            if (i < columns.length - 1) sb.append(',');
        }
        sb.append(" FROM ").append(tableName);
        return sb.toString ();
	}
	
	/**
	 * Must run before executePostScripts, because a pre step that inserts a new version row also
	 * records 0 post statements for it.
	 */
	public void executePreScripts () throws Exception {
		log.info("Executing pre scripts...");
		executeUpgradeStatements(preVersionsMap, new JDOMXPath("/script/pre/statement"), true);
	}
	
	public void executePostScripts () throws Exception {
		log.info("Executing post scripts...");
		executeUpgradeStatements(postVersionsMap, new JDOMXPath("/script/post/statement"), false);
	}
    
    /**
     * For each script, compares the stored counter with the number of statements xPath finds and
     * applies the rest, starting at the counter or at 0 for a new version. Example: a counter of 2
     * with 5 pre statements runs indexes 2, 3 and 4, each committed with its counter set to 3, 4
     * and 5. A failing statement rolls back, stops the run and propagates, leaving the counter at
     * the last committed value.
     */
    private void executeUpgradeStatements(Map<String, Integer> versionsMap,
            XPath xPath, boolean isPre) throws Exception {
        for (String scriptVersion : scriptsMap.keySet()) {

            Document script = scriptsMap.get(scriptVersion);

            List<Element> statements = xPath.selectNodes(script);
            final boolean newScriptVersion = !versionsMap.containsKey(scriptVersion);
            // A counter equal to or above the statement count means the version is up to date, so
            // it is skipped.
            if (newScriptVersion || versionsMap.get(scriptVersion) < statements.size()) {
                // some statements were not executed
                Integer increment = newScriptVersion ? 0 : versionsMap.get(scriptVersion);
                log.info("Upgrading database version " + scriptVersion + " from " + increment
                        + " to " + statements.size());
                Connection conn = dataSource.getConnection();

                // Autocommit is turned off so that each DatabaseTransactionManager call owns its
                // commit. The finally block restores it, even after a failure.
                boolean autoCommitMode = conn.getAutoCommit();
                conn.setAutoCommit(false);

                Statement statement = null;

                try {
                    statement = conn.createStatement();

                    DatabaseTransactionManager dtm = new DatabaseTransactionManager(conn, statement);

                    // On a clean database no script statement runs. One transaction records the
                    // full statement count, either inserting a row for a new version or updating
                    // the pre or post counter of a known one.
                    if (cleanDatabase) {
                        dtm.executeInOneTransaction(new DatabaseTransaction() {
                            @Override
                            public void executeInOneTransaction(Statement statement)
                                    throws Exception {
                                if (newScriptVersion) {
                                    statement.executeUpdate("INSERT INTO " + TABLE_SCHEMA_VERSION
                                            + " (VERSION, PRE_INC, POST_INC) VALUES ('"
                                            + scriptVersion + "', "
                                            + (isPre ? statements.size() + ", 0)"
                                                    : "0, " + statements.size() + ")"));
                                    postVersionsMap.put(scriptVersion, 0);
                                } else {
                                    statement.executeUpdate("UPDATE " + TABLE_SCHEMA_VERSION
                                            + " SET " + (isPre ? "PRE_INC=" : "POST_INC=")
                                            + statements.size() + " WHERE VERSION='"
                                            + scriptVersion + "'");
                                }
                            }

                            @Override
                            public void transactionSuccessful() {
                                log.info("Database set to " + scriptVersion + "."
                                        + statements.size());
                            }
                        });
                    } else {
                        for (int i = increment; i < statements.size(); i++) {
                            final Element statementEl = statements.get(i);
                            final int scriptIndex = i;

                            dtm.executeInOneTransaction(new DatabaseTransaction() {
                                @Override
                                public void executeInOneTransaction(Statement statement)
                                        throws Exception {
                                    String[] sqlStatements = getStatementBasedOnDatabaseType(
                                            statementEl, statement);
                                    for (String sqlStatement : sqlStatements) {
                                        log.info("Executing SQL: " + sqlStatement);
                                        statement.executeUpdate(sqlStatement);
                                    }
                                    // The first statement of a new version inserts its row with a
                                    // counter of 1 on the current side. Each later statement sets
                                    // that counter to its index plus one.
                                    if (newScriptVersion && scriptIndex == 0) {
                                        statement.executeUpdate(
                                                "INSERT INTO " + TABLE_SCHEMA_VERSION
                                                        + " (VERSION, PRE_INC, "
                                                        + "POST_INC) VALUES ('" + scriptVersion
                                                        + "', " + (isPre ? "1, 0)" : "0, 1)"));
                                        // The new row has no post statements yet, so
                                        // executePostScripts updates it rather than inserting a
                                        // second row with the same primary key.
                                        if (isPre) {
                                            postVersionsMap.put(scriptVersion, 0);
                                        }
                                    } else {
                                        statement.executeUpdate(
                                                "UPDATE " + TABLE_SCHEMA_VERSION + " SET "
                                                        + (isPre ? "PRE_INC=" : "POST_INC=")
                                                        + (scriptIndex + 1) + " WHERE VERSION='"
                                                        + scriptVersion + "'");
                                    }
                                }

                                @Override
                                public void transactionSuccessful() {
                                    log.info("Upgraded database to " + scriptVersion + "."
                                            + (scriptIndex + 1));
                                }
                            });
                        }
                    }

                } finally {
                    SQLUtil.closeStatement(statement);
                    conn.setAutoCommit(autoCommitMode);
                    SQLUtil.closeConnection(conn);
                }
            }
        }
    }
    
    /**
     * Turns one statement element into the SQL to run. With a condition attribute, each child
     * named after the condition whose type is empty or matches this database is tested. If a
     * result XOR the not flag is false, nothing runs. Otherwise the first form found wins:
     * modify-column, stored procedure, typed multi-sql, then typed sql. No match gives an empty
     * array, so the statement still counts as applied.
     */
    private String[] getStatementBasedOnDatabaseType (Element statementEl, Statement statement) throws Exception {
    	
    	String condition = statementEl.getAttributeValue("condition");
    	// Boolean.valueOf gives false for a missing attribute, so only the value true, in any
    	// letter case, inverts the test.
    	boolean not = Boolean.valueOf(statementEl.getAttributeValue("not"));
    	if (! StringUtils.isEmpty(condition)) {
			// An unknown condition name fails the statement's transaction rather than being
			// skipped.
			if (! CONDITIONS_MAP.containsKey(condition)) 
				throw new RuntimeException ("Unknown condition: " + condition);
			List<Element> sqlEls = statementEl.getChildren(condition);
    		for (Element sqlEl : sqlEls) {
		    	String databaseType = sqlEl.getAttributeValue("type");
		    	if ((StringUtils.isEmpty(databaseType) || this.databaseType.isSameType(databaseType)) &&
		    	    !(CONDITIONS_MAP.get(condition).isConditionMet (sqlEl.getTextTrim(), statement, dialect) ^ not)) {
		    		return new String[] {};
		    	}
    		}
    	}
    	
    	SchemaStatement statem;
    	
    	statem = new ModifyColumnStatement();
    	statem.setLogger(log);
    	Element child = statementEl.getChild(statem.getRootElementName());
    	// Modify-column and stored-procedure children are taken without checking a type attribute
    	// here. The statement object receives the database type and dialect to build its SQL.
    	if (child != null)
    		return statem.getSqlStatements(child, statement, this.databaseType, this.dialect);
    	
    	
    	statem = new StoredProcStatement();
    	statem.setLogger(log);
    	child = statementEl.getChild(statem.getRootElementName());
    	if (child != null)
    		return statem.getSqlStatements(child, statement, this.databaseType, this.dialect);
    	
    	
    	statem = new MultiSqlStatement();
    	statem.setLogger(log);
    	List<Element> sqlEls = statementEl.getChildren(statem.getRootElementName());
    	for (Element sqlEl : sqlEls) {
    		// isSameType returns false for a missing type attribute, so untyped multi-sql and sql
    		// children are never chosen.
    		if (this.databaseType.isSameType(sqlEl.getAttributeValue("type")))
    			return statem.getSqlStatements(sqlEl, statement, this.databaseType, this.dialect);
    	}
    	
    	sqlEls = statementEl.getChildren("sql");
    	for (Element sqlEl : sqlEls) {
	    	if (this.databaseType.isSameType(sqlEl.getAttributeValue("type")))
	    		return new String[] { sqlEl.getTextTrim() };
    	}
    	
        return new String[] {}; // unknown database type / no remap nodes found
    }
    
    /**
     * Runs one unit of work on the caller's connection and statement. It commits and then calls
     * the success hook, or on any exception rolls back and rethrows. The caller must have switched
     * autocommit off.
     */
    private static class DatabaseTransactionManager {
        private final Connection connection;
        private final Statement statement;

        private DatabaseTransactionManager(Connection connection, Statement statement) {
            this.connection = connection;
            this.statement = statement;
        }

        public void executeInOneTransaction(DatabaseTransaction databaseTransaction)
                throws Exception {
            try {
                databaseTransaction.executeInOneTransaction(statement);
                connection.commit();
                databaseTransaction.transactionSuccessful();
            } catch (Exception e) {
                connection.rollback();
                throw e;
            }
        }
    }

    /**
     * Callback pair for DatabaseTransactionManager: the work that runs inside the transaction, and
     * a hook that runs only after the commit.
     */
    private interface DatabaseTransaction {
        public void executeInOneTransaction(Statement statement) throws Exception;

        void transactionSuccessful();
    }
}
