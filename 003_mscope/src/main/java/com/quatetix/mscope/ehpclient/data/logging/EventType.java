/*
 * Fixed integer codes for the kinds of logged events, kept as interface constants so code can read
 * them as plain ints.
 */
package com.quatetix.mscope.ehpclient.data.logging;

/**
 * Interface that holds possible event type that may occurred
 *
 */
public interface EventType
{
	/**
	 * Codes run from 0 to 10 with no gaps and UNKNOWN at 0, so a new type can take 11 without
	 * shifting existing values.
	 */
	public static final int UNKNOWN = 0;
	public static final int MEDIA_SERVER_COMM_ERROR = 1;
	public static final int MAX_CONCURRENT_SESSIONS_EXCEED = 2;
	public static final int MESSAGE_DELIVERY_FAILURE = 3;
	public static final int TEMPLATE_RENDER_ERROR = 4;
	public static final int MESSAGE_QUEUE_DEAD = 5;
	public static final int MEDIA_SERVER_FILESYSTEM_ERROR = 6;
	public static final int INTEGRATION_MESSAGE_PROCESS_ERROR = 7;
	public static final int WORKFLOW_ASSIGNMENT_ERROR = 8;
	public static final int WORKFLOW_PLUGIN_CONFIG_ERROR = 9;
	public static final int WORKFLOW_PLUGIN_RUNTIME_ERROR = 10;
}
