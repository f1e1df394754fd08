/*
 * Tests UploadStreamClient.sendFile against a local HttpServer on /upload. The server answers a
 * GET with a chosen status and offset text, and it captures a POST's query and body. Each test
 * writes a ten-byte file whose name has a space, sends it, and then checks what the server saw.
 * The handler thread and the test share the fields: send sets status and offsetAnswer before the
 * call, and a test may set postStatus beforehand.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** The upload's offset inquiry and the resumed POST that follows it. */
public class UploadStreamClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private int status;
    /**
     * Status for POST answers; it is 200 unless a test changes it before send.
     */
    private int postStatus = 200;
    private String offsetAnswer;
    /**
     * Raw query and body of the POST. Both stay null when no POST arrives, which the failure tests
     * check.
     */
    private String postQuery;
    private String postBody;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", e -> {
            byte[] answer = new byte[0];
            if ("GET".equals(e.getRequestMethod())) {
                answer = offsetAnswer.getBytes(StandardCharsets.UTF_8);
            } else {
                postQuery = e.getRequestURI().getRawQuery();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = e.getRequestBody()) {
                    in.transferTo(bytes);
                }
                // ISO-8859-1 maps each byte to one char, so the multipart body, file bytes
                // included, can be searched as text.
                postBody = bytes.toString("ISO-8859-1");
            }
            // GET answers carry the offset text; POST answers have an empty body and postStatus.
            e.sendResponseHeaders("GET".equals(e.getRequestMethod()) ? status : postStatus, answer.length);
            try (OutputStream out = e.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void send(int answerStatus, String answer) throws Exception {
        status = answerStatus;
        offsetAnswer = answer;
        // The space in the name shows up encoded as + in the query and unchanged in the part
        // header.
        File file = new File(folder.getRoot(), "slide 1.svs");
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.ISO_8859_1));
        new UploadStreamClient(file.getPath(), "http://127.0.0.1:" + server.getAddress().getPort() + "/upload")
                .sendFile();
    }

    @Test
    public void postsTheWholeFileWithTheOffsetTheServerHolds() throws Exception {
        send(200, "4");
        // The file is posted whole (filesize=10, all ten bytes in the body) even though the server
        // answered 4; that offset is passed along as given.
        assertEquals("filename=slide+1.svs&filesize=10&offset=4", postQuery);
        assertTrue(postBody, postBody.contains("name=\"slide 1.svs\""));
        assertTrue(postBody, postBody.contains("\r\n\r\n0123456789\r\n--"));
    }

    @Test
    public void anOffsetInquiryThatFailsSendsNothing() throws Exception {
        try {
            // A 503 offset answer throws before any POST, so postQuery stays null.
            send(503, "");
            fail("no error for status 503");
        } catch (RuntimeException expected) {
            assertNull(postQuery);
        }
        try {
            // The trailing newline makes the answer unparseable as a number, and the parse error
            // surfaces as NumberFormatException.
            send(200, "4\n");
            fail("no error for an answer that is no number");
        } catch (NumberFormatException expected) {
            assertNull(postQuery);
        }
    }

    @Test(expected = RuntimeException.class)
    public void anUploadTheServerRefusesFails() throws Exception {
        // The offset inquiry succeeds, but the POST gets 500, which sendFile turns into a
        // RuntimeException.
        postStatus = 500;
        send(200, "0");
    }
}
