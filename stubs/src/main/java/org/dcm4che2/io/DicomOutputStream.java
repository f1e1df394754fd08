package org.dcm4che2.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

/**
 * Stand-in for dcm4che2's DicomOutputStream, which no registry serves; written from the project's
 * calls. Writes the Part-10 header (128-byte preamble, "DICM" and the file meta information in
 * explicit VR little endian, with its group length); the data set then follows as bytes written to
 * this stream, or as the elements of a DicomObject (writeDataset, also for the commands of the
 * stand-in network layer, org.dcm4che2.net).
 */
public class DicomOutputStream extends FilterOutputStream {

    private static final int ITEM = 0xFFFEE000;
    private static final int ITEM_DELIMITATION = 0xFFFEE00D;
    private static final int SEQUENCE_DELIMITATION = 0xFFFEE0DD;
    private static final List<String> LONG_LENGTH_VRS =
            Arrays.asList("OB", "OW", "OF", "OD", "OL", "OV", "SQ", "UT", "UN", "UC", "UR", "SV", "UV");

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

    /**
     * Writes the elements of a data set or command (not the file meta information) in explicit VR
     * little endian; sequences and encapsulated pixel data with undefined lengths.
     */
    public void writeDataset(DicomObject dataset) throws IOException {
        for (Iterator<DicomElement> it = dataset.iterator(); it.hasNext();) {
            DicomElement element = it.next();
            if ((element.tag() >>> 16) == 0x0002) {
                continue;
            }
            if (!element.hasItems()) {
                writeElement(out, element.tag(), element.vr(), element.getBytes());
                continue;
            }
            writeHeader(out, element.tag(), element.vr(), -1);
            for (int i = 0; i < element.countItems(); i++) {
                if (element.hasDicomObjects()) {
                    writeHeader(out, ITEM, null, -1);
                    writeDataset(element.getDicomObject(i));
                    writeHeader(out, ITEM_DELIMITATION, null, 0);
                } else {
                    writeElement(out, ITEM, null, element.getFragment(i));
                }
            }
            writeHeader(out, SEQUENCE_DELIMITATION, null, 0);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    private static void writeElement(OutputStream out, int tag, String vr, byte[] value) throws IOException {
        writeHeader(out, tag, vr, value.length);
        out.write(value);
    }

    /** The tag, the VR (none for items and delimiters) and the length (-1: undefined). */
    private static void writeHeader(OutputStream out, int tag, String vr, int length) throws IOException {
        writeShort(out, tag >>> 16);
        writeShort(out, tag & 0xFFFF);
        if (vr != null) {
            out.write(vr.charAt(0));
            out.write(vr.charAt(1));
        }
        if (vr == null || LONG_LENGTH_VRS.contains(vr)) {
            if (vr != null) {
                writeShort(out, 0);
            }
            writeShort(out, length);
            writeShort(out, length >>> 16);
        } else {
            writeShort(out, length);
        }
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >>> 8) & 0xFF);
    }
}
