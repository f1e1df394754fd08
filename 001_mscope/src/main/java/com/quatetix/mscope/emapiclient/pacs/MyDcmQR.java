package com.quatetix.mscope.emapiclient.pacs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.ElementDictionary;
import org.dcm4che2.data.Tag;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.ConfigurationException;
import org.dcm4che2.net.Status;

/**
 * Query/retrieve client (C-FIND and C-MOVE SCU): opens an association from its calling AE title to
 * the called AE at host:port, sends its keys at its query level and closes. The keys stay from one
 * query to the next until newQuery.
 */
public class MyDcmQR {

	/** The query/retrieve levels of DICOM, with the attributes that answers at that level return. */
	public enum QueryRetrieveLevel {
		PATIENT(Tag.PatientName, Tag.PatientID, Tag.PatientBirthDate, Tag.PatientSex),
		STUDY(Tag.StudyDate, Tag.StudyTime, Tag.AccessionNumber, Tag.StudyID, Tag.StudyInstanceUID,
				Tag.NumberOfStudyRelatedSeries, Tag.NumberOfStudyRelatedInstances),
		SERIES(Tag.Modality, Tag.SeriesNumber, Tag.SeriesInstanceUID),
		IMAGE(Tag.InstanceNumber, Tag.SOPClassUID, Tag.SOPInstanceUID);

		private final int[] returnKeys;

		private QueryRetrieveLevel(int... returnKeys) {
			this.returnKeys = returnKeys;
		}
	}

	private String calledAET;
	private String remoteHost;
	private int remotePort;
	private String calling = "DCMQR";
	private String moveDest;
	private BasicDicomObject keys = new BasicDicomObject();
	private Association association;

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

	// PDV packing, TCP_NODELAY, asynchronous operations and transfer syntaxes belong to the DICOM
	// upper layer, which the network layer used here (org.dcm4che2.net) has not: no effect.

	public void setPackPDV(boolean packPDV) {
	}

	public void setTcpNoDelay(boolean tcpNoDelay) {
	}

	public void setMaxOpsInvoked(int maxOpsInvoked) {
	}

	public void configureTransferCapability(boolean ivrleOnly) {
	}

	/** Sets the level and adds its return keys. */
	public void setQueryLevel(QueryRetrieveLevel queryLevel) {
		keys.putString(Tag.QueryRetrieveLevel, "CS", queryLevel.name());
		for (int tag : queryLevel.returnKeys) {
			addKey(tag, null);
		}
	}

	public void setMoveDest(String moveDest) {
		this.moveDest = moveDest;
	}

	/** Adds a matching key (or, with a null value, a return key). */
	public void addKey(int tag, String value) {
		keys.putString(tag, ElementDictionary.vrOf(tag), value);
	}

	/** Adds a key given by a path of one tag (keys in sequences are not asked for). */
	public void addKey(int[] tagPath, String value) {
		if (tagPath.length != 1) {
			throw new IllegalArgumentException("Not a key of the data set itself: " + tagPath.length + " tags");
		}
		addKey(tagPath[0], value);
	}

	/** Drops the keys of the previous query. */
	public void newQuery() {
		keys = new BasicDicomObject();
	}

	public void open() throws IOException, ConfigurationException, InterruptedException {
		association = Association.connect(remoteHost, remotePort, calling, calledAET);
	}

	public void close() throws InterruptedException {
		if (association != null) {
			association.release();
			association = null;
		}
	}

	/** Returns the data sets that answer a C-FIND of the keys. */
	public List<DicomObject> query() throws IOException, InterruptedException {
		return send(Association.command(Tag.CommandField, Association.C_FIND_RQ));
	}

	/** Has the instances that match the keys sent to the move destination (C-MOVE). */
	public void move() throws IOException, InterruptedException {
		BasicDicomObject rq = Association.command(Tag.CommandField, Association.C_MOVE_RQ);
		rq.putString(Tag.MoveDestination, "AE", moveDest);
		send(rq);
	}

	/** Sends the request with the keys; returns the data sets of the pending answers. */
	private List<DicomObject> send(BasicDicomObject rq) throws IOException {
		association.send(rq, keys);
		List<DicomObject> answers = new ArrayList<DicomObject>();
		DicomObject rsp;
		while ((rsp = association.readCommand()).getInt(Tag.Status) == Status.Pending) {
			answers.add(association.readDataset());
		}
		association.readDataset();
		int status = rsp.getInt(Tag.Status);
		if (status != Status.Success) {
			throw new IOException(calledAET + " answered status " + Integer.toHexString(status));
		}
		return answers;
	}
}
