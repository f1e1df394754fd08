package com.quatetix.mscope.ehpclient.data.logging;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * One stored logging event.
 */
public class LoggingEventData implements Data {
}
