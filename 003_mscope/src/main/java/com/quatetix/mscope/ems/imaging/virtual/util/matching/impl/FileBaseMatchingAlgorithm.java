/*
 * Matches regular files by testing the pattern against their lower-cased absolute path;
 * directories never match.
 */
package com.quatetix.mscope.ems.imaging.virtual.util.matching.impl;

import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingAlgorithm;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingResult;

import java.io.File;
import java.util.regex.Pattern;

public class FileBaseMatchingAlgorithm implements MatchingAlgorithm {

    public static final MatchingAlgorithm MATCHING_ALGORITHM = new FileBaseMatchingAlgorithm();

    @Override
    public MatchingResult isMatching(File f, Pattern pattern, String format) {
        boolean isValid = !f.isDirectory() && isMatching(f.getAbsolutePath().toLowerCase(), pattern);
        return new MatchingResult(f, isValid, isValid, isValid ? f : null, format);
    }

    @Override
    public boolean isMatching(String extension, Pattern pattern) {
        // Adds a leading dot when missing, so "tif" is tested as ".tif"; the full path passed by
        // the other overload gets the same prefix, which matters only to patterns anchored at the
        // start.
        if (!extension.startsWith(".")) {
            extension = "." + extension;
        }
        return pattern.matcher(extension).find();
    }
}
