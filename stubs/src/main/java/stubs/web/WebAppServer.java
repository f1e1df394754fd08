package stubs.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.media.MediaServerStandIn;

/**
 * Stand-in for the central web application (not available here): the part of it that the upload
 * tool and UploadClientApp talk to, served on 127.0.0.1 with the JDK's HTTP server.
 * <ul>
 * <li>/mscope/uploadtool/config?jsessionid=ID[&amp;mediaId=N]: the tool's configuration answer,
 * error=unauthorized_access (session unknown), error=noreference (mediaId not known) or else
 * error=nolicense (no licence is handed out; the tool is given its parameters as an applet instead,
 * UploadToolAppletApplication).</li>
 * <li>/mediaapi/*: the upload URL. GET answers the bytes already received for filename (-1 for none
 * when action=inquiry); POST takes a multipart body holding the whole file, keeps its bytes from
 * offset on (default: what is held) and stores the file once filesize bytes are there.</li>
 * <li>/mscope/uploadtool/token: the token update (200 for a known JSESSIONID cookie, else 401).</li>
 * <li>/mscope/echo: the keep-alive echo. /mscope/uploadtool/download: the download page.</li>
 * </ul>
 * Usage: WebAppServer PORT FOLDER [SETTINGS.properties]. Settings: sessions (comma list of signed-in
 * session ids), references (known media ids), upload.bytesPerSecond (slows the upload reading
 * down, 0 = no limit), media.readOnly (comma list of media ids whose annotations and attributes
 * are read-only), media.stacks (groups of media ids shown as stacks, e.g. 3+4+5,6+7). Files are stored in FOLDER; FOLDER/NAME.part holds an unfinished one.
 */
public class WebAppServer {

    private final HttpServer server;
    private final File folder;
    private final Properties settings;

