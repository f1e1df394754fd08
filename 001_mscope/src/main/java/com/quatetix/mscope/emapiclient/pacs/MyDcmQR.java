/*
 * Stand-in: the project's query/retrieve client (C-FIND, C-MOVE) was built on dcm4che2's network
 * layer, which no registry serves and stubs/ does not replace. This class keeps the connection
 * settings and the query keys its caller sets; opening an association fails with an IOException
 * that says so.
 */
package com.quatetix.mscope.emapiclient.pacs;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.ConfigurationException;

public class MyDcmQR {

	/** The query/retrieve levels of DICOM. */
	public enum QueryRetrieveLevel {
		PATIENT, STUDY, SERIES, IMAGE
	}

	private String calledAET;
	private String remoteHost;
	private int remotePort;
	private String calling;
	private String moveDest;
	private QueryRetrieveLevel queryLevel = QueryRetrieveLevel.STUDY;
	private final Map<String, String> keys = new LinkedHashMap<String, String>();

	public void setCalledAET(String calledAET) {
		this.calledAET = calledAET;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setPackPDV(boolean packPDV) {
	}

	public void setTcpNoDelay(boolean tcpNoDelay) {
	}

	public void setMaxOpsInvoked(int maxOpsInvoked) {
	}

	public void configureTransferCapability(boolean ivrleOnly) {
	}

	public void setQueryLevel(QueryRetrieveLevel queryLevel) {
		this.queryLevel = queryLevel;
	}

	public void setMoveDest(String moveDest) {
		this.moveDest = moveDest;
	}

	/** Adds a matching key (or, with a null value, a return key). */
	public void addKey(int tag, String value) {
		keys.put(Integer.toHexString(tag), value);
	}

	public void addKey(int[] tagPath, String value) {
		StringBuilder path = new StringBuilder();
		for (int tag : tagPath) {
			path.append(path.length() == 0 ? "" : "/").append(Integer.toHexString(tag));
		}
		keys.put(path.toString(), value);
	}

	/** Drops the keys of the previous query. */
	public void newQuery() {
		keys.clear();
	}

	public void open() throws IOException, ConfigurationException, InterruptedException {
		throw new IOException("No DICOM network layer in this build: cannot associate " + calling + " with "
				+ calledAET + "@" + remoteHost + ":" + remotePort);
	}

	public void close() throws InterruptedException {
	}

	/** Without an association there is nothing to query. */
	public List<DicomObject> query() throws IOException, InterruptedException {
		throw new IOException("Not connected: " + queryLevel + " query " + keys);
	}

	public void move() throws IOException, InterruptedException {
		throw new IOException("Not connected: " + queryLevel + " move " + keys + " to " + moveDest);
	}
}
