package com.quatetix.mscope.ehpclient.data;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class FileDownloadInfoTest {

    @Test
    public void filenameIsNfcNormalizedAndPercentEncodedForTheHeader() {
        // "o" followed by a combining diaeresis becomes the single NFC character before encoding.
        FileDownloadInfo info = new FileDownloadInfo(new ByteArrayInputStream(new byte[0]), "image/tiff",
                "Gro\u0308\u00dfe (1)+a~b.svs");
        assertEquals("Gr%C3%B6%C3%9Fe%20%281%29+a~b.svs", info.getNormalizedNfcFilenameEncoded());
    }
}
