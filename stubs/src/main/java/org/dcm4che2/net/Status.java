package org.dcm4che2.net;

/**
 * Stand-in for dcm4che2's Status, which no registry serves; written from the project's calls.
 * DIMSE status codes (DICOM PS3.7).
 */
public class Status {

    public static final int Success = 0x0000;
    public static final int ProcessingFailure = 0x0110;
    public static final int MoveDestinationUnknown = 0xA801;
    public static final int Pending = 0xFF00;

    private Status() {
    }
}
