package org.dcm4che2.net.service;

import java.io.IOException;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.DicomServiceException;
import org.dcm4che2.net.PDVInputStream;
import org.dcm4che2.net.Status;

/**
 * Stand-in for dcm4che2's StorageService, which no registry serves; written from the project's
 * calls. A receiver (the PACS client's MyDcmRcv, on the stand-in Association) hands each storage
 * request (C-STORE) to cstore, which lets the subclass's onCStoreRQ take the data set and answers
 * with a status.
 */
public class StorageService {

    private final String[] sopClasses;

    public StorageService(String[] sopClasses) {
        this.sopClasses = sopClasses.clone();
    }

    public String[] getSopClasses() {
        return sopClasses.clone();
    }

    /** Handles one storage request; returns the response (Status 0 on success). */
    public DicomObject cstore(Association as, int pcid, DicomObject rq, PDVInputStream dataStream, String tsuid)
            throws IOException {
        BasicDicomObject rsp = new BasicDicomObject();
        rsp.putString(Tag.AffectedSOPClassUID, "UI", rq.getString(Tag.AffectedSOPClassUID));
        rsp.putString(Tag.AffectedSOPInstanceUID, "UI", rq.getString(Tag.AffectedSOPInstanceUID));
        int status = Status.Success;
        try {
            onCStoreRQ(as, pcid, rq, dataStream, tsuid, rsp);
        } catch (DicomServiceException e) {
            status = e.getStatus();
        }
        rsp.putInt(Tag.Status, "US", status);
        return rsp;
    }

    protected void onCStoreRQ(Association as, int pcid, DicomObject rq, PDVInputStream dataStream, String tsuid,
            DicomObject rsp) throws IOException {
    }
}
