/*
 * Integer result codes for contacting a remote site: 0 means success and 1 to 7 each name a
 * distinct failure. Interface fields are implicitly public static final.
 */
package com.quatetix.mscope.ehpclient.data.site;

public interface RemoteSiteStatus {

	final static int STATUS_OK = 0;

	final static int STATUS_INVALID_URL = 1;

	final static int STATUS_UNREACHEABLE = 2;

	final static int STATUS_INSUFICIENT_ACCESS = 3;

	final static int STATUS_UNKNOWN_SITENAME = 4;

	final static int STATUS_AUTHENTICATION_ERROR = 5;
	
	final static int STATUS_NOT_FOUND = 6;

	final static int STATUS_MASTER_DOESNT_MATCH = 7;

}
