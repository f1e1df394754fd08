/*
 * Polls one database table for rows whose criteria column is later than the last value seen. Each
 * row that carries a file name goes to the ingester service as a map keyed by column, and progress
 * is recorded in a save file. init must run first: it loads the saved timestamp, builds the SQL
 * and opens the connection that scan reuses and destroy closes. scan walks rows in ascending
 * criteria order and writes the progress value after each one.
 */
package com.quatetix.mscope.emi.service.scanner.jdbc;

import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.SQLUtil;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.data.jdbc.JdbcIngesterFile;
import com.quatetix.mscope.emi.service.ingester.IngesterService;
import com.quatetix.mscope.emi.service.scanner.AbstractScanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Scans a database table over JDBC and ingests rows newer than the last scan
 */
public class JdbcScanner extends AbstractScanner {

	/**
	 * Parameter names read by init. SQL.SelectField and IngesterFile.Map are read as multi-valued
	 * lists.
	 */
	static final String INGESTER_FILE_MAP = "IngesterFile.Map";
	static final String SQL_SELECT_FIELD = "SQL.SelectField";
	static final String SQL_EXTRA_WHERE_CLAUSE = "SQL.ExtraWhereClause";
	static final String SQL_CRITERIA_FIELD = "SQL.CriteriaField";
	static final String SQL_DATABASE_TABLE = "SQL.DatabaseTable";
	static final String JDBC_DRIVER = "JDBC.Driver";
	static final String JDBC_PASSWORD = "JDBC.Password";
	static final String JDBC_USERNAME = "JDBC.Username";
	static final String CRITERIA_SAVE_FILE = "CriteriaSaveFile";
	static final String JDBC_URL = "JDBC.Url";

	// Members
	private static final Logger LOGGER = Logger.getLogger(JdbcScanner.class);

	private IngesterService ingesterService;

	// start date to scan from
	private Timestamp lastScanned = new Timestamp(0);
	private Connection jdbcConnection;
	private String jdbcUrl;
	private String jdbcPassword;
	private String jdbcUser;
	private String sqlQuery;
	private Map<String, String> columnSubstitutionMap;
	private String saveFileName;
	private Parameters parameters;

	// Constructor
	public JdbcScanner(Parameters parameters, IngesterService ingesterService) {
		this.parameters = parameters;
		this.ingesterService = ingesterService;
	}

	// Init/Destroy
	public void init(Map runtimeContext) throws Exception {
		super.init(runtimeContext);
		jdbcUrl = parameters.getParameterValue(JDBC_URL, "jdbc:mysql://localhost:3306/database");
		jdbcUser = parameters.getParameterValue(JDBC_USERNAME, "password");
		jdbcPassword = parameters.getParameterValue(JDBC_PASSWORD, "username");
		String driver = parameters.getParameterValue(JDBC_DRIVER, "com.mysql.jdbc.Driver");
		String table = parameters.getParameterValue(SQL_DATABASE_TABLE, "table");
		String criteria = parameters.getParameterValue(SQL_CRITERIA_FIELD, "");
		String extraWhereClause = parameters.getParameterValue(SQL_EXTRA_WHERE_CLAUSE, "");
		Iterable<String> fields = parameters.getParameterValues(SQL_SELECT_FIELD);

		// mapping of database column names to ingester file constants
		Iterable<String> list = parameters.getParameterValues(INGESTER_FILE_MAP);
		columnSubstitutionMap = new HashMap<String, String>();
		for (String entry : list) {
			String[] data = entry.split("=");
			// Entries are written constant=column and stored as column to constant. For example,
			// ingester.file.name=PATH makes column PATH appear under the key ingester.file.name.
			// An entry without '=' throws here, and any text after a second '=' is dropped.
			columnSubstitutionMap.put(data[1], data[0]);
		}

		// read the last processed criteria value
		saveFileName = parameters.getParameterValue(CRITERIA_SAVE_FILE, "conf/criteria.dat");

		File saveFile = new File(saveFileName);
		// The first line of the file holds epoch milliseconds. If the file is missing or that line
		// is blank, lastScanned stays at epoch zero, so the first scan selects every row with a
		// later value. A non-numeric line makes init throw.
		if (saveFile.exists()) {
			BufferedReader reader = new BufferedReader(new FileReader(saveFile));
			try {
				String longDate = reader.readLine();
				if (longDate != null && longDate.trim().length() > 0) {
					long date = new Long(longDate.trim());
					this.lastScanned = new Timestamp(date);
				}
			} finally {
				reader.close();
			}
		}

		// The criteria column comes first because scan reads the new progress value from column 1.
		String select = criteria;
		for (String field : fields) {
			select += ", " + field;
		}

		// Example: with criteria updated, fields name and path, table docs and extra clause "and
		// x=1", this builds "select updated, name, path from docs where updated > ? and x=1 order
		// by updated asc". The extra clause is inserted as is, so it must start with its own
		// connector.
		this.sqlQuery = "select " + select + " from " + table + " where " + criteria + " > ? " + extraWhereClause + " order by "
				+ criteria + " asc";

		LOGGER.info("Using sqlQuery: " + sqlQuery);

		Class.forName(driver);
		jdbcConnection = DriverManager.getConnection(jdbcUrl, jdbcUser, jdbcPassword);

	}

