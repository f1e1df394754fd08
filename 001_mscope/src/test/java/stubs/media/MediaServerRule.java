package stubs.media;

import java.io.File;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

/**
 * Test fixture: a temporary slide folder, filled by the test's slides, served by a
 * MediaServerStandIn on a free port of 127.0.0.1; afterwards the server is stopped and the
 * folder removed with its files.
 */
public class MediaServerRule extends ExternalResource {

    /** Writes a test's slides into the folder before the server starts. */
    public interface Slides {
        void write(File folder) throws Exception;
    }

    private final String sessionId;
    private final Slides slides;
    private File folder;
    private MediaServerStandIn server;

    public MediaServerRule() {
        this(null, folder -> { });
    }

    public MediaServerRule(Slides slides) {
        this(null, slides);
    }

    public MediaServerRule(String sessionId, Slides slides) {
        this.sessionId = sessionId;
        this.slides = slides;
    }

    @Override
    protected void before() throws Throwable {
        folder = Files.createTempDirectory("slides").toFile();
        slides.write(folder);
        server = new MediaServerStandIn(folder, 0, sessionId);
    }

    @Override
    protected void after() {
        server.stop();
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
    }

    public File getFolder() {
        return folder;
    }

    public MediaServerStandIn getServer() {
        return server;
    }
}
