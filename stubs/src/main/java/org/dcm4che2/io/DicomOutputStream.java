package org.dcm4che2.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

/**
 * Stand-in for dcm4che2's DicomOutputStream, which no registry serves; written from the project's
 * calls. Writes the Part-10 header (128-byte preamble, "DICM" and the file meta information in
 * explicit VR little endian, with its group length); the data set then follows as bytes written to
 * this stream.
 */
public class DicomOutputStream extends FilterOutputStream {

    public DicomOutputStream(OutputStream out) {
        super(out);
    }

    public void writeFileMetaInformation(DicomObject fmi) throws IOException {
        ByteArrayOutputStream group = new ByteArrayOutputStream();
        for (Iterator<DicomElement> it = fmi.iterator(); it.hasNext();) {
            DicomElement element = it.next();
            if ((element.tag() >>> 16) == 0x0002 && element.tag() != Tag.FileMetaInformationGroupLength) {
                writeElement(group, element.tag(), element.vr(), element.getBytes());
            }
        }
        out.write(new byte[128]);
        out.write(new byte[] { 'D', 'I', 'C', 'M' });
        int length = group.size();
        writeElement(out, Tag.FileMetaInformationGroupLength, "UL",
                new byte[] { (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24) });
        group.writeTo(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    private static void writeElement(OutputStream out, int tag, String vr, byte[] value) throws IOException {
        writeShort(out, tag >>> 16);
        writeShort(out, tag & 0xFFFF);
        out.write(vr.charAt(0));
        out.write(vr.charAt(1));
        if ("OB".equals(vr) || "OW".equals(vr) || "UN".equals(vr) || "UT".equals(vr) || "SQ".equals(vr)) {
            writeShort(out, 0);
            writeShort(out, value.length);
            writeShort(out, value.length >>> 16);
        } else {
            writeShort(out, value.length);
        }
        out.write(value);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >>> 8) & 0xFF);
    }
}
