package com.quatetix.mscope.emapiclient.pacs;

import java.io.IOException;
import java.net.ServerSocket;

import org.apache.log4j.Logger;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.service.StorageService;

/**
 * Storage receiver (C-STORE SCP): while started, listens on 127.0.0.1 at its port under its AE
 * title and hands each instance sent to it to its storage service.
 */
public class MyDcmRcv {

	private static final Logger LOGGER = Logger.getLogger(MyDcmRcv.class);

	/** The storage SOP classes accepted: secondary capture and the VL microscopy images. */
	public static final String[] CUIDS = {
			"1.2.840.10008.5.1.4.1.1.7",
			"1.2.840.10008.5.1.4.1.1.77.1.2",
			"1.2.840.10008.5.1.4.1.1.77.1.3",
			"1.2.840.10008.5.1.4.1.1.77.1.6" };

	private String aeTitle;
	private final String hostname = "127.0.0.1";
	private int port;
	private StorageService storageService;
	private ServerSocket server;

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

	/** Nothing to set up: the network layer used here (org.dcm4che2.net) negotiates no transfer capabilities. */
	public void initTransferCapability() {
	}

	public void start() throws IOException {
		server = Association.listen(hostname, port, aeTitle, (as, rq) -> as.send(
				storageService.cstore(as, 1, rq, as.readData(), Association.TRANSFER_SYNTAX), null));
	}

	public void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
			LOGGER.warn("closing the receiver: " + e.getMessage());
		}
		server = null;
	}
}
