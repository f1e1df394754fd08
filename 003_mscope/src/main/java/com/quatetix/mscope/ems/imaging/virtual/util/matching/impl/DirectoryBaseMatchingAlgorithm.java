/*
 * Tests a pattern against the lower-cased names of a directory's direct children, or against the
 * file's own name when it is not a listable directory. The match, if any, becomes both the ingest
 * flags and the file to ingest.
 */
package com.quatetix.mscope.ems.imaging.virtual.util.matching.impl;

import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingAlgorithm;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingResult;

import java.io.File;
import java.util.regex.Pattern;

public class DirectoryBaseMatchingAlgorithm implements MatchingAlgorithm {

    public static final MatchingAlgorithm MATCHING_ALGORITHM = new DirectoryBaseMatchingAlgorithm();

    @Override
    public MatchingResult isMatching(File f, Pattern pattern, String format) {
        File fileToIngest = null;
        File[] files = f.listFiles();
        // When several children match, the last one in listing order wins, because each match
        // overwrites fileToIngest; listFiles gives no guaranteed order.
        if (f.isDirectory() && files != null) {
            for (File file : files) {
                if (pattern.matcher(file.getName().toLowerCase()).find()) {
                    fileToIngest = file;
                }
            }
        } else {
            if (pattern.matcher(f.getName().toLowerCase()).find()) {
                fileToIngest = f;
            }
        }
        return new MatchingResult(f, fileToIngest != null, fileToIngest != null, fileToIngest, format);
    }

    /**
     * Returns false for every input, so extension-only checks never match with this algorithm.
     */
    @Override
    public boolean isMatching(String extension, Pattern pattern) {
        return false;
    }

}
