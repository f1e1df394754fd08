package org.dcm4che2.io;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.ElementDictionary;
import org.dcm4che2.data.Tag;

/**
 * Stand-in for dcm4che2's DicomInputStream, which no registry serves; written from the project's
 * calls. Reads a DICOM Part-10 file (preamble, "DICM", file meta information) or a bare data set,
 * in implicit or explicit VR little endian, explicit VR big endian or deflated explicit VR, with
 * nested sequences and encapsulated pixel data. With a StopTagInputHandler set, reading stops at
 * the stop tag, whose tag() and valueLength() are then kept and whose value is next in the stream.
 */
public class DicomInputStream extends FilterInputStream {

    private static final int ITEM = 0xFFFEE000;
    private static final int ITEM_DELIMITATION = 0xFFFEE00D;
    private static final int SEQUENCE_DELIMITATION = 0xFFFEE0DD;
    private static final int UNDEFINED_LENGTH = -1;
    private static final List<String> LONG_LENGTH_VRS =
            Arrays.asList("OB", "OW", "OF", "OD", "OL", "OV", "SQ", "UT", "UN", "UC", "UR", "SV", "UV");

    private static final String IMPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2";
    private static final String EXPLICIT_VR_BIG_ENDIAN = "1.2.840.10008.1.2.2";
    private static final String DEFLATED_EXPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2.1.99";

    private boolean explicitVR = true;
    private boolean bigEndian = false;
    private StopTagInputHandler handler;
    private long position;
    private int tag;
    private String vr;
    private int valueLength;

    public DicomInputStream(File file) throws IOException {
        this(new BufferedInputStream(new FileInputStream(file)));
    }

    public DicomInputStream(InputStream in) {
        super(new PushbackInputStream(in, 132));
    }

    /**
     * Only a StopTagInputHandler can be set in this stub, whereas dcm4che2's DicomInputStream
     * takes any DicomInputHandler.
     */
    public void setHandler(StopTagInputHandler handler) {
        this.handler = handler;
    }

    /** The tag of the element last read (the stop tag after a stop). */
    public int tag() {
        return tag;
    }

    /** The value length of the element last read; -1 if undefined. */
    public int valueLength() {
        return valueLength;
    }

    /** Reads the file meta information (group 0002) alone; empty if the stream has none. */
    public DicomObject readFileMetaInformation() throws IOException {
        BasicDicomObject fmi = new BasicDicomObject();
        readFileMetaInformation(fmi);
        return fmi;
    }

    /** Reads the file meta information, if any, and the data set (up to the stop tag, if set). */
    public DicomObject readDicomObject() throws IOException {
        BasicDicomObject object = new BasicDicomObject();
        String transferSyntax = readFileMetaInformation(object);
        if (transferSyntax != null) {
            explicitVR = !IMPLICIT_VR_LITTLE_ENDIAN.equals(transferSyntax);
            bigEndian = EXPLICIT_VR_BIG_ENDIAN.equals(transferSyntax);
            if (DEFLATED_EXPLICIT_VR_LITTLE_ENDIAN.equals(transferSyntax)) {
                in = new PushbackInputStream(new InflaterInputStream(in, new Inflater(true)), 132);
            }
        }
        readDataset(object, UNDEFINED_LENGTH, 0);
        return object;
    }

    /** Returns the transfer syntax UID, or null (then guessed from the data set's first bytes). */
    private String readFileMetaInformation(BasicDicomObject object) throws IOException {
        byte[] head = new byte[132];
        int count = readUpTo(head);
        boolean preamble = count == 132 && head[128] == 'D' && head[129] == 'I' && head[130] == 'C' && head[131] == 'M';
        if (!preamble) {
            ((PushbackInputStream) in).unread(head, 0, count);
            if (count < 8) {
                return null;
            }
            explicitVR = Character.isUpperCase(head[4]) && Character.isUpperCase(head[5]);
            if (head[0] != 2 || head[1] != 0) {
                return null;
            }
        }
        position = preamble ? 132 : 0;
        explicitVR = true;
        bigEndian = false;
        while (true) {
            byte[] group = new byte[2];
            int n = readUpTo(group);
            if (n > 0) {
                ((PushbackInputStream) in).unread(group, 0, n);
                position -= n;
            }
            if (n < 2 || group[0] != 2 || group[1] != 0) {
                break;
            }
            readElement(object, 0);
        }
        return object.getString(Tag.TransferSyntaxUID);
    }

