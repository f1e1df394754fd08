/*
 * Describes the queue request service. The constructor registers the name and the implementation
 * class held in QUEUE_SERVICE_IMPL_CLASS, and the constants give keys for the on-disk queue path
 * and auto start.
 */
package com.quatetix.mscope.common.configuration.framework.service.impl;

import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;

public class QueueRequestServiceMetaData extends ServiceMetaData {

	public static final String QUEUE_REQUEST_SERVICE = "QueueRequestService";
	public static final String QUEUE_REQUEST_PATH_ON_DISK = "QueuePathOnDisk";
	public static final String QUEUE_REQUEST_ENABLED = "AutoStartEnabled";
	
	public static final String QUEUE_SERVICE_IMPL_CLASS = "com.quatetix.mscope.emapi.service.queuerequest.impl.QueueRequestServiceImpl";
	
	public QueueRequestServiceMetaData() {
		setName(QUEUE_REQUEST_SERVICE);
		setClassname(QUEUE_SERVICE_IMPL_CLASS);
	}

}
