/*
 * Stand-in: the project's storage receiver (C-STORE SCP) was built on dcm4che2's network layer,
 * which no registry serves and stubs/ does not replace. This class keeps the settings its caller
 * sets and the storage service that received instances go to; it listens on no port.
 */
package com.quatetix.mscope.emapiclient.pacs;

import java.io.IOException;

import org.dcm4che2.net.service.StorageService;

public class MyDcmRcv {

	/** The storage SOP classes accepted: secondary capture and the VL microscopy images. */
	public static final String[] CUIDS = {
			"1.2.840.10008.5.1.4.1.1.7",
			"1.2.840.10008.5.1.4.1.1.77.1.2",
			"1.2.840.10008.5.1.4.1.1.77.1.3",
			"1.2.840.10008.5.1.4.1.1.77.1.6" };

	private String aeTitle;
	private String hostname;
	private int port;
	private StorageService storageService;

	public void setAEtitle(String aeTitle) {
		this.aeTitle = aeTitle;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public String getHostname() {
		return hostname;
	}

	public void setStorageService(StorageService storageService) {
		this.storageService = storageService;
	}

	public void initTransferCapability() {
	}

	public void start() throws IOException {
	}

	public void stop() {
	}
}
