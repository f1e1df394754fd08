package org.dcm4che2.net;

import java.io.IOException;

import org.dcm4che2.data.DicomObject;

/**
 * Stand-in for dcm4che2's DicomServiceException, which no registry serves; written from the
 * project's calls: a failed DIMSE request, with the status to answer it with.
 */
public class DicomServiceException extends IOException {

    private static final long serialVersionUID = 1L;

    private final transient DicomObject request;
    private final int status;

    public DicomServiceException(DicomObject request, int status, String message) {
        super(message);
        this.request = request;
        this.status = status;
    }

    public DicomObject getRequest() {
        return request;
    }

    public int getStatus() {
        return status;
    }
}
