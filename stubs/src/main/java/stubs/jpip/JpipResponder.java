// Stand-in JPIP server (ISO/IEC 15444-9) for one JPEG 2000 file, written for the project's JPIP
// client (emapiclient.jpip): no JPIP server can be had here. It answers session creation
// (cnew=http -> JPIP-cnew header), closing (cclose) and window requests (fsiz, roff, rsiz) with a
// tile-based stream (jpt-stream): the main header data-bin (class 6) and the tile data-bins
// (class 4, every tile-part of a tile with its SOT marker) of the tiles that the window covers,
// each once per session, then an EOR message. A web server hands it a request by one call:
// respond(query) gives status, headers (names as JPIP writes them) and body; writeTo sends them.
package stubs.jpip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class JpipResponder {

    private static final int MAIN_HEADER_CLASS = 6;
    private static final int TILE_CLASS = 4;

    private final String path;
    private final byte[] mainHeader;
    private final TreeMap<Integer, ByteArrayOutputStream> tiles = new TreeMap<Integer, ByteArrayOutputStream>();
    private int width, height, x0, y0, tileWidth, tileHeight, tileX0, tileY0, levels;
    private final Map<String, Set<String>> sessions = new HashMap<String, Set<String>>();
    private int sessionCount;

    /** A responder for a JP2 file or a raw codestream; path is what JPIP-cnew names for the channel. */
    public JpipResponder(File file, String path) throws IOException {
        this.path = path.startsWith("/") ? path.substring(1) : path;
        byte[] data = Files.readAllBytes(file.toPath());
        int start = codestreamStart(data);
        int pos = start + 2;
        while (u16(data, pos) != 0xff90) {
            int marker = u16(data, pos);
            if (marker == 0xff51) {
                width = s32(data, pos + 6);
                height = s32(data, pos + 10);
                x0 = s32(data, pos + 14);
                y0 = s32(data, pos + 18);
                tileWidth = s32(data, pos + 22);
                tileHeight = s32(data, pos + 26);
                tileX0 = s32(data, pos + 30);
                tileY0 = s32(data, pos + 34);
            } else if (marker == 0xff52) {
                levels = data[pos + 9] & 0xff;
            }
            pos += 2 + u16(data, pos + 2);
        }
        mainHeader = java.util.Arrays.copyOfRange(data, start, pos);
        while (u16(data, pos) == 0xff90) {
            int tile = u16(data, pos + 4);
            int length = s32(data, pos + 6);
            int end = length == 0 ? data.length - 2 : pos + length;
            ByteArrayOutputStream bin = tiles.get(tile);
            if (bin == null) {
                bin = new ByteArrayOutputStream();
                tiles.put(tile, bin);
            }
            bin.write(data, pos, end - pos);
            pos = end;
        }
    }

    /** The codestream's offset: after the jp2c box header of a JP2 file, else 0. */
    private static int codestreamStart(byte[] data) throws IOException {
        int pos = 0;
        while (u16(data, pos) != 0xff4f) {
            long length = s32(data, pos) & 0xffffffffL;
            int header = 8;
            if (length == 1) {
                length = ((long) s32(data, pos + 8) << 32) | (s32(data, pos + 12) & 0xffffffffL);
                header = 16;
            }
            if (s32(data, pos + 4) == 0x6a703263) {
                return pos + header;
            }
            if (length == 0 || pos + length >= data.length) {
                throw new IOException("No JPEG 2000 codestream in the file");
            }
            pos += (int) length;
        }
        return pos;
    }

    /** Answers one JPIP request given by its query string (the part after '?'). */
    public synchronized Response respond(String query) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        Response response = new Response();
        if (fields.containsKey("cclose")) {
            for (String cid : fields.get("cclose").split(",")) {
                sessions.remove(cid);
            }
            return response;
        }
        Set<String> sent;
        if ("http".equals(fields.get("cnew"))) {
            String cid = "JPH_" + (++sessionCount);
            sent = new HashSet<String>();
            sessions.put(cid, sent);
            response.headers.put("JPIP-cnew", "cid=" + cid + ",path=" + path + ",transport=http");
        } else if (fields.containsKey("cid")) {
            sent = sessions.get(fields.get("cid"));
            if (sent == null) {
                response.status = 400;
                response.reason = "Unknown channel";
                return response;
            }
        } else {
            sent = new HashSet<String>();
        }
        response.headers.put("Content-Type", "image/jpt-stream");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        send(body, sent, MAIN_HEADER_CLASS, 0, mainHeader);
        for (int tile : window(fields)) {
            ByteArrayOutputStream bin = tiles.get(tile);
            if (bin != null) {
                send(body, sent, TILE_CLASS, tile, bin.toByteArray());
            }
        }
        body.write(0);
        body.write(2); // EOR: window done
        body.write(0);
        response.body = body.toByteArray();
        return response;
    }

    /** The number of sessions opened and not closed yet. */
    public synchronized int openSessions() {
        return sessions.size();
    }

    /** The indices of the tiles that the requested window covers. */
    private Set<Integer> window(Map<String, String> fields) {
        int[] fsiz = numbers(fields.get("fsiz"), width - x0, height - y0);
        int discard = 0;
        for (int d = 1; d <= levels; d++) {
            long ow = reduced(width, discard) - reduced(x0, discard), nw = reduced(width, d) - reduced(x0, d);
            long oh = reduced(height, discard) - reduced(y0, discard), nh = reduced(height, d) - reduced(y0, d);
            if (Math.abs(nw - fsiz[0]) + Math.abs(nh - fsiz[1]) <= Math.abs(ow - fsiz[0]) + Math.abs(oh - fsiz[1])) {
                discard = d;
            }
        }
        int[] roff = numbers(fields.get("roff"), 0, 0);
        int[] rsiz = numbers(fields.get("rsiz"), fsiz[0], fsiz[1]);
        long left = Math.max(x0, ((long) reduced(x0, discard) + roff[0]) << discard);
        long top = Math.max(y0, ((long) reduced(y0, discard) + roff[1]) << discard);
        long right = Math.min(width, ((long) reduced(x0, discard) + roff[0] + rsiz[0]) << discard);
        long bottom = Math.min(height, ((long) reduced(y0, discard) + roff[1] + rsiz[1]) << discard);
        int across = -Math.floorDiv(tileX0 - width, tileWidth);
        Set<Integer> result = new java.util.TreeSet<Integer>();
        for (long ty = (top - tileY0) / tileHeight; ty * tileHeight + tileY0 < bottom; ty++) {
            for (long tx = (left - tileX0) / tileWidth; tx * tileWidth + tileX0 < right; tx++) {
                result.add((int) (ty * across + tx));
            }
        }
        return result;
    }

    private static int reduced(int coordinate, int discard) {
        return -Math.floorDiv(-coordinate, 1 << discard);
    }

    private static int[] numbers(String value, int first, int second) {
        if (value == null) {
            return new int[] {first, second};
        }
        String[] parts = value.split(",");
        return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    /** Writes a whole data-bin as one message, unless the session has had it already. */
    private static void send(ByteArrayOutputStream out, Set<String> sent, int binClass, long id, byte[] data) {
        if (!sent.add(binClass + "/" + id)) {
            return;
        }
        int extra = 0;
        while (id >= 1L << (4 + 7 * extra)) {
            extra++;
        }
        // bin-id VBAS: class and codestream index present (0x60), last message of the bin (0x10)
        out.write((extra > 0 ? 0x80 : 0) | 0x60 | 0x10 | (int) ((id >> (7 * extra)) & 0x0f));
        for (int i = extra - 1; i >= 0; i--) {
            out.write((i > 0 ? 0x80 : 0) | (int) ((id >> (7 * i)) & 0x7f));
        }
        vbas(out, binClass);
        vbas(out, 0); // codestream 0
        vbas(out, 0); // offset
        vbas(out, data.length);
        out.write(data, 0, data.length);
    }

    private static void vbas(ByteArrayOutputStream out, long value) {
        int groups = 1;
        while (value >= 1L << (7 * groups)) {
            groups++;
        }
        for (int i = groups - 1; i >= 0; i--) {
            out.write((i > 0 ? 0x80 : 0) | (int) ((value >> (7 * i)) & 0x7f));
        }
    }

    private static int u16(byte[] data, int pos) throws IOException {
        if (pos + 2 > data.length) {
            throw new IOException("The codestream ends early");
        }
        return ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
    }

    private static int s32(byte[] data, int pos) throws IOException {
        return (u16(data, pos) << 16) | u16(data, pos + 2);
    }

    /** A JPIP answer: status line, headers and body. */
    public static class Response {
        public int status = 200;
        public String reason = "OK";
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        /** Writes the answer as an HTTP/1.1 response that closes the connection. */
        public void writeTo(OutputStream out) throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + reason + "\r\n");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        }
    }

    /** Serves one connection: reads a GET request line and its headers, answers, closes. */
    public void serve(Socket socket) throws IOException {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = line(in);
            while (!line(in).isEmpty()) {
                // request headers are not needed
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int q = target.indexOf('?');
            Response response = respond(q < 0 ? "" : target.substring(q + 1));
            System.out.println("JPIP " + target + " -> " + response.status + " " + response.headers + ", "
                    + response.body.length + " bytes");
            response.writeTo(s.getOutputStream());
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /**
     * Listens on 127.0.0.1 at port (0: any free port) and answers each connection on a thread of
     * its own until the returned socket is closed.
     */
    public ServerSocket start(int port) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket socket = server.accept();
                    new Thread(() -> {
                        try {
                            serve(socket);
                        } catch (IOException e) {
                            System.err.println("JPIP request failed: " + e);
                        }
                    }, "JPIP responder").start();
                } catch (IOException e) {
                    // the server socket was closed
                }
            }
        }, "JPIP responder");
        acceptor.start();
        return server;
    }

    /** Serves a file on 127.0.0.1: JpipResponder FILE PORT [PATH]. */
    public static void main(String[] args) throws IOException {
        ServerSocket server = new JpipResponder(new File(args[0]), args.length > 2 ? args[2] : "jpip")
                .start(Integer.parseInt(args[1]));
        System.out.println("JPIP responder for " + args[0] + " on http://127.0.0.1:" + server.getLocalPort() + "/");
    }
}
