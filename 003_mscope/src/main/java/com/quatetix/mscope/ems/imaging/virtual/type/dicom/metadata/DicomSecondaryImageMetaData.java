package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import com.quatetix.mscope.common.media.SubImageType;

import java.io.File;

/**
 * A label or macro image of a DICOM slide: its type and the DICOM file that holds it. A bean, so
 * that it is written to and read from the JSON index with the rest of the slide's metadata.
 */
public class DicomSecondaryImageMetaData {

    private SubImageType type;
    private File file;

    public DicomSecondaryImageMetaData() {
    }

    public DicomSecondaryImageMetaData(SubImageType type, File file) {
        this.type = type;
        this.file = file;
    }

    public SubImageType getType() {
        return type;
    }

    public void setType(SubImageType type) {
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
