package org.dcm4che2.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for dcm4che2's DicomElement, which no registry serves; written from the project's
 * calls. One attribute as read from a file: its tag, value representation and value bytes, or,
 * for a sequence, its items (DicomObjects), or, for encapsulated pixel data, its fragments.
 */
public class DicomElement {

    private static final List<String> TEXT_VRS = Arrays.asList("SH", "LO", "ST", "LT", "UT", "PN", "UC");
    private static final List<String> SINGLE_VALUE_VRS = Arrays.asList("ST", "LT", "UT", "UR");
    private static final List<String> BULK_VRS = Arrays.asList("OB", "OW", "OF", "OD", "OL", "OV");

    private final int tag;
    private final String vr;
    private final byte[] value;
    private final boolean bigEndian;
    private final List<Object> items;

    /** An element with a value. */
    public DicomElement(int tag, String vr, byte[] value, boolean bigEndian) {
        this.tag = tag;
        this.vr = vr;
        this.value = value;
        this.bigEndian = bigEndian;
        this.items = null;
    }

    /** A sequence (items are DicomObjects) or encapsulated pixel data (items are byte[] fragments). */
    public DicomElement(int tag, String vr, List<?> items) {
        this.tag = tag;
        this.vr = vr;
        this.value = null;
        this.bigEndian = false;
        this.items = new ArrayList<Object>(items);
    }

    public int tag() {
        return tag;
    }

    public String vr() {
        return vr;
    }

    /** The value bytes as stored (null for a sequence or fragments). */
    public byte[] getBytes() {
        return value;
    }

    public boolean hasItems() {
        return items != null;
    }

    public int countItems() {
        return items == null ? 0 : items.size();
    }

    public boolean hasDicomObjects() {
        return "SQ".equals(vr);
    }

    /** A fragment of encapsulated pixel data. */
    public byte[] getFragment(int index) {
        return (byte[]) items.get(index);
    }

    public DicomObject getDicomObject(int index) {
        if (!hasDicomObjects()) {
            throw new UnsupportedOperationException("Not a sequence: " + this);
        }
        return (DicomObject) items.get(index);
    }

    /**
     * The value as text: text VRs are decoded with cs (ISO-8859-1 when null) and lose their
     * trailing padding, multiple values stay joined by "\"; numbers in binary VRs are written in
     * decimal. Null for sequences and bulk data.
     */
    public String getString(SpecificCharacterSet cs, boolean cache) {
        if (items != null || BULK_VRS.contains(vr)) {
            return null;
        }
        String[] binary = binaryValues();
        if (binary != null) {
            return String.join("\\", binary);
        }
        String text = SpecificCharacterSet.decode(TEXT_VRS.contains(vr) ? cs : null, value);
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == ' ' || text.charAt(end - 1) == '\0')) {
            end--;
        }
        return text.substring(0, end);
    }

    /** The values one by one, each trimmed; an empty value gives none. */
    public String[] getStrings(SpecificCharacterSet cs, boolean cache) {
        String string = getString(cs, cache);
        if (string == null || string.isEmpty()) {
            return new String[0];
        }
        String[] binary = binaryValues();
        if (binary != null) {
            return binary;
        }
        String[] strings = SINGLE_VALUE_VRS.contains(vr) ? new String[] { string } : string.split("\\\\", -1);
        for (int i = 0; i < strings.length; i++) {
            strings[i] = strings[i].trim();
        }
        return strings;
    }

    /**
     * The first value as a number: binary integers, or the text of IS and DS.
     *
     * @throws UnsupportedOperationException for other value representations
     */
    int getInt() {
        String[] binary = binaryValues();
        if (binary != null && !vr.startsWith("F")) {
            return binary.length == 0 ? 0 : (int) Long.parseLong(binary[0]);
        }
        if ("IS".equals(vr) || "DS".equals(vr)) {
            String[] strings = getStrings(null, false);
            return strings.length == 0 ? 0 : (int) Double.parseDouble(strings[0]);
        }
        throw new UnsupportedOperationException("Not a number: " + vr + " " + this);
    }

    /** Decimal texts of the values of binary VRs (AT as 8 hex digits); null for other VRs. */
    private String[] binaryValues() {
        int size;
        switch (vr) {
        case "US": case "SS": size = 2; break;
        case "UL": case "SL": case "FL": case "AT": size = 4; break;
        case "FD": size = 8; break;
        default: return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(value).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        String[] values = new String[value.length / size];
        for (int i = 0; i < values.length; i++) {
            switch (vr) {
            case "US": values[i] = String.valueOf(buffer.getShort() & 0xFFFF); break;
            case "SS": values[i] = String.valueOf(buffer.getShort()); break;
            case "UL": values[i] = String.valueOf(buffer.getInt() & 0xFFFFFFFFL); break;
            case "SL": values[i] = String.valueOf(buffer.getInt()); break;
            case "FL": values[i] = String.valueOf(buffer.getFloat()); break;
            case "FD": values[i] = String.valueOf(buffer.getDouble()); break;
            default: values[i] = String.format("%04X%04X", buffer.getShort() & 0xFFFF, buffer.getShort() & 0xFFFF);
            }
        }
        return values;
    }

    @Override
    public String toString() {
        return String.format("(%04X,%04X) %s", tag >>> 16, tag & 0xFFFF, vr);
    }

    /** The bytes of a text value, padded to even length as DICOM stores them. */
    static byte[] textBytes(String vr, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length % 2 == 0) {
            return bytes;
        }
        byte[] padded = Arrays.copyOf(bytes, bytes.length + 1);
        padded[bytes.length] = (byte) ("UI".equals(vr) ? 0 : ' ');
        return padded;
    }
}
