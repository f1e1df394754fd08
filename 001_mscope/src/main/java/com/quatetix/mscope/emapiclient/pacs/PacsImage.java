/*
 * Holds one DICOM instance found by a query or received by a store. Its UIDs and numbers are
 * copied out of the DicomObject at construction, raw file bytes exist only for received images,
 * and a decoded BufferedImage can be attached later. toString gives either the instance's provider
 * URL or a fetchImage URL built from the server reference and UIDs, using the parameter names
 * PacsRequest reads. Images sort by instance number.
 */
package com.quatetix.mscope.emapiclient.pacs;

import com.quatetix.mscope.common.media.StringUtils;

import java.awt.image.BufferedImage;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

public class PacsImage implements Comparable<PacsImage> {
	private String alternateUrl;
	private String serverUrl;
	private String studyUID;
	private String seriesInstanceUID;
	private String instanceUID;
	private int instanceNumber;
	private int seriesNumber;

	private DicomObject dicomObject;
	private byte[] actualImage;
	/**
	 * Null until setBufferedImage is called, and getWidth and getHeight need it to be set.
	 */
	private BufferedImage image;

	public PacsImage(String serverUrl, DicomObject data) {
		this.serverUrl = serverUrl;
		dicomObject = data;
		// (0028,7FE0) Pixel Data Provider URL
		alternateUrl = data.getString(0x00287FE0);
		studyUID = data.getString(Tag.StudyInstanceUID);
		seriesInstanceUID = data.getString(Tag.SeriesInstanceUID);
		instanceUID = data.getString(Tag.SOPInstanceUID);
		// When SOPInstanceUID is absent, the affected SOP instance UID is used instead;
		// PacsConnection keys its cache by this value.
		if (instanceUID == null) {
			instanceUID = data.getString(Tag.AffectedSOPInstanceUID);
		}
		instanceNumber = data.getInt(Tag.InstanceNumber);
		seriesNumber = data.getInt(Tag.SeriesNumber);
	}

	public PacsImage(String serverUrl, DicomObject dicomObject, byte[] actualImage) {
 		this(serverUrl, dicomObject);
		this.actualImage = actualImage;
	}

	public String getAlternateUrl() {
		return alternateUrl;
	}

	public void setAlternateUrl(String alternateUrl) {
		this.alternateUrl = alternateUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getStudyUID() {
		return studyUID;
	}

	public String getSeriesInstanceUID() {
		return seriesInstanceUID;
	}

	public String getInstanceUID() {
		return instanceUID;
	}
	
	public int getInstanceNumber() {
		return instanceNumber;
	}

	public int getSeriesNumber() {
		return seriesNumber;
	}

	public DicomObject getDicomObject() {
		return dicomObject;
	}

	public void setDicomObject(DicomObject dicomObject) {
		this.dicomObject = dicomObject;
	}

	public boolean hasActualImage() {
		return actualImage != null;
	}

	public byte[] getActualImage() {
		return actualImage;
	}

	public void setBufferedImage(BufferedImage image) {
		this.image = image;
	}
	
	public BufferedImage getBufferedImage() {
		return image;
	}
	
	public int getWidth() {
		return image.getWidth();
	}
	
	public int getHeight() {
		return image.getHeight();
	}

	@Override
	public String toString() {
		if (!StringUtils.isEmpty(alternateUrl)) {
			return alternateUrl;
		} else {
			// With no provider URL this builds, for example,
			// <server>/fetchImage?StudyIUID=1.2&SeriesInstanceUID=1.2.3&InstanceUID=1.2.3.4. The
			// study part is left out when the study UID is null, and values are appended as they
			// are.
			StringBuilder sb = new StringBuilder(serverUrl);
			sb.append("/fetchImage?");
			if (studyUID != null) {
				sb.append(PacsRequest.QUERY_STUDY_IUID).append('=').append(studyUID).append('&');
			}
			sb.append(PacsRequest.QUERY_SERIES_IUID).append('=').append(seriesInstanceUID).append('&');
			sb.append(PacsRequest.QUERY_INSTANCE_UID).append('=').append(instanceUID);
			return sb.toString();
		}
	}

	/**
	 * Gives the same parameter string as toString's fallback, without the server and path.
	 */
	public String toParams() {
		StringBuilder sb = new StringBuilder();
		if (studyUID != null) {
			sb.append(PacsRequest.QUERY_STUDY_IUID).append('=').append(studyUID).append('&');
		}
		sb.append(PacsRequest.QUERY_SERIES_IUID).append('=').append(seriesInstanceUID).append('&');
		sb.append(PacsRequest.QUERY_INSTANCE_UID).append('=').append(instanceUID);
		return sb.toString();
	}

	@Override
	public int compareTo(PacsImage o) {
		return new Integer(instanceNumber).compareTo(o.instanceNumber);
	}
}
