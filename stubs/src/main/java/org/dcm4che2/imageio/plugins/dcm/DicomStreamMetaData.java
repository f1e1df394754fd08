package org.dcm4che2.imageio.plugins.dcm;

import javax.imageio.metadata.IIOMetadata;

import org.dcm4che2.data.DicomObject;
import org.w3c.dom.Node;

/**
 * Stand-in for dcm4che2's DicomStreamMetaData, which no registry serves; written from the
 * project's calls. The stream metadata of the DICOM image reader: the header read from the file
 * (file meta information and data set up to the pixel data). It offers no metadata tree.
 */
public class DicomStreamMetaData extends IIOMetadata {

    private final DicomObject dicomObject;

    public DicomStreamMetaData(DicomObject dicomObject) {
        this.dicomObject = dicomObject;
    }

    public DicomObject getDicomObject() {
        return dicomObject;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public Node getAsTree(String formatName) {
        throw new IllegalArgumentException("No metadata format: " + formatName);
    }

    @Override
    public void mergeTree(String formatName, Node root) {
        throw new IllegalStateException("Read only");
    }

    @Override
    public void reset() {
        throw new IllegalStateException("Read only");
    }
}