    /** Reads elements into object until length bytes are read, an item ends or the stream ends. */
    private boolean readDataset(BasicDicomObject object, long length, int depth) throws IOException {
        long end = length == UNDEFINED_LENGTH ? Long.MAX_VALUE : position + length;
        while (position < end) {
            if (length == UNDEFINED_LENGTH && depth == 0 && atEnd()) {
                return true;
            }
            readHeader();
            if (tag == ITEM_DELIMITATION) {
                return true;
            }
            if (depth == 0 && handler != null && Integer.compareUnsigned(tag, handler.stopTag) >= 0) {
                return false;
            }
            readValue(object, depth);
        }
        return true;
    }

    private void readElement(BasicDicomObject object, int depth) throws IOException {
        readHeader();
        readValue(object, depth);
    }

    private void readValue(BasicDicomObject object, int depth) throws IOException {
        int elementTag = tag;
        String elementVR = vr;
        if (elementTag == Tag.PixelData && valueLength == UNDEFINED_LENGTH) {
            object.add(new DicomElement(elementTag, elementVR, readFragments()));
        } else if ("SQ".equals(elementVR) || valueLength == UNDEFINED_LENGTH) {
            boolean explicit = explicitVR;
            if ("UN".equals(elementVR)) {
                explicitVR = false; // an undefined-length UN holds an implicit VR sequence
            }
            object.add(new DicomElement(elementTag, "SQ", readItems(valueLength, depth)));
            explicitVR = explicit;
        } else {
            object.add(new DicomElement(elementTag, elementVR, readBytes(valueLength), bigEndian));
        }
    }

    private List<DicomObject> readItems(int length, int depth) throws IOException {
        List<DicomObject> items = new ArrayList<DicomObject>();
        long end = length == UNDEFINED_LENGTH ? Long.MAX_VALUE : position + (length & 0xFFFFFFFFL);
        while (position < end) {
            readHeader();
            if (tag == SEQUENCE_DELIMITATION) {
                break;
            }
            if (tag != ITEM) {
                throw new IOException("Item expected at " + position + ", found " + Integer.toHexString(tag));
            }
            BasicDicomObject item = new BasicDicomObject();
            readDataset(item, valueLength == UNDEFINED_LENGTH ? UNDEFINED_LENGTH : valueLength & 0xFFFFFFFFL, depth + 1);
            items.add(item);
        }
        return items;
    }

    private List<byte[]> readFragments() throws IOException {
        List<byte[]> fragments = new ArrayList<byte[]>();
        while (true) {
            readHeader();
            if (tag == SEQUENCE_DELIMITATION) {
                return fragments;
            }
            fragments.add(readBytes(valueLength));
        }
    }

    private void readHeader() throws IOException {
        tag = (readUnsignedShort() << 16) | readUnsignedShort();
        if ((tag >>> 16) == 0xFFFE) {
            vr = null;
            valueLength = readInt();
        } else if (explicitVR) {
            vr = new String(new char[] { (char) readByte(), (char) readByte() });
            if (LONG_LENGTH_VRS.contains(vr)) {
                readUnsignedShort();
                valueLength = readInt();
            } else {
                valueLength = readUnsignedShort();
            }
        } else {
            vr = ElementDictionary.vrOf(tag);
            valueLength = readInt();
        }
    }

    private boolean atEnd() throws IOException {
        int b = in.read();
        if (b < 0) {
            return true;
        }
        ((PushbackInputStream) in).unread(b);
        return false;
    }

    private byte[] readBytes(int length) throws IOException {
        byte[] bytes = new byte[length];
        int count = readUpTo(bytes);
        if (count < length) {
            throw new EOFException("Value of " + Integer.toHexString(tag) + " cut short");
        }
        return bytes;
    }

    private int readUpTo(byte[] bytes) throws IOException {
        int count = 0;
        while (count < bytes.length) {
            int n = in.read(bytes, count, bytes.length - count);
            if (n < 0) {
                break;
            }
            count += n;
        }
        position += count;
        return count;
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        position++;
        return b;
    }

    private int readUnsignedShort() throws IOException {
        int b0 = readByte();
        int b1 = readByte();
        return bigEndian ? (b0 << 8) | b1 : (b1 << 8) | b0;
    }

    private int readInt() throws IOException {
        int s0 = readUnsignedShort();
        int s1 = readUnsignedShort();
        return bigEndian ? (s0 << 16) | s1 : (s1 << 16) | s0;
    }
}
