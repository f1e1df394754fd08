package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.logging.LoggingEventDataInput;
import com.quatetix.mscope.ehpclient.data.logging.LoggingEventDataList;
import com.quatetix.mscope.ehpclient.data.logging.LoggingEventDataListInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Logging event access. Creating an event declares no checked exceptions, so implementations must
 * report failures there as unchecked exceptions; listing and hiding may raise invalid-input or
 * unauthorized errors.
 */
public interface LoggingEventServiceApi {

    /**
     * Create logging event.
     *
     * @param inputData creation data.
     */
    void createLoggingEvent(LoggingEventDataInput inputData);

    /**
     * Retrieve list of logging event
     *
     * @param input The input filters.
     *
     * @return The list of logging events from the search.
     */
    LoggingEventDataList listLoggingEvents(LoggingEventDataListInput input) throws InvalidDataInputException,
            UnauthorizedAccessException;

    /**
     * Hide logging event
     *
     * @param logEventId log event id.
     */
    void hideLoggingEvent(Integer logEventId) throws InvalidDataInputException, UnauthorizedAccessException;
}
