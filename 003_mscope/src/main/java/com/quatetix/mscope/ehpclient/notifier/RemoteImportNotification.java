/*
 * Single-method contract that hands a site name, an ImportLogNotifier and a user id to an
 * implementation, which may throw any Exception.
 */
package com.quatetix.mscope.ehpclient.notifier;

public interface RemoteImportNotification {
	
	public void notifyImport(String siteName, ImportLogNotifier notifier, int userId) throws Exception;	

}
