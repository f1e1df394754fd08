package org.dcm4che2.data;

import java.util.Iterator;

/**
 * Stand-in for dcm4che2's DicomObject, which no registry serves; written from the project's calls.
 * A data set: its elements in tag order. BasicDicomObject is the implementation.
 */
public interface DicomObject extends Iterable<DicomElement> {

    /** The element with this tag, or null. */
    DicomElement get(int tag);

    /** The value of the tag as text (see DicomElement.getString), or null if absent. */
    String getString(int tag);

    /**
     * The value of the tag as a number, 0 if absent or empty.
     *
     * @throws UnsupportedOperationException if its value representation holds no number
     */
    int getInt(int tag);

    /** The character set that Specific Character Set (0008,0005) names, or null (the default). */
    SpecificCharacterSet getSpecificCharacterSet();

    /** All elements, file meta information included. */
    @Override
    Iterator<DicomElement> iterator();

    /** The elements of the data set alone (groups 0000 and 0002 left out). */
    Iterator<DicomElement> datasetIterator();

    /** The dictionary name of the tag, or ElementDictionary.getUnkown(). */
    String nameOf(int tag);
}
