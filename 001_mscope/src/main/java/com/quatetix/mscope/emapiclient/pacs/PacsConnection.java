/*
 * Queries a remote DICOM archive through a MyDcmQR client and can also act as a storage service
 * that receives images. Each query method sets a level and keys on the shared qr, then
 * executeQuery connects, runs the query and always disconnects. fetchImage sends a move request
 * that names the local AE title as destination. The archive pushes the image back through rcv,
 * which calls onCStoreRQ, and the image is then read from a small static cache shared by all
 * connections. Keys set on qr by one call are what its next query sends.
 */
package com.quatetix.mscope.emapiclient.pacs;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.DicomOutputStream;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.ConfigurationException;
import org.dcm4che2.net.DicomServiceException;
import org.dcm4che2.net.PDVInputStream;
import org.dcm4che2.net.Status;
import org.dcm4che2.net.service.StorageService;

public class PacsConnection extends StorageService {

	private static final Logger LOGGER = Logger.getLogger(PacsConnection.class);

	/**
	 * Holds images delivered by onCStoreRQ, keyed by instance UID, in insertion order so the first
	 * key is always the oldest. It is shared by every connection and read back by fetchImage.
	 */
	private static final Map<String, PacsImage> IMAGE_CACHE = Collections.synchronizedMap(new LinkedHashMap<String, PacsImage>());

	private final PacsURL url;
	/**
	 * Set only when receiveCapability is true. It then takes its AE title and port from the URL's
	 * local part, so the URL must have one.
	 */
	protected final MyDcmRcv rcv;
	protected final MyDcmQR qr;

	public PacsConnection(PacsURL url, boolean receiveCapability) {
		super(MyDcmRcv.CUIDS);

		this.url = url;

		qr = new MyDcmQR();
		qr.setCalledAET(url.getAETitle());
		qr.setRemoteHost(url.getHost());
		qr.setRemotePort(url.getPort());
		if (receiveCapability) {
			rcv = new MyDcmRcv();
			rcv.setStorageService(this);
			rcv.setAEtitle(url.getLocalAETitle());
			rcv.setPort(url.getLocalPort());
			rcv.initTransferCapability();
		} else {
			rcv = null;
		}
	}

	protected void connect() throws IOException, ConfigurationException, InterruptedException {
		try {
			if (url.hasLocal()) {
				qr.setCalling(url.getLocalAETitle());
			}
			qr.setPackPDV(true);
			qr.setTcpNoDelay(true);
			qr.setMaxOpsInvoked(1);
			qr.configureTransferCapability(false);
			long t1 = System.currentTimeMillis();
			qr.open();
			long t2 = System.currentTimeMillis();
			// Integer division reports whole seconds, so 1500 ms is logged as "Connected in 1s".
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Connected in " + (t2 - t1) / 1000 + "s");
		} catch (IOException ioe) {
			// The exception is rethrown after logging, which is what lets LockablePacsConnection
			// release its lock on a failed connect.
			LOGGER.warn("Error connecting to \"" + url + "\":  " + ioe.getMessage());
			throw ioe;
		}
	}

	/**
	 * An interruption while closing is logged and swallowed, so disconnect throws no checked
	 * exception and can sit in finally blocks.
	 */
	protected void disconnect() {
		try {
			qr.close();
		} catch (InterruptedException e) {
			LOGGER.error("closing connection: ", e);
		}
	}

	/**
	 * Starts the receiver, if there is one; that receiver is what calls onCStoreRQ for images
	 * pushed back after fetchImage's move.
	 */
	public void start() throws IOException {
		if (rcv != null)
			rcv.start();
	}

	public void stop() {
		if (rcv != null)
			rcv.stop();
	}

	/**
	 * Always disconnects after querying. A query exception is logged and not rethrown, and the
	 * method then returns an empty list.
	 */
	private List<DicomObject> executeQuery() throws IOException, ConfigurationException, InterruptedException {
		List<DicomObject> result = new ArrayList<DicomObject>();

		connect();
		try {
			result = qr.query();
		} catch (Exception e) {
			LOGGER.error("ERROR: Failed to query:", e);
		} finally {
			disconnect();
		}

		return result;
	}

	public List<PacsPatient> queryPatient(String patientID) throws IOException, ConfigurationException,
			InterruptedException {
		List<PacsPatient> patients = new ArrayList<PacsPatient>();

		qr.setQueryLevel(MyDcmQR.QueryRetrieveLevel.PATIENT);
		// Matches at PATIENT level on the given ID, and each result row becomes a PacsPatient.
		qr.addKey(Tag.toTagPath("PatientID"), patientID);

		List<DicomObject> result = executeQuery();
		for (DicomObject data : result) {
			PacsPatient patient = new PacsPatient(data);
			patients.add(patient);
		}

		return patients;
	}

	public List<PacsStudy> queryStudy(long id) throws IOException, ConfigurationException, InterruptedException {
		List<PacsStudy> studies = new ArrayList<PacsStudy>();

		qr.setQueryLevel(MyDcmQR.QueryRetrieveLevel.STUDY);
		// The numeric ID is matched as its decimal text, so 42 becomes "42".
		qr.addKey(Tag.toTagPath("StudyID"), id + "");

		List<DicomObject> result = executeQuery();
		for (DicomObject data : result) {
			PacsStudy study = new PacsStudy(data);
			studies.add(study);
		}

		return studies;
	}

	public List<PacsSerie> listSeriesForStudy(PacsRequest request)
			throws IOException, ConfigurationException, InterruptedException {
		List<PacsSerie> series = new ArrayList<PacsSerie>();

		qr.setQueryLevel(MyDcmQR.QueryRetrieveLevel.SERIES);
		// An empty attribute list adds no extra return keys beyond the fixed UIDs.
		fillQueryCriterias(request, new ArrayList<String>());

		List<DicomObject> result = executeQuery();
		for (DicomObject data : result) {
			PacsSerie serie = new PacsSerie(data);
			series.add(serie);
		}

		return series;
	}

