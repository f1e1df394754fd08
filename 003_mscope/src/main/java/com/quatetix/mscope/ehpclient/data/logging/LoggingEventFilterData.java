package com.quatetix.mscope.ehpclient.data.logging;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * One filter offered on the list of logging events.
 */
public class LoggingEventFilterData implements Data {
}
