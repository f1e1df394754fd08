/*
 * Keeps one element per tag in a map sorted by unsigned tag, so adding a tag again replaces its
 * element and iteration puts group 7FE0 before FFFE. The getters read values back through
 * DicomElement, and getString decodes text in the set named by (0008,0005).
 * initFileMetaInformation fills group 0002, which datasetIterator leaves out.
 */
package org.dcm4che2.data;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for dcm4che2's BasicDicomObject, which no registry serves; written from the project's
 * calls. Holds the elements read by DicomInputStream, or the file meta information that
 * initFileMetaInformation builds for DicomOutputStream.
 */
public class BasicDicomObject implements DicomObject {

    /** This stand-in's implementation class UID, a UUID-derived UID (root 2.25, DICOM PS3.5). */
    private static final String IMPLEMENTATION_CLASS_UID = "2.25."
            + new BigInteger(1, toBytes(UUID.nameUUIDFromBytes("mscope stubs dcm4che2".getBytes(StandardCharsets.US_ASCII))));

    private final SortedMap<Integer, DicomElement> elements = new TreeMap<Integer, DicomElement>(Integer::compareUnsigned);

    public void add(DicomElement element) {
        elements.put(element.tag(), element);
    }

    public void putString(int tag, String vr, String value) {
        add(new DicomElement(tag, vr, DicomElement.textBytes(vr, value == null ? "" : value), false));
    }

    /** Sets a binary integer: 2 bytes for US and SS, else 4 (UL, SL), little endian. */
    public void putInt(int tag, String vr, int value) {
        int size = "US".equals(vr) || "SS".equals(vr) ? 2 : 4;
        add(new DicomElement(tag, vr, java.util.Arrays.copyOf(new byte[] { (byte) value, (byte) (value >> 8),
                (byte) (value >> 16), (byte) (value >> 24) }, size), false));
    }

    /** Sets the file meta information (group 0002) for an instance of cuid/iuid in tsuid. */
    public void initFileMetaInformation(String cuid, String iuid, String tsuid) {
        add(new DicomElement(Tag.FileMetaInformationVersion, "OB", new byte[] { 0, 1 }, false));
        putString(Tag.MediaStorageSOPClassUID, "UI", cuid);
        putString(Tag.MediaStorageSOPInstanceUID, "UI", iuid);
        putString(Tag.TransferSyntaxUID, "UI", tsuid);
        putString(Tag.ImplementationClassUID, "UI", IMPLEMENTATION_CLASS_UID);
    }

    @Override
    public DicomElement get(int tag) {
        return elements.get(tag);
    }

    @Override
    public String getString(int tag) {
        DicomElement element = get(tag);
        return element == null ? null : element.getString(getSpecificCharacterSet(), false);
    }

    @Override
    public int getInt(int tag) {
        DicomElement element = get(tag);
        return element == null ? 0 : element.getInt();
    }

    @Override
    public SpecificCharacterSet getSpecificCharacterSet() {
        DicomElement element = get(Tag.SpecificCharacterSet);
        if (element == null) {
            return null;
        }
        String[] codes = element.getStrings(null, false);
        return codes.length == 0 || codes[0].isEmpty() ? null : SpecificCharacterSet.valueOf(codes[0]);
    }

    @Override
    public Iterator<DicomElement> iterator() {
        return elements.values().iterator();
    }

    @Override
    public Iterator<DicomElement> datasetIterator() {
        List<DicomElement> dataset = new ArrayList<DicomElement>();
        for (DicomElement element : elements.values()) {
            if ((element.tag() >>> 16) > 0x0002) {
                dataset.add(element);
            }
        }
        return dataset.iterator();
    }

    @Override
    public String nameOf(int tag) {
        return ElementDictionary.nameOf(tag);
    }

    public int size() {
        return elements.size();
    }

    private static byte[] toBytes(UUID uuid) {
        return java.nio.ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
    }
}
