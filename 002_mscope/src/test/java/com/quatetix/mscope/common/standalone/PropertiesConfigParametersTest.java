package com.quatetix.mscope.common.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quatetix.mscope.common.standalone.exception.ConfigParameterException;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException.ErrorType;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The server-mode start reads its configuration from the URL it is given and refuses to start when
 * the server answers an error.
 */
public class PropertiesConfigParametersTest {

    private HttpServer server;
    private String baseUrl;
    private String lastCookie;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
            String path = exchange.getRequestURI().getPath();
            String body = path.equals("/ok") ? "mediaExists=true\ntitle=Gew\u00e4be\n"
                    : path.equals("/nolicense") ? "error=nolicense\n"
                    : path.equals("/noreference") ? "error=noreference\n"
                    : path.equals("/odd") ? "error=whatever\n" : null;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void readsTheConfigurationAsUtf8WithTheSessionCookie() throws Throwable {
        PropertiesConfigParameters parameters = new PropertiesConfigParameters(baseUrl + "/ok", "abc");
        parameters.loadProperties();
        assertEquals("Gew\u00e4be", parameters.getParameter("title"));
        assertEquals("", parameters.getParameter("reference"));
        assertEquals("JSESSIONID=abc", lastCookie);
    }

    @Test
    public void serverErrorsRefuseTheStart() throws Exception {
        assertRefused("/nolicense", ErrorType.NO_LICENSE_LEFT);
        assertRefused("/noreference", ErrorType.NO_REFERENCE);
        assertRefused("/odd", ErrorType.UNKOWNN_ERROR);
        assertRefused("/broken", ErrorType.UNABLE_TO_READ_CONFIG);
    }

    private void assertRefused(String path, ErrorType expected) throws Exception {
        try {
            new PropertiesConfigParameters(baseUrl + path, "abc").loadProperties();
            fail(path + " was accepted");
        } catch (ConfigParameterException e) {
            assertEquals(path, expected, e.getType());
        }
    }
}
