/*
 * Runs the schema migration of schema.xml against a live MariaDB. A JNDI provider defined in the
 * test answers every lookup with the test's data source, so the JNDI name given to SchemaManager
 * resolves to that database. Before each test, connect drops SCHEMA_VERSION and DOCUMENT. Each
 * test then checks the recorded VERSION:PRE_INC:POST_INC row and whether DOCUMENT exists. The last
 * test calls IfFkNotExistsCondition directly.
 */
package com.quatetix.mscope.common.database.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.database.schema.conditions.IfFkNotExistsCondition;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import org.hibernate.dialect.MySQL5InnoDBDialect;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * The version steps of the shipped schema.xml on MariaDB (database "mscope_test", user "mscope" on
 * 127.0.0.1:3306, password "mscope"). Skipped when no such database answers.
 */
public class SchemaManagerTest {

	/**
	 * Static because JNDI creates TestContextFactory from its class name, and the factory has no
	 * other way to reach the data source; it is set in connect.
	 */
	private static DataSource dataSource;

	/** The JNDI provider of this test: every name looks up the test's data source. */
	public static class TestContextFactory implements InitialContextFactory {
		@Override
		public Context getInitialContext(Hashtable<?, ?> environment) {
			// The proxy returns the data source for every lookup, whatever the name, and null from
			// every other Context method.
			return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Context.class },
					(p, m, a) -> "lookup".equals(m.getName()) ? dataSource : null);
		}
	}

	/**
	 * The factory property as it was before the test, put back by restore; null means it was
	 * unset.
	 */
	private String oldFactory;

	@Before
	public void connect() throws SQLException {
		MariaDbDataSource ds = new MariaDbDataSource();
		ds.setUrl("jdbc:mariadb://127.0.0.1:3306/mscope_test?connectTimeout=2000&nullDatabaseMeansCurrent=true");
		ds.setUser("mscope");
		ds.setPassword("mscope");
		// The connection only proves the database answers; the data source is kept only if the
		// connection opens.
		try (Connection c = ds.getConnection()) {
			dataSource = ds;
		} catch (SQLException e) {
			// An unreachable database turns the test into a skipped one rather than a failure.
			Assume.assumeNoException("no MariaDB database mscope_test on 127.0.0.1", e);
		}
		// setProperty returns the previous value, which is kept for restore.
		oldFactory = System.setProperty(Context.INITIAL_CONTEXT_FACTORY, TestContextFactory.class.getName());
		// Every test starts with neither table.
		sql("DROP TABLE IF EXISTS SCHEMA_VERSION", "DROP TABLE IF EXISTS DOCUMENT");
	}

	@After
	public void restore() {
		if (oldFactory == null) {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		} else {
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, oldFactory);
		}
	}

	/**
	 * Runs the statements in order on one Statement; the first failure stops the rest and is
	 * thrown.
	 */
	private static void sql(String... statements) throws SQLException {
		try (Connection c = dataSource.getConnection(); Statement s = c.createStatement()) {
			for (String statement : statements) {
				s.executeUpdate(statement);
			}
		}
	}

	/** VERSION:PRE_INC:POST_INC of every row, or "" when there is none. */
	private static String versions() throws SQLException {
		StringBuilder sb = new StringBuilder();
		try (Connection c = dataSource.getConnection(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT VERSION, PRE_INC, POST_INC FROM SCHEMA_VERSION ORDER BY VERSION")) {
			while (rs.next()) {
				// Rows are appended with no separator, so "1.0:1:0" can only mean exactly one row.
				sb.append(rs.getString(1)).append(':').append(rs.getInt(2)).append(':').append(rs.getInt(3));
			}
		}
		return sb.toString();
	}

	private static boolean documentExists() throws SQLException {
		try (Connection c = dataSource.getConnection(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SHOW TABLES LIKE 'DOCUMENT'")) {
			// SHOW TABLES LIKE yields a row only when the table exists.
			return rs.next();
		}
	}

	private static void migrate() throws Exception {
		SchemaManager sm = new SchemaManager("java:comp/env/jdbc/mscope", new MySQL5InnoDBDialect());
		// Pre scripts run before post scripts, which is also how the counters PRE_INC and POST_INC
		// are named.
		sm.executePreScripts();
		sm.executePostScripts();
	}

	@Test
	public void cleanDatabaseIsMarkedCurrentAndStaysSo() throws Exception {
		migrate();
		// A clean database ends with version 1.0 recorded at pre counter 1 and post counter 0, and
		// DOCUMENT is not created.
		assertEquals("1.0:1:0", versions());
		assertFalse(documentExists());
		// A second run changes neither the row nor the tables.
		migrate();
		assertEquals("1.0:1:0", versions());
		assertFalse(documentExists());
	}

	@Test
	public void olderDatabaseRunsTheScriptsAndSkipsByCondition() throws Exception {
		// An older database already has DOCUMENT, with one row of ID 7.
		sql("CREATE TABLE DOCUMENT (ID BIGINT NOT NULL, PRIMARY KEY (ID))", "INSERT INTO DOCUMENT VALUES (7)");
		migrate();
		assertEquals("1.0:1:0", versions());
		try (Connection c = dataSource.getConnection(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT ID FROM DOCUMENT")) {
			assertTrue(rs.next());
			// The row with ID 7 survives, so no statement dropped or recreated DOCUMENT.
			assertEquals(7, rs.getInt(1));
		}
	}

	@Test
	public void recordedCounterResumesAfterTheLastAppliedStatement() throws Exception {
		// Only the constructor is called here; the insert below needs SCHEMA_VERSION, which
		// connect dropped, so the constructor must create it.
		new SchemaManager("java:comp/env/jdbc/mscope", new MySQL5InnoDBDialect());
		// Counters at 0 mean no statement has been applied yet for 1.0.
		sql("INSERT INTO SCHEMA_VERSION (VERSION, PRE_INC, POST_INC) VALUES ('1.0', 0, 0)");
		migrate();
		assertEquals("1.0:1:0", versions());
		// Resuming from pre counter 0 runs the first pre statement, which creates DOCUMENT, and
		// records pre counter 1.
		assertTrue(documentExists());
	}

	@Test
	public void aForeignKeyOnAnIndexOfAnotherNameCountsAsPresent() throws Exception {
		// The foreign key FK_DOC sits on an index named IX_DOC, so the two names differ.
		sql("CREATE TABLE DOCUMENT (ID BIGINT NOT NULL, PRIMARY KEY (ID))",
				"CREATE TABLE FK_TEST (DOC BIGINT, INDEX IX_DOC (DOC), CONSTRAINT FK_DOC FOREIGN KEY (DOC) REFERENCES DOCUMENT (ID))");
		try (Connection c = dataSource.getConnection(); Statement s = c.createStatement()) {
			// The argument is "table,key"; the key exists under its own name, so the not-exists
			// condition is false.
			assertFalse(new IfFkNotExistsCondition().isConditionMet("FK_TEST,FK_DOC", s, new MySQL5InnoDBDialect()));
		} finally {
			// FK_TEST is dropped here because connect drops only SCHEMA_VERSION and DOCUMENT.
			sql("DROP TABLE FK_TEST");
		}
	}
}