	public void destroy() {
		super.destroy();
		SQLUtil.closeConnection(jdbcConnection);
	}

	public Iterable<File> scan() {
		List<File> scannedFiles = new ArrayList<File>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The returned connection replaces the field, so later scans and destroy use it.
		jdbcConnection = SQLUtil.checkConnection(jdbcConnection, jdbcUrl, jdbcUser, jdbcPassword);
		try {

			stmt = jdbcConnection.prepareStatement(this.sqlQuery);
			stmt.setTimestamp(1, this.lastScanned);
			rs = stmt.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			int columns = md.getColumnCount();

			Timestamp newScanDate = null;
			String filename = null;
			while (rs.next()) {
				Map<String, Object> data = new HashMap<String, Object>();

				for (int i = 1; i <= columns; i++) {
					String columnName = md.getColumnName(i);
					Object columnValue = rs.getObject(i);
					String ingesterFileConstant = columnSubstitutionMap.get(columnName);

					String key = ingesterFileConstant != null ? ingesterFileConstant : columnName;
					// filename is reassigned on each row that has the mapped column, so a null
					// value there skips ingestion for that row.
					if ("ingester.file.name".equalsIgnoreCase(key)) {
						filename = (String) columnValue;
					}
					if (i == 1) {
						// Only DATE and TIMESTAMP criteria columns are handled. Any other type
						// throws on the first row, the catch below ends the scan, and lastScanned
						// is left unchanged.
						switch (md.getColumnType(1)) {
						case Types.DATE:
							newScanDate = new Timestamp(((Date) columnValue).getTime());
							break;
						case Types.TIMESTAMP:
							newScanDate = (Timestamp) columnValue;
							break;
						default:
							throw new RuntimeException();
						}
					}

					data.put(key, columnValue);
				}

				// Rows without a file name are not ingested, but they still advance and save the
				// progress value.
				if (filename != null && filename.length() > 0) {
					IngesterFile ingesterFile = new JdbcIngesterFile(data);
					ingesterService.ingest(ingesterFile);
				}

				this.lastScanned = newScanDate;

				// persist the status of the scanner by writing to a file
				File file = new File(saveFileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				// The save file is added once per row, so the size of the returned list counts
				// rows handled, not distinct files.
				scannedFiles.add(file);
				FileUtil.writeFileContentsToDisk(file, "" + this.lastScanned.getTime());

			}
		} catch (Exception e) {
			LOGGER.error("Error while scanning, stopping the current scan", e);
		} finally {
			SQLUtil.closeResultSet(rs);
			SQLUtil.closeStatement(stmt);
		}
		return scannedFiles;
	}
}
