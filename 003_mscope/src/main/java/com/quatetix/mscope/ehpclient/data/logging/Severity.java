package com.quatetix.mscope.ehpclient.data.logging;

/**
 * Interface that holds possible severity of the event. 
 */
public interface Severity
{
	/** Used for filtering */
	public static final int ALL = 0;
	public static final int LOW = 1;
	public static final int MEDIUM = 2;
	public static final int HIGH = 3;
	public static final int CRITICAL = 4;
	/**
	 * Same value as CRITICAL (4). Changing it shifts which severities count for email.
	 */
	public static final int MIN_SEVERITY_TO_SEND_EMAIL = CRITICAL;
}
