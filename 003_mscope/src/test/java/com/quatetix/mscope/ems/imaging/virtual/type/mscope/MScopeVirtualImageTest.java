/*
 * Opens a .mscope file whose root element is empty and checks that its slide file and scanned date
 * are null and its external reference is empty. It then expects asking for its file name to throw
 * MScopeException.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscope;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MScopeVirtualImageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(expected = MScopeException.class)
    public void fileWithoutAnImageAnswersAsMissing() throws Exception {
        File file = folder.newFile("slide.mscope");
        Files.write(file.toPath(), "<mscope/>".getBytes(StandardCharsets.US_ASCII));
        MScopeVirtualImage image = new MScopeVirtualImage(file, false);
        // A failing assertion throws AssertionError, which does not match expected, so these
        // checks must hold first.
        assertNull(image.getSlideFile());
        assertNull(image.getScannedDate());
        assertEquals("", image.getExternalReference());
        image.getFileName();
    }
}
