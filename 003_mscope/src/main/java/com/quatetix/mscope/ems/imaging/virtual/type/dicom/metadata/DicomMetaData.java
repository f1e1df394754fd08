/*
 * Serializable DICOM metadata that can derive the name of its metadata file.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import java.io.File;
import java.io.Serializable;

public interface DicomMetaData extends Serializable {
    File generateMetaDataFilename();
}
