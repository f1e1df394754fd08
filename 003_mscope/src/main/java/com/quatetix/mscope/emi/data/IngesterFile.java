/*
 * Holds the metadata of one file being ingested: an attribute map is split into typed MediaFile
 * fields for six reserved keys and a list of name/value pairs for every other key, and
 * extractAttributes turns the object back into such a map. The constructors start from an empty
 * custom list and the GENERIC manufacturer before applying the map, so values in the map override
 * those defaults. Extra fields record the file itself, whether it is a metadata file, and, for
 * multi-file media, the member files and their root directory.
 */
package com.quatetix.mscope.emi.data;

import com.quatetix.mscope.common.media.MediaFile;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IngesterFile extends MediaFile {

    /**
     * Reserved attribute keys, which addAttributes routes to typed setters instead of the custom
     * list.
     */
    public static final String REFERENCE = "ingester.file.reference";

    public static final String FILE_NAME = "ingester.file.name";

    public static final String FILE_SIZE = "ingester.file.size";

    public static final String SCAN_DATE = "ingester.file.scan.date";

    public static final String FORMAT = "ingester.file.format";

    public static final String MANUFACTURER = "ingester.file.manufacturer";

    public static final String DEFAULT_MANUFACTURER = "GENERIC";

    private boolean metadataFile = false;
    private boolean multiFile = false;
    /**
     * Empty unless set, as the extractor does for multi-file slides.
     */
    private List<File> mediaFiles = new ArrayList<File>(0);
    private File relativeRoot;
    private File file;

    public IngesterFile(File file, Map<String, Object> attributes) {
        this.file = file;
        super.setCustomAttributes(new ArrayList<NameValuePair>());
        super.setManufacturer(DEFAULT_MANUFACTURER);
        addAttributes(attributes);
    }

    public IngesterFile(File file, Map<String, Object> attributes, boolean metadataFile) {
        this(file, attributes);
        // This constructor is the only way to set the flag; when it is true,
        // IngesterServiceImpl.ingest does not remove the file from VirtualImagePool.
        this.metadataFile = metadataFile;
    }

    public List<File> getMediaFiles() {
        return mediaFiles;
    }

    public void setMediaFiles(List<File> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public File getRelativeRoot() {
        return relativeRoot;
    }

    public void setRelativeRoot(File relativeRoot) {
        this.relativeRoot = relativeRoot;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isMultiFile() {
        return multiFile;
    }

    public void setMultiFile(boolean multiFile) {
        this.multiFile = multiFile;
    }

    public boolean isMetadataFile() {
        return metadataFile;
    }

    /**
     * Values are cast by key: FILE_SIZE must be a Long, SCAN_DATE a Date and every other value a
     * String. A wrong type throws ClassCastException and stops the loop, leaving the keys already
     * handled applied.
     */
    public void addAttributes(Map<String, ? extends Object> attributes) {
        for (String key : attributes.keySet()) {
            if (REFERENCE.equals(key)) {
                setReference((String)attributes.get(REFERENCE));
            } else if (FILE_NAME.equals(key)) {
                setFilename((String)attributes.get(FILE_NAME));
            } else if (FILE_SIZE.equals(key)) {
                setFilesize((Long)attributes.get(FILE_SIZE));
            } else if (SCAN_DATE.equals(key)) {
                setScanDate((Date)attributes.get(SCAN_DATE));
            } else if (FORMAT.equals(key)) {
                setFormat((String)attributes.get(FORMAT));
            } else if (MANUFACTURER.equals(key)) {
                setManufacturer((String)attributes.get(MANUFACTURER));
            } else {
                addAttribute(key, (String)attributes.get(key));
            }
        }
    }

    /**
     * Replaces the first pair with the same name by removing it and appending the new one, so a
     * replaced pair moves to the end; for example, [Stain=HE, Lot=7] plus Stain=PAS gives [Lot=7,
     * Stain=PAS].
     */
    private void addAttribute(String name, String value) {
        for (int i=0; i < getCustomAttributes().size(); i++) {
            NameValuePair nameValuePair = getCustomAttributes().get(i);
            if (nameValuePair.getName().equals(name)) {
                getCustomAttributes().remove(i);
                getCustomAttributes().add(new ImmutableNameValuePair(name, value));
                return;
            }
        }
        getCustomAttributes().add(new ImmutableNameValuePair(name, value));
    }

    public Map<String, Object> extractAttributes() {
        Map<String, Object> attributes = new HashMap<String, Object>();
        if (getReference() != null) {
            attributes.put(REFERENCE, getReference());
        }
        if (getFilename() != null) {
            attributes.put(FILE_NAME, getFilename());
        }
        // A size of zero or less counts as unknown and is left out.
        if (getFilesize() > 0) {
            attributes.put(FILE_SIZE, getFilesize());
        }
        if (getScanDate() != null) {
            attributes.put(SCAN_DATE, getScanDate());
        }
        if (getFormat() != null) {
            attributes.put(FORMAT, getFormat());
        }
        if (getManufacturer() != null) {
            attributes.put(MANUFACTURER, getManufacturer());
        }
        // Custom pairs go in last, so when two pairs share a name, the later one's value is the
        // one kept in the map.
        for (NameValuePair nameValuePair : getCustomAttributes()) {
            attributes.put(nameValuePair.getName(), nameValuePair.getValue());
        }

        return attributes;
    }

}
