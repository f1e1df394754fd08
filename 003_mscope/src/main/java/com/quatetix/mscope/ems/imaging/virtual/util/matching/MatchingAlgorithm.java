/*
 * Strategy for deciding whether a file, or an extension string, matches a pattern.
 */
package com.quatetix.mscope.ems.imaging.virtual.util.matching;

import java.io.File;
import java.util.regex.Pattern;

public interface MatchingAlgorithm {

    MatchingResult isMatching(File f, Pattern pattern, String format);

    boolean isMatching(String extension, Pattern pattern);

}