	/**
	 * Only parameters present in the request become matching keys. StudyInstanceUID is added with
	 * no value unless the request has one, so it is then matched rather than only returned.
	 * SeriesInstanceUID is always added, even when the request has none.
	 */
	private void fillQueryCriterias(PacsRequest request, List<String> dicomAttributes) {
		if (request.isPatientIDSet()) {
			qr.addKey(Tag.toTagPath("PatientID"), request.getPatientID());
		}
		if (request.isAccessionNumberSet()) {
			qr.addKey(Tag.toTagPath("AccessionNumber"), request.getAccessionNumber());
		}
		if (request.isStudyIDSet()) {
			qr.addKey(Tag.toTagPath("StudyID"), request.getStudyID());
		}
		qr.addKey(Tag.StudyInstanceUID, request.isStudyIUIDSet() ? request.getStudyIUID() : null);
		qr.addKey(Tag.SeriesInstanceUID, request.getSeriesInstanceUID());

		// Extra names are requested as return keys. Spaces are stripped first, so "Patient Name"
		// resolves as "PatientName", and an unknown name is logged and skipped.
		for (String dicomAttribute : dicomAttributes) {
			try {
				qr.addKey(Tag.toTag(dicomAttribute.replaceAll(" ", "")), null);
			} catch (IllegalArgumentException iaex) {
				LOGGER.warn("Bad dicom attribute name: " + dicomAttribute);
			}
		}
	}

	public List<PacsImage> queryImages(PacsRequest request, List<String> dicomAttributes) throws IOException,
			ConfigurationException, InterruptedException {

		qr.setQueryLevel(MyDcmQR.QueryRetrieveLevel.IMAGE);
		fillQueryCriterias(request, dicomAttributes);

		List<DicomObject> result = executeQuery();
		List<PacsImage> images = new ArrayList<PacsImage>();
		for (DicomObject data : result) {
			// Each image keeps this server's reference so its toString can build a fetch URL back
			// here.
			PacsImage image = new PacsImage(url.getRef(), data);
			images.add(image);
		}

		return images;
	}
	
	public PacsImage fetchImage(String studyUID, String seriesInstanceUID, String instanceUID) throws IOException, ConfigurationException,
			InterruptedException {
		// A cache hit returns without contacting the archive; a miss issues a move and then reads
		// the cache again.
		PacsImage image = IMAGE_CACHE.get(instanceUID);
		if (image == null) {
			qr.newQuery();
			qr.setQueryLevel(MyDcmQR.QueryRetrieveLevel.IMAGE);
			if (studyUID != null) {
				qr.addKey(Tag.toTagPath("StudyInstanceUID"), studyUID);
			}
			// Appending "" turns a null UID into the text "null" instead of passing null.
			qr.addKey(Tag.toTagPath("SeriesInstanceUID"), seriesInstanceUID + "");
			qr.addKey(Tag.toTagPath("SOPInstanceUID"), instanceUID + "");
			// The archive delivers the image to the local AE title, where onCStoreRQ caches it. If
			// no store arrived, or the entry was already evicted, null is returned.
			qr.setMoveDest(url.getLocalAETitle());
			connect();
			try {
				qr.move();
			} finally {
				disconnect();
			}
			image = IMAGE_CACHE.get(instanceUID);
		}
		return image;
	}

	protected void onCStoreRQ(Association as, int pcid, DicomObject rq, PDVInputStream dataStream, String tsuid,
			DicomObject rsp) throws IOException {
		// Writes file meta information plus the received dataset into memory as a complete DICOM
		// file, then parses it back so the PacsImage gets both the raw bytes and the parsed
		// object.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			String cuid = rq.getString(Tag.AffectedSOPClassUID);
			String iuid = rq.getString(Tag.AffectedSOPInstanceUID);
			BasicDicomObject fmi = new BasicDicomObject();
			fmi.initFileMetaInformation(cuid, iuid, tsuid);
			OutputStream bos = new BufferedOutputStream(bytes);
			DicomOutputStream dos = new DicomOutputStream(bos);
			dos.writeFileMetaInformation(fmi);
			dataStream.copyTo(dos);
			// Closing flushes the buffered stream; without it, toByteArray could miss the tail of
			// the data.
			dos.close();
		} catch (IOException e) {
			// A write failure goes back to the sender as a processing-failure status.
			throw new DicomServiceException(rq, Status.ProcessingFailure, e.getMessage());
		}
		byte[] rawDicomResponse = bytes.toByteArray();

		InputStream byteArrayInputStream = null;
		DicomInputStream inputStream = null;
		DicomObject responseDicomObject = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(rawDicomResponse);
			inputStream = new DicomInputStream(byteArrayInputStream);
			responseDicomObject = inputStream.readDicomObject();

		} finally {
			if (inputStream != null)
				inputStream.close();
			if (byteArrayInputStream != null)
				byteArrayInputStream.close();
		}

		PacsImage image = new PacsImage(url.getRef(), responseDicomObject, rawDicomResponse);

		synchronized (IMAGE_CACHE) {
			// Keeps at most three entries: with three present, the oldest key is dropped before
			// adding, so A,B,C plus D leaves B,C,D.
			if (IMAGE_CACHE.size() > 2) {
				String key = IMAGE_CACHE.keySet().iterator().next();
				IMAGE_CACHE.remove(key);
			}
			IMAGE_CACHE.put(image.getInstanceUID(), image);
		}
	}

}
