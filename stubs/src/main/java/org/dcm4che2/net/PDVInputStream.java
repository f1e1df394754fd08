package org.dcm4che2.net;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for dcm4che2's PDVInputStream, which no registry serves; written from the project's
 * calls. The data set of a message that the stand-in Association has read, as a plain stream (in
 * explicit VR little endian), which copyTo passes on.
 */
public class PDVInputStream extends FilterInputStream {

    public PDVInputStream(InputStream in) {
        super(in);
    }

    /** Copies the rest of the data set to out. */
    public void copyTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
    }
}
