/*
 * Uploads a file whose name contains a space to a WebAppServer backed by a temporary store folder.
 * It then checks that the store holds a file of the same name with the same bytes.
 */
package com.quatetix.mscope.emapiclient.upload;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.web.WebAppServer;

public class UploadClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadsAFileWhoseNameHasASpace() throws Exception {
        File store = folder.newFolder("store");
        byte[] content = "slide data".getBytes(StandardCharsets.US_ASCII);
        File file = new File(folder.getRoot(), "slide one.txt");
        Files.write(file.toPath(), content);
        WebAppServer server = new WebAppServer(0, store, new Properties());
        server.start();
        try {
            new UploadClient(file.getPath(), server.getBaseUrl() + "/mediaapi/upload2", 5000).sendFile();
        } finally {
            server.stop();
        }
        // The store is read only after the server is stopped, so the upload must be complete by
        // the time sendFile returns.
        assertArrayEquals(content, Files.readAllBytes(new File(store, "slide one.txt").toPath()));
    }
}
