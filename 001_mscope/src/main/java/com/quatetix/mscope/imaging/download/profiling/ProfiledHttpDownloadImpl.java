package com.quatetix.mscope.imaging.download.profiling;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.io.CountingInputStream;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.imaging.download.AbstractHttpDownload;
import com.quatetix.mscope.imaging.download.ConnectionParameters;
import com.quatetix.mscope.imaging.download.DownloadClient;
import com.quatetix.mscope.imaging.download.DownloadIncrementCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Default implementation of an {@link HttpDownload}, which is capable of performing download tasks
 * and collecting profiling metrics which are written to the specified {@link DownloadProfilingRunManager}.
 *
 * @see DownloadProfiler
 */
class ProfiledHttpDownloadImpl extends AbstractHttpDownload implements DownloadProfilingRun, DownloadIncrementCallback {

    /**
     * Only receivedDataIncrement appends here, on the download's own client. The chunks list is
     * copy-on-write because setMark arrives from other downloads' threads.
     */
    private final List<Tuple2<Long, Long>> dataIncrements = new LinkedList<>();
    private final List<Tuple2<Long, Long>> chunks = new CopyOnWriteArrayList<>();
    private final DownloadProfilingRunManager manager;
    private final DownloadClient client;
    private final String request;

    private CountingInputStream inputStream;
    private long sendingTimestamp;
    private long headersReceivedTimestamp;
    private long headerBytes;
    private long receivingTimestamp;

    /**
     * Initialize a new {@link ProfiledHttpDownloadImpl}
     *
     * @param url     the URL to download
     * @param client  the download client to delegate to for processing the input stream
     * @param manager the {@link DownloadProfilingRunManager profiling run manager} to use for profiling the download
     */
    public ProfiledHttpDownloadImpl(URL url,
                                    DownloadClient client,
                                    DownloadProfilingRunManager manager) throws DownloadException {
        this(url, client, ConnectionParameters.DEFAULT_CONNECTION_PARAMETERS, manager);
    }

    /**
     * Initialize a new {@link ProfiledHttpDownloadImpl}
     *
     * @param url        the URL to download
     * @param client     the download client to delegate to for processing the input stream
     * @param parameters connection parameters to apply to the connection and override defaults
     * @param manager    the {@link DownloadProfilingRunManager profiling run manager} to use for profiling the download
     */
    public ProfiledHttpDownloadImpl(URL url,
                                    DownloadClient client,
                                    ConnectionParameters parameters,
                                    DownloadProfilingRunManager manager) throws DownloadException {
        super(url, parameters);
        this.client = client;
        this.manager = manager;
        // The external form of the URL becomes the first log column.
        this.request = url.toExternalForm();
    }

    @Override
    public void run() throws IOException, DownloadException {
        try {
            final ConnectionInitiator initiator = getConnectionInitiator();

            // Timestamps are taken in order: before the connection opens, then after headers
            // arrive.
            sendingRequestHook();
            initiator.open();
            final HttpURLConnection connection = initiator.connect();
            receivedHeadersHook(connection);

            // Reading byte by byte makes the read count at each mark match the bytes actually
            // consumed.
            inputStream = new SingleByteProfilingInputStream(connection.getInputStream());
            runningClientHook();
            client.doWithInput(inputStream, new ConnectionHeadersImpl(connection), this);
        } catch (IOException | DownloadException | RuntimeException e) {
            manager.removeProfilingRun(this);
            throw e;
        } finally {
            IOUtil.quietlyClose(inputStream);
        }
        completedHook();
    }

    protected void sendingRequestHook() {
        sendingTimestamp = getTimestamp();
        manager.setMarks(sendingTimestamp);
    }

    protected void receivedHeadersHook(HttpURLConnection connection) {
        headersReceivedTimestamp = getTimestamp();
        manager.setMarks(headersReceivedTimestamp);
        headerBytes = getHeadersLength(connection);

        // This run starts receiving marks from other downloads only once its headers have arrived.
        manager.addProfilingRun(this);
    }

    /**
     * Run the download client running hook
     */
    protected void runningClientHook() {
        receivingTimestamp = getTimestamp();
    }

    public void completedHook() {
        // This download's own completion is marked on the other runs before this run unregisters.
        final long endTimestamp = getTimestamp();
        manager.setMarks(endTimestamp);
        manager.removeProfilingRun(this);

        // The format must match the header line written by DownloadProfiler.startLogging.
        manager.write(String.format("%s|%d|%d|%d|%d|%d|%d|%d|%s|%s",
                request,
                Thread.currentThread().getId(),
                sendingTimestamp,
                headersReceivedTimestamp,
                headerBytes,
                receivingTimestamp,
                inputStream.getTotalReadCount(),
                endTimestamp,
                mkString(chunks),
                mkString(dataIncrements)));
    }

    @Override
    public void receivedDataIncrement() {
        // Each entry records a microsecond timestamp and the cumulative bytes read when the client
        // reported an increment.
        dataIncrements.add(new Tuple2<>(getTimestamp(), inputStream.getTotalReadCount()));
    }

    @Override
    public void setMark(long timestamp) {
        // Marks come from other threads, so each one records how far this download had read at
        // that moment.
        final CountingInputStream in = inputStream;
        chunks.add(new Tuple2<>(timestamp, in == null ? 0L : in.getTotalReadCount()));
    }


    /**
     * @return the current timestamp, in microseconds
     */
    private static long getTimestamp() {
        // nanoTime is divided by 1000 to give microseconds. For example, 1,234,567,890 ns becomes
        // 1,234,567. The value is meaningful only as a difference from other values in the same
        // JVM.
        return System.nanoTime() / 1000;
    }

    /**
     * Pairs are joined as "ts:bytes" with commas, for example "1200:0,1350:4096". An empty list
     * yields an empty string.
     */
    private static String mkString(List<Tuple2<Long, Long>> cs) {
        final StringBuilder sb = new StringBuilder();

        for (Tuple2<Long, Long> c : cs) {
            if (sb.length() > 0) {
                sb.append(",");
            }

            long timestamp = c._1;
            long byteCount = c._2;
            sb.append(timestamp).append(":").append(byteCount);
        }

        return sb.toString();
    }

    private static int getHeadersLength(HttpURLConnection connection) {
        int headerLength = 0;

        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // The null-key entry, which holds the status line, and entries without values are
            // skipped.
            if (entry != null && entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                // For example, "Content-Type" (12) with the value "text/html" (9) adds 12+4 here
                // and 9+2 below, 27 in total.
                headerLength += entry.getKey().length() + 2 + 1 + 1;      // ': ' and new line"\r\n"
                for (String h : entry.getValue()) {
                    headerLength += h.length() + 2;        // new line "\r\n"
                }
            }
        }

        return headerLength;
    }
}
