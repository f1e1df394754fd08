package com.quatetix.mscope.ems.imaging.virtual.util;

import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingResult;

import java.io.File;

/**
 * This class provides an API for the model that {@link VirtualImageMap} accesses and locates
 * files.
 * 
 */
public class VirtualImageModel extends MatchingResult {

    public VirtualImageModel(File originalFile,
            boolean partOfVirtualImage,
            boolean ingestable,
            File fileToIngest,
            String format) {
        super(originalFile, partOfVirtualImage, ingestable, fileToIngest, format);
    }
    
    /**
     * Returns a file that should be scanned for this virtual image: the file to ingest if
     * there is one, otherwise the original file.
     * 
     * @return the file to scan
     */
    public File getScannableFile() {
        // We use the file to ingest if there is one
        if (isIngestable()) {
            // The choice rests on isIngestable alone. A file to ingest is ignored when the model
            // is not ingestable.
            return getFileToIngest();
        } else {
            return getOriginalFile();
        }
    }
}
