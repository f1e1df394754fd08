/*
 * Starts an HTTP endpoint in the test's own process on a free loopback port before each test and
 * stops it after. The test points the client from ConfigurationUtil.getMscServerApi at it and
 * makes one convertDropBoxPathToOrganizedPath call. The handler parses and keeps every SOAP
 * request it receives. After the call, the test checks the operation element, its argument and the
 * Username and Password the client put in the message. The returned string shows that the response
 * was decoded.
 */
package com.quatetix.mscope.ems.service.configuration;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.ehpclient.MscServerApi;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

public class ConfigurationUtilTest {

    /**
     * Namespace used both to find the request's elements and to qualify the response elements.
     */
    private static final String NS = "http://ehpclient.mscope.quatetix.com";

    private HttpServer server;
    /**
     * Filled on the server's handler thread and read by the test only after the call has returned.
     */
    private final List<Document> requests = new ArrayList<>();

    /**
     * A small SOAP endpoint on 127.0.0.1 standing for the central server: it keeps each request and
     * answers convertDropBoxPathToOrganizedPath with the path it was given, moved under /organized.
     */
    @Before
    public void startEndpoint() throws Exception {
        // Port 0 lets the system choose a free port; the test reads it back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/services/MscServerApi", exchange -> {
            String answer;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
                requests.add(request);
                // Keeps the text from the last slash onward, so "/dropbox/site1/slide1.svs"
                // becomes "/organized/slide1.svs".
                String path = request.getElementsByTagNameNS(NS, "in0").item(0).getTextContent();
                answer = "/organized" + path.substring(path.lastIndexOf('/'));
            } catch (Exception e) {
                // The handler may only throw IOException, so parse failures are wrapped in one.
                throw new java.io.IOException(e);
            }
            byte[] body = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<ns1:convertDropBoxPathToOrganizedPathResponse xmlns:ns1=\"" + NS + "\">"
                    + "<ns1:out>" + answer + "</ns1:out></ns1:convertDropBoxPathToOrganizedPathResponse>"
                    + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
            // The known body length is sent as the fixed content length before the body is
            // written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopEndpoint() {
        server.stop(0);
    }

    @Test
    public void callArrivesWithItsArgumentAndCredentialsAndTheAnswerComesBack() throws Exception {
        // Static fields set before the client is built; they stay set for any later test.
        ConfigurationUtil.username = "ingester";
        ConfigurationUtil.password = "secret";
        MscServerApi api = ConfigurationUtil.getMscServerApi(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/services/MscServerApi");

        assertEquals("/organized/slide1.svs", api.convertDropBoxPathToOrganizedPath("/dropbox/site1/slide1.svs"));

        assertEquals(1, requests.size());
        Document request = requests.get(0);
        assertEquals(1, request.getElementsByTagNameNS(NS, "convertDropBoxPathToOrganizedPath").getLength());
        assertEquals("/dropbox/site1/slide1.svs", request.getElementsByTagNameNS(NS, "in0").item(0).getTextContent());
        // Looked up by tag name alone, without a namespace, unlike the operation elements.
        assertEquals("ingester", request.getElementsByTagName("Username").item(0).getTextContent());
        assertEquals("secret", request.getElementsByTagName("Password").item(0).getTextContent());
    }
}
