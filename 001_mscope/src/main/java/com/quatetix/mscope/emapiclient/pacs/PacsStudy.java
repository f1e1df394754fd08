/*
 * Copies a study query result's date, time, accession number and ID as text, and its related
 * series and instance counts, into package-visible fields.
 */
package com.quatetix.mscope.emapiclient.pacs;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

public class PacsStudy {

	String studyDate;
	String studyTime;
	String accessionNumber;
	String studyId;
	long countSeries, countInstances;

	public PacsStudy(DicomObject data) {
		
		studyDate = data.getString(Tag.StudyDate);
		studyTime = data.getString(Tag.StudyTime);
		accessionNumber = data.getString(Tag.AccessionNumber);
		studyId = data.getString(Tag.StudyID);

		countSeries = data.getInt(Tag.NumberOfStudyRelatedSeries);
		countInstances = data.getInt(Tag.NumberOfStudyRelatedInstances);

	}
}
