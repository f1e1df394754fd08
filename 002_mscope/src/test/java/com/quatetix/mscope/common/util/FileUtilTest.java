/*
 * Checks that getProperFileExtension gives an empty string for a name without a dot.
 */
package com.quatetix.mscope.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileUtilTest {

    @Test
    public void nameWithoutDotHasNoExtension() {
        assertEquals("", FileUtil.getProperFileExtension("svs"));
    }
}
