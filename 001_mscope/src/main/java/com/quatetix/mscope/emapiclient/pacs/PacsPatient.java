/*
 * Builds a patient summary by walking every element of a query result and keeping the name, ID,
 * birth date and sex as strings. Any other tag is ignored, and a field whose tag is absent stays
 * null. The study, series and instance counts are not filled from the data.
 */
package com.quatetix.mscope.emapiclient.pacs;

import java.util.Iterator;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.util.TagUtils;

public class PacsPatient {

	private String name = null;
	private String id = null;
	private String dob = null;
	private String gender = null;

	private long countStudies;
	private long countSeries;
	private long countInstances;

	public PacsPatient(DicomObject data) {
		Iterator iterator = data.iterator();
		DicomElement element;

		while (iterator.hasNext()) {
			element = (DicomElement) iterator.next();
			TagUtils.toString(element.tag());

			switch (element.tag()) {
			case Tag.PatientName:
				name = element.getString(null, false);
				break;
			case Tag.PatientID:
				id = element.getString(null, false);
				break;
			case Tag.PatientBirthDate:
				dob = element.getString(null, false);
				break;
			case Tag.PatientSex:
				gender = element.getString(null, false);
				break;
			}
		}
	}
}
