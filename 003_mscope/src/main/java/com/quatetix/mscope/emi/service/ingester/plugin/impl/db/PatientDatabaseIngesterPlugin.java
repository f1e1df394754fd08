/*
 * Opens one JDBC connection in init and keeps it across executions. For each IngesterFile, execute
 * runs the configured query with the file's reference and adds the first column of the first row
 * to the file's custom attributes as patientId.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.db;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.SQLUtil;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Looks up a patient identifier in a database by the reference of the IngesterFile
 * and adds it to the file's custom attributes.
 */
public class PatientDatabaseIngesterPlugin extends AbstractPlugin
{
    /** log4j logger */
    private static final Logger LOGGER = Logger.getLogger(PatientDatabaseIngesterPlugin.class);

    /**
     * Keys of the plugin parameters read in init.
     */
    private static final String JDBC_DRIVER = "JdbcDriver";
    private static final String JDBC_URL = "JdbcUrl";
    private static final String JDBC_PASSWORD = "JdbcPassword";
    private static final String JDBC_USERNAME = "JdbcUsername";
    private static final String SQL_QUERY = "SqlQuery";

    private String jdbcUrl;
    private String jdbcPassword;
    private String jdbcUser;
    private String sqlQuery;
    /**
     * Opened once in init and reused by every execute; it is never closed here.
     */
    private Connection jdbcConnection;

    @Override
    public void init(MetaData metaData, Map<String, Object> parameters) throws Exception
    {
        super.init(metaData, parameters);

        this.jdbcUrl = this.parameters.getParameterValue(JDBC_URL, "jdbc:mysql://localhost:3306/database");
        this.jdbcUser = this.parameters.getParameterValue(JDBC_USERNAME, "username");
        this.jdbcPassword = this.parameters.getParameterValue(JDBC_PASSWORD, "password");
        // The query must take exactly one ? parameter, which execute binds to the file reference.
        this.sqlQuery = this.parameters.getParameterValue(SQL_QUERY, "");

        // grab jdbc driver
        String jdbcDriver = this.parameters.getParameterValue(JDBC_DRIVER, "com.mysql.jdbc.Driver");
        // Loads the driver class so that DriverManager can find it before the connection is
        // opened.
        Class.forName(jdbcDriver);

        // open database
        this.jdbcConnection = DriverManager.getConnection(this.jdbcUrl, this.jdbcUser, this.jdbcPassword);
    }

    /**
     * This plugin looks up a patient identifier by reference.
     */
    @Override
    public void execute(Map<String, Object> runtimeContext) throws Exception
    {
        // The checked connection is stored back so later executions reuse it.
        this.jdbcConnection = SQLUtil.checkConnection(this.jdbcConnection, this.jdbcUrl, this.jdbcUser, this.jdbcPassword);

        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            IngesterFile ingesterFile = IngesterPluginUtil.getIngesterFile(runtimeContext);

            statement = this.jdbcConnection.prepareStatement(this.sqlQuery);
            statement.setString(1, ingesterFile.getReference());

            rs = statement.executeQuery();

            // Only the first row is read; if there are no rows, no attribute is added.
            if (rs.next()) {
                ingesterFile.getCustomAttributes().add(new ImmutableNameValuePair("patientId", rs.getString(1)));
            }
        }
        catch (SQLException ex) {
            // A SQLException is logged with its cause and rethrown as an unchecked exception;
            // other exceptions pass through unchanged.
            LOGGER.error("Error with database connection", ex);
            throw new RuntimeException("Error with database connection");
        }
        finally {
            // Closes the result set and then the statement, even on failure; the shared connection
            // stays open.
            SQLUtil.closeResultSet(rs);
            SQLUtil.closeStatement(statement);
        }
    }
}
