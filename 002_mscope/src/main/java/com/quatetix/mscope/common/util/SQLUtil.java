package com.quatetix.mscope.common.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Static JDBC helpers: closing without throwing and reopening a lost connection.
 */
public class SQLUtil {
    private static final Logger LOGGER = Logger.getLogger(SQLUtil.class);

    /** Seconds a validity check of an open connection may take. */
    private static final int VALIDATION_TIMEOUT = 5;

    private SQLUtil() {
    }

    /**
     * Returns the connection if it is open and valid, else closes it and opens a new one with the
     * given URL and credentials. If that fails the error is logged and the old connection is
     * returned, so the caller's next statement fails inside its own error handling.
     */
    public static Connection checkConnection(Connection connection, String url, String user, String password) {
        try {
            if (connection != null && !connection.isClosed() && connection.isValid(VALIDATION_TIMEOUT)) {
                return connection;
            }
        } catch (SQLException e) {
            LOGGER.warn("Could not check the database connection to " + url, e);
        }
        closeConnection(connection);
        try {
            return DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            LOGGER.error("Could not reconnect to the database at " + url, e);
            return connection;
        }
    }

    public static void closeConnection(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                LOGGER.debug("Error closing connection", e);
            }
        }
    }

    public static void closeStatement(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                LOGGER.debug("Error closing statement", e);
            }
        }
    }

    public static void closeResultSet(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                LOGGER.debug("Error closing result set", e);
            }
        }
    }
}
