package com.quatetix.mscope.ehpclient.data.logging;

/**
 * Interface that holds possible component where the log entry was created
 *
 */
public interface Component
{
	/**
	 * Plain int codes. UNKNOWN is 0, so an unset int field reads as unknown.
	 */
	public static final int UNKNOWN = 0;
	public static final int LIBRARY = 1;
	public static final int LICENSE = 2;
	public static final int SYSTEM = 3;
	public static final int INTEGRATION = 4;
	public static final int WORKFLOW = 5;
}
