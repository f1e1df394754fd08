package com.quatetix.mscope.ehpclient.data.logging;

/**
 * A logging event to store.
 */
public class LoggingEventDataInput {
}
