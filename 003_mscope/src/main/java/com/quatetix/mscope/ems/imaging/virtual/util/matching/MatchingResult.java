/*
 * Carries the outcome of a MatchingAlgorithm check: the file examined, whether it belongs to a
 * virtual image and can be ingested, the file to ingest and the caller's format label. All values
 * are set once in the constructor; there are no setters.
 */
package com.quatetix.mscope.ems.imaging.virtual.util.matching;

import java.io.File;

public class MatchingResult {

    private File originalFile = null;

    private boolean partOfVirtualImage = false;

    private boolean ingestable = false;

    /**
     * Can differ from originalFile: the directory algorithm stores a matching child here; null
     * when nothing matched.
     */
    private File fileToIngest = null;

    private final String format;

    public MatchingResult(File originalFile, boolean partOfVirtualImage, boolean ingestable, File fileToIngest, String format) {
        this.originalFile = originalFile;
        this.partOfVirtualImage = partOfVirtualImage;
        this.ingestable = ingestable;
        this.fileToIngest = fileToIngest;
        this.format = format;
    }

    public boolean isPartOfVirtualImage() {
        return partOfVirtualImage;
    }

    public boolean isIngestable() {
        return ingestable;
    }

    public File getFileToIngest() {
        return fileToIngest;
    }

    public File getOriginalFile() {
        return originalFile;
    }

    public String getFormat() {
        return format;
    }

}
