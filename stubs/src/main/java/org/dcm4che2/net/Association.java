package org.dcm4che2.net;

/**
 * Stand-in for dcm4che2's Association, which no registry serves; written from the project's calls.
 * DICOM networking is not replaced: this only names the association a storage request came in on,
 * so that the PACS client's code runs.
 */
public class Association {
}
