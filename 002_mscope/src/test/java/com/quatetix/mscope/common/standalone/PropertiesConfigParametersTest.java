/*
 * Serves a local /config endpoint whose status and body each test sets, then runs
 * PropertiesConfigParameters.loadProperties against it. The handler records the Cookie header the
 * client sends, so the session id given to the constructor can be checked. One test reads UTF-8
 * properties. The other maps each kind of error answer to its ConfigParameterException type.
 */
package com.quatetix.mscope.common.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.quatetix.mscope.common.standalone.exception.ConfigParameterException;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException.ErrorType;
import com.sun.net.httpserver.HttpServer;

/** Reading the upload tool's configuration from the configuration URL, with its error answers. */
public class PropertiesConfigParametersTest {

    private HttpServer server;
    private int status;
    private String body;
    private String cookie;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", e -> {
            // Captured for the session check; each request overwrites it.
            cookie = e.getRequestHeaders().getFirst("Cookie");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            e.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = e.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private PropertiesConfigParameters load(int answerStatus, String answerBody) throws Throwable {
        status = answerStatus;
        body = answerBody;
        PropertiesConfigParameters parameters = new PropertiesConfigParameters(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/config?jsessionid=s1", "s1");
        parameters.loadProperties();
        return parameters;
    }

    private void assertError(ErrorType expected, int answerStatus, String answerBody) throws Throwable {
        try {
            load(answerStatus, answerBody);
            fail("no error for " + answerBody);
        } catch (ConfigParameterException e) {
            assertEquals(expected, e.getType());
        }
    }

    @Test
    public void readsTheUtf8PropertiesWithTheSessionCookie() throws Throwable {
        // In properties syntax the escaped colon reads back as ':'. The é is sent as UTF-8 bytes,
        // so it survives only if the body is decoded as UTF-8.
        PropertiesConfigParameters parameters = load(200, "UploadUrl=http\\://h/mediaapi/upload\nlang=fr\ndirToScan=/d/é\n");
        assertEquals("http://h/mediaapi/upload", parameters.getParameter("UploadUrl"));
        assertEquals("/d/é", parameters.getParameter("dirToScan"));
        // A key absent from the answer reads as the empty string, not null.
        assertEquals("", parameters.getParameter("echoUrl"));
        assertEquals("JSESSIONID=s1", cookie);
    }

    @Test
    public void errorAnswersEndTheLoad() throws Throwable {
        assertError(ErrorType.NO_LICENSE_LEFT, 200, "error=nolicense\n");
        assertError(ErrorType.NO_REFERENCE, 200, "error=noreference\n");
        // An error entry ends the load even when other keys are present.
        assertError(ErrorType.UNAUTHORIZED_ACCESS, 200, "UploadUrl=u\nerror=unauthorized_access\n");
        // Error values are matched case by case: NoLicense is not nolicense, so it falls through
        // to the unknown type.
        assertError(ErrorType.UNKOWNN_ERROR, 200, "error=NoLicense\n");
        // A non-200 status fails the load whatever the body holds.
        assertError(ErrorType.UNABLE_TO_READ_CONFIG, 500, "UploadUrl=u\n");
    }
}
