/*
 * Runs AnalysisApiImpl over a MediaCommClient against a MediaServerStandIn served on a local
 * HttpServer at a port chosen in setup. The client opens its push channel before the server exists
 * and must connect once the server starts. Each requested analysis must then reach the listener as
 * an ANALYSIS_COMPLETE update. The server is then stopped and started again on the same port, and
 * a second analysis must still be pushed. startServer and stopServer build and tear down a fresh
 * HttpServer and thread pool each time; teardown destroys the api and client, then the server,
 * then the temporary slide folder.
 */
package com.quatetix.mscope.media.comm.client.service.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quatetix.mscope.analysis.api.AnalysisState;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.service.analysis.data.Analysis;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisRequestImpl;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AsynchCRUDAction;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.media.MediaServerStandIn;

/**
 * The analysis client and its push channel against the stand-in: the media-comm client connects
 * (retrying until the server is up), opens the media's resource, and the analysis run on the
 * slide is pushed to it, also after the server was restarted under the client's held pull.
 */
public class AnalysisPushStandInTest {

    private File folder;
    private MediaServerStandIn standIn;
    private HttpServer http;
    private ExecutorService executor;
    private int port;
    private MediaCommClient client;
    private AnalysisApiImpl api;

    @Before
    public void start() throws Exception {
        // A temporary folder holding one pyramid TIFF is the media the server serves.
        folder = Files.createTempDirectory("slides").toFile();
        TestSlides.writePyramidTiff(new File(folder, "slide.tif"), 512, 512, 2, 256);
        standIn = new MediaServerStandIn(folder, null);
        // Binding port 0 lets the system pick a free port. The socket is closed at once so the
        // HttpServer can bind that port later, both before and after the restart.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
    }

    @After
    public void stop() {
        // The api is destroyed before the client it was built on, and both before the server
        // stops.
        api.destroy();
        client.destroy();
        stopServer();
        // The files are deleted first because File.delete does not remove a folder that still has
        // entries.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
    }

    private void startServer() throws Exception {
        // A new HttpServer and pool are created on every start, because a stopped HttpServer
        // cannot be started again. Binding the same port keeps the client's URL valid across
        // restarts.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        standIn.mount(http);
        http.start();
    }

    private void stopServer() {
        // A delay of 0 stops the server without waiting for exchanges in progress. shutdownNow
        // then interrupts the pool threads still handling them.
        http.stop(0);
        executor.shutdownNow();
    }

    private Analysis request(String algorithm, NameValuePair... parameters) throws Exception {
        // Every request covers the upper-left quarter of the slide, given as a RelativeArea from 0
        // to 0.5 on each axis.
        return api.requestAnalysis(new AnalysisRequestImpl("standin", algorithm, "title", "", new RelativeArea(0, 0, 0.5, 0.5), 0,
                Arrays.asList(parameters)), media());
    }

    private MediaReferenceImpl media() throws Exception {
        return new MediaReferenceImpl(new URL("http://127.0.0.1:" + port + "/ms/jdgshttp?mediaId=1"));
    }

    /** The next pushed analysis in the given state, or null after 20 seconds. */
    private static Analysis next(BlockingQueue<Analysis> pushed, AnalysisState state) throws InterruptedException {
        // One 20-second deadline covers every poll. Each poll waits only for the time left, and
        // pushed analyses in any other state are taken off the queue and skipped.
        long end = System.currentTimeMillis() + 20000;
        for (Analysis analysis; (analysis = pushed.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (analysis.getState() == state) {
                return analysis;
            }
        }
        return null;
    }

    @Test
    public void theResultIsPushedBeforeAndAfterTheServerRestarts() throws Exception {
        client = new MediaCommClient("http://127.0.0.1:" + port + "/ms/mediacomm");
        api = new AnalysisApiImpl(client);
        BlockingQueue<Analysis> pushed = new LinkedBlockingQueue<Analysis>();
        // The listener queues only UPDATE payloads. It is registered before the server is started,
        // so the client's first connection attempts fail.
        api.open(media(), (payload, action) -> {
            if (action == AsynchCRUDAction.UPDATE) {
                pushed.addAll(payload);
            }
        });
        // The pause lets the client try to connect while nothing listens on the port.
        Thread.sleep(300);
        // the push channel connects once the server is up
        startServer();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds, in 50 ms steps, for the client to report ready. After the loop a
        // further 500 ms pause gives the push channel time before the first request.
        while (!client.isReady() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(500);

        Analysis requested = request("threshold", new ImmutableNameValuePair("threshold", "128"));
        assertEquals(AnalysisState.ANALYSIS_REQUEST_SUBMITTED, requested.getState());
        Analysis done = next(pushed, AnalysisState.ANALYSIS_COMPLETE);
        assertNotNull("no completed analysis pushed", done);
        assertEquals(requested.getAnalysisId(), done.getAnalysisId());
        // The threshold analysis is expected to yield one result image referenced as mask.png.
        assertEquals("mask.png", done.getResultImages().iterator().next().getReference());

        // the held pull is cut; the client pulls again from the restarted server
        stopServer();
        // The server stays down for 1.5 seconds, so the client's pull fails before the restart.
        Thread.sleep(1500);
        startServer();
        requested = request("mean-intensity");
        done = next(pushed, AnalysisState.ANALYSIS_COMPLETE);
        assertNotNull("no completed analysis pushed after the restart", done);
        assertEquals(requested.getAnalysisId(), done.getAnalysisId());
        int results = 0;
        // The results are an Iterable, so they are counted by walking them.
        for (NameValuePair result : done.getAnalysisResults()) {
            results++;
        }
        assertEquals("mean red, green, blue, grey and pixels", 5, results);
    }
}