    public WebAppServer(int port, File folder, Properties settings) throws IOException {
        this.folder = folder;
        this.settings = settings;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mscope/uploadtool/config", e -> respond(e, 200, config(e)));
        server.createContext("/mscope/uploadtool/token",
                e -> respond(e, sessions().contains(cookieSession(e)) ? 200 : 401, "token"));
        server.createContext("/mscope/uploadtool/download", e -> respond(e, 200, "Upload tool download page"));
        server.createContext("/mscope/echo", e -> respond(e, 200, "echo"));
        server.createContext("/mediaapi/", this::upload);
        if (settings.getProperty("media.folder") != null) { // the viewer's configuration and media server (stubs.media)
            MediaServerStandIn media = new MediaServerStandIn(new File(settings.getProperty("media.folder")), settings.getProperty("media.session"));
            media.mount(server);
            list("media.readOnly").forEach(media.getMediaComm()::setReadOnly);
            media.setStacks(settings.getProperty("media.stacks", ""));
        }
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        if (args.length > 2) {
            try (InputStream in = new FileInputStream(args[2])) {
                settings.load(in);
            }
        }
        WebAppServer webApp = new WebAppServer(Integer.parseInt(args[0]), new File(args[1]), settings);
        webApp.start();
        System.out.println("web application stand-in on " + webApp.getBaseUrl() + ", storing in " + args[1]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The configuration answer for the session of the request: its error answer, or error=nolicense once session and media pass. */
    String config(HttpExchange e) throws UnsupportedEncodingException {
        Map<String, String> query = query(e);
        String session = query.containsKey("jsessionid") ? query.get("jsessionid") : cookieSession(e);
        String mediaId = query.get("mediaId");
        if (!sessions().contains(session)) {
            return "error=unauthorized_access\n";
        } else if (mediaId != null && !list("references").contains(mediaId)) {
            return "error=noreference\n";
        }
        return "error=nolicense\n"; // the licence server's part: it always refuses
    }

    /** GET: the offset held for the file; POST: the multipart body appended from its offset. */
    void upload(HttpExchange e) throws IOException {
        Map<String, String> query = query(e);
        String name = new File(String.valueOf(query.get("filename"))).getName();
        long size = Long.parseLong(query.getOrDefault("filesize", "-1"));
        File done = new File(folder, name);
        File part = new File(folder, name + ".part");
        synchronized (this) {
            long held = held(done, part, size);
            if ("GET".equals(e.getRequestMethod())) {
                boolean none = !done.exists() && !part.exists();
                respond(e, 200, none && "inquiry".equals(query.get("action")) ? "-1" : Long.toString(held));
                return;
            }
            long offset = query.containsKey("offset") ? Long.parseLong(query.get("offset")) : held;
            if (offset > held || offset < 0) {
                respond(e, 409, "offset " + offset + " is beyond the " + held + " bytes held");
                return;
            }
            if (held == size && done.exists()) {
                Files.copy(done.toPath(), part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            String type = String.valueOf(e.getRequestHeaders().getFirst("Content-Type"));
            String boundary = type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                out.setLength(offset);
                out.seek(offset);
                appendFirstPart(e.getRequestBody(), boundary, offset, out);
            }
            long length = part.length();
            System.out.println(name + ": received from offset " + offset + ", " + length + " of " + size + " bytes held");
            if (size < 0 || length == size) {
                Files.move(part.toPath(), done.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            respond(e, 200, Long.toString(length));
        }
    }

    /** Bytes held for a file: the unfinished part, or the whole stored file when its size matches. */
    static long held(File done, File part, long size) {
        if (part.exists()) {
            return part.length();
        }
        return done.exists() && done.length() == size ? size : 0;
    }

    /**
     * Copies the content of the first part of a multipart body to out, leaving out its first skip
     * bytes (the client sends the whole file). A body cut off (a cancelled upload) keeps what came.
     */
    void appendFirstPart(InputStream in, String boundary, long skip, RandomAccessFile out) throws IOException {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] buf = new byte[65536 + delimiter.length];
        int len = 0;
        int headerEnd = -1;
        long position = 0;
        long rate = Long.parseLong(settings.getProperty("upload.bytesPerSecond", "0"));
        long started = System.currentTimeMillis();
        while (true) {
            int n;
            try {
                n = in.read(buf, len, buf.length - len);
            } catch (IOException cutOff) {
                n = -1;
            }
            if (n < 0) {
                return;
            }
            len += n;
            if (headerEnd < 0) {
                headerEnd = indexOf(buf, len, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                if (headerEnd < 0) {
                    continue;
                }
                len -= headerEnd + 4;
                System.arraycopy(buf, headerEnd + 4, buf, 0, len);
            }
            int end = indexOf(buf, len, delimiter);
            int ready = end >= 0 ? end : Math.max(0, len - delimiter.length + 1);
            int from = (int) Math.max(0, Math.min(ready, skip - position));
            out.write(buf, from, ready - from);
            position += ready;
            if (end >= 0) {
                return;
            }
            len -= ready;
            System.arraycopy(buf, ready, buf, 0, len);
            while (rate > 0 && position * 1000 / rate > System.currentTimeMillis() - started) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    static int indexOf(byte[] buf, int len, byte[] what) {
        outer: for (int i = 0; i + what.length <= len; i++) {
            for (int j = 0; j < what.length; j++) {
                if (buf[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private Set<String> list(String key) {
        return new HashSet<String>(Arrays.asList(settings.getProperty(key, "").trim().split("\\s*,\\s*")));
    }

    private Set<String> sessions() {
        Set<String> sessions = list("sessions");
        sessions.remove("");
        return sessions;
    }

    static String cookieSession(HttpExchange e) {
        for (String cookie : e.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.<String>emptyList())) {
            for (String pair : cookie.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && "JSESSIONID".equalsIgnoreCase(nameValue[0])) {
                    return nameValue[1];
                }
            }
        }
        return null;
    }

    static Map<String, String> query(HttpExchange e) throws UnsupportedEncodingException {
        return MediaServerStandIn.parseQuery(e.getRequestURI().getRawQuery());
    }

    static void respond(HttpExchange e, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        e.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
        e.close();
    }
}
