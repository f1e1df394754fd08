/*
 * Carries a file together with whether it was opened or closed, both fixed at construction, since
 * the class has no setters.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import java.io.File;

public class VirtualImagePoolEvent {
    private File descriptiveFile;
    private EVENT_TYPE type;

    public static enum EVENT_TYPE {
        FILE_OPENED,
        FILE_CLOSED
    }

    public VirtualImagePoolEvent(File descriptiveFile, EVENT_TYPE type) {
        this.descriptiveFile = descriptiveFile;
        this.type = type;
    }

    public File getDescriptiveFile() {
        return descriptiveFile;
    }

    public EVENT_TYPE getType() {
        return type;
    }


}
