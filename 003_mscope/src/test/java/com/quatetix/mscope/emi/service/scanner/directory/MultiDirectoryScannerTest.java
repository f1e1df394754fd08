/*
 * Drives MultiDirectoryScanner over a temporary folder by calling scan directly. A
 * RecordingIngester logs "name:chain" for each four-argument ingest call and accepts only "Slides"
 * as a valid chain. REMOTE_MODE reports remote config mode and otherwise answers null, false or 0.
 * Each scanner gets DirToScan, MinimumAgeInSeconds 30, PluginChainName Slides and an
 * AllowedFormats list, and the scanner in the field is destroyed after each test. A file's age is
 * set by moving its lastModified back, so a 60-second file passes the 30-second minimum and a
 * 0-second file does not.
 */
package com.quatetix.mscope.emi.service.scanner.directory;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.configuration.ConfigurationService;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.framework.manager.PluginManager;
import com.quatetix.mscope.common.util.lifecycle.AbstractLifecycle;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.IngesterService;
import com.quatetix.mscope.emi.service.scanner.state.ScannerStateRegistry;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiDirectoryScannerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by the inner RecordingIngester, which reaches this field through its outer instance.
     * Its toString gives the order of ingestion.
     */
    private final List<String> ingested = new ArrayList<String>();
    private MultiDirectoryScanner scanner;

    /** Records what the scanner hands to the ingester. */
    private class RecordingIngester extends AbstractLifecycle implements IngesterService {
        RecordingIngester() {
            super(new DisposalRegistry());
        }
        public void setPluginMgr(PluginManager pluginMgr) { }
        public void setConfigurationService(ConfigurationService configurationService) { }
        public void ingest(File file, Integer mediaId, String pluginChainName, Map<String, String> customAttributes) {
            ingested.add(file.getName() + ":" + pluginChainName);
        }
        public void ingest(File file, Integer mediaId, Map<String, String> customAttributes) { }
        public void ingest(IngesterFile ingesterFile) { }
        public void ingest(IngesterFile ingesterFile, String pluginChainName) { }
        /**
         * Only "Slides" is valid, so the "NoSuchChain" test's scanner is refused.
         */
        public boolean isPluginChainValid(String pluginChain) { return "Slides".equals(pluginChain); }
        public String getRemoteURL() { return null; }
    }

    private static final ConfigurationService REMOTE_MODE = new ConfigurationService() {
        public FrameworkMetaData getMetaData() { return null; }
        public boolean isLicenseValid() { return false; }
        public int getMaxConcurrentSessions() { return 0; }
        public boolean isRemoteConfigMode() { return true; }
    };

    @Before
    public void startScanner() throws Exception {
        // By default the list is "-PNG". In the tests a PNG is then not ingested while a JPEG is.
        startScanner("-PNG");
    }

    private void startScanner(String allowedFormats) throws Exception {
        List<ParameterMetaData> parameters = new ArrayList<ParameterMetaData>();
        parameters.add(new ParameterMetaData("DirToScan", folder.getRoot().getAbsolutePath()));
        parameters.add(new ParameterMetaData("MinimumAgeInSeconds", "30"));
        parameters.add(new ParameterMetaData("PluginChainName", "Slides"));
        parameters.add(new ParameterMetaData("AllowedFormats", allowedFormats));
        scanner = new MultiDirectoryScanner(new Parameters(parameters), new RecordingIngester(), true,
                REMOTE_MODE, ScannerStateRegistry.DO_NOTHING_REGISTRY);
        scanner.init(new HashMap<String, Object>());
    }

    @After
    public void stopScanner() {
        scanner.destroy();
    }

    private File image(String name, String format, long ageSeconds) throws Exception {
        File file = new File(folder.getRoot(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), format, file);
        // The age is converted to milliseconds and subtracted from now. For example, 60 gives a
        // lastModified 60000 ms in the past.
        file.setLastModified(System.currentTimeMillis() - ageSeconds * 1000);
        return file;
    }

    @Test
    public void onlyMatureFilesOfAllowedFormatsAreIngestedOnce() throws Exception {
        image("mature.jpg", "jpg", 60);
        File young = image("young.jpg", "jpg", 0);
        image("removed-format.png", "png", 60);
        // This file is old enough, but it is not an image, so only its format keeps it out.
        File unsupported = new File(folder.getRoot(), "notes.xyz");
        Files.write(unsupported.toPath(), "not a slide".getBytes("UTF-8"));
        unsupported.setLastModified(System.currentTimeMillis() - 60000);

        scanner.scan();
        // Only mature.jpg goes in: young.jpg is under 30 seconds, the PNG is in a removed format
        // and notes.xyz is not a slide.
        assertEquals("[mature.jpg:Slides]", ingested.toString());

        // Once old enough the young file goes in; what was ingested or refused stays out.
        young.setLastModified(System.currentTimeMillis() - 60000);
        // The second scan must add young.jpg alone; mature.jpg must not be handed over again.
        scanner.scan();
        assertEquals("[mature.jpg:Slides, young.jpg:Slides]", ingested.toString());
    }

    @Test
    public void aDoubledSemicolonInTheAllowedFormatsIsSkipped() throws Exception {
        // The scanner from @Before is destroyed first. The one made next is stored in the field,
        // so @After destroys it.
        scanner.destroy();
        // The empty entry between the two semicolons must be passed over without stopping the
        // list. PNG still ends up excluded.
        startScanner("-PNG;;-TIF");
        image("mature.jpg", "jpg", 60);
        image("removed-format.png", "png", 60);

        scanner.scan();
        assertEquals("[mature.jpg:Slides]", ingested.toString());
    }

    @Test(expected = Exception.class)
    public void anUnknownPluginChainStopsTheScanner() throws Exception {
        List<ParameterMetaData> parameters = new ArrayList<ParameterMetaData>();
        parameters.add(new ParameterMetaData("DirToScan", folder.getRoot().getAbsolutePath()));
        parameters.add(new ParameterMetaData("PluginChainName", "NoSuchChain"));
        // This scanner is never stored in the field, so @After destroys only the one from @Before.
        // The expected Exception has to come from the constructor or from init.
        new MultiDirectoryScanner(new Parameters(parameters), new RecordingIngester(), true,
                REMOTE_MODE, ScannerStateRegistry.DO_NOTHING_REGISTRY).init(new HashMap<String, Object>());
    }
}
