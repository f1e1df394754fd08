package org.dcm4che2.io;

/**
 * Stand-in for dcm4che2's StopTagInputHandler, which no registry serves; written from the
 * project's calls. Set on a DicomInputStream, it ends reading of the data set at the first
 * top-level element whose tag is the stop tag or above, before its value.
 */
public class StopTagInputHandler {

    final int stopTag;

    public StopTagInputHandler(int stopTag) {
        this.stopTag = stopTag;
    }
}
