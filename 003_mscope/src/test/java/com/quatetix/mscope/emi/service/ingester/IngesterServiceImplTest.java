/*
 * Runs IngesterServiceImpl end to end against a CentralServerStandIn and a WebAppServer whose
 * store is a temporary folder. Setup parses an inline media-server configuration with two plugin
 * chains: DefaultPluginChain, made of Thumbnails, Notify and Upload, and Metadata, made of Import.
 * It initialises a PluginManagerImpl from that configuration and then initialises the ingester
 * with only the IngesterService part. One test ingests a JPEG and expects a thumbnail, one
 * registration keyed by the node id, the file copied into the store and an upload status of true.
 * The other sends a CSV down the Metadata chain and expects it imported under its file name.
 */
package com.quatetix.mscope.emi.service.ingester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.configuration.MetaDataUtil;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.framework.manager.impl.ClassLoaderManagerImpl;
import com.quatetix.mscope.common.framework.manager.impl.PluginManagerImpl;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.central.CentralServerStandIn;
import stubs.central.MscServerApiStandIn;
import stubs.web.WebAppServer;

public class IngesterServiceImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built once per test instance. The tests read back its recorded registrations, upload status
     * and metadata.
     */
    private final MscServerApiStandIn central = new MscServerApiStandIn("/mscope/dropbox");
    private CentralServerStandIn centralServer;
    private WebAppServer webApp;
    private IngesterServiceImpl ingester;

    @Before
    public void startIngester() throws Exception {
        centralServer = new CentralServerStandIn(0, central);
        String url = centralServer.getUrl();
        // The store folder lies under the same temporary root as the slide, so the upload shows up
        // as folder/store/slide.jpg.
        webApp = new WebAppServer(0, folder.newFolder("store"), new Properties());
        webApp.start();
        // Built after both servers exist, because their addresses go into remoteURL, Remote.url,
        // UploadUrl and NotificationUrl.
        FrameworkMetaData config = (FrameworkMetaData) MetaDataUtil.parse(new ByteArrayInputStream((
                "<media-server id=\"node-1\" remoteURL=\"" + url + "\" username=\"u\" password=\"p\">"
                + "<ingester-service><classname>" + IngesterServiceImpl.class.getName() + "</classname>"
                + "<plugin-chain name=\"DefaultPluginChain\"><plugin-ref name=\"Thumbnails\"/>"
                + "<plugin-ref name=\"Notify\"/><plugin-ref name=\"Upload\"/></plugin-chain>"
                + "<plugin-chain name=\"Metadata\"><plugin-ref name=\"Import\"/></plugin-chain></ingester-service>"
                + "<plugin name=\"Thumbnails\" classname=\"com.quatetix.mscope.emi.service.ingester.plugin.impl.media.GenerateThumbnailsIngesterPlugin\"/>"
                + "<plugin name=\"Notify\" classname=\"com.quatetix.mscope.emi.service.ingester.plugin.impl.remote.RemoteNotificationIngesterPlugin\">"
                + "<parameter name=\"Remote.url\" value=\"" + url + "\"/></plugin>"
                + "<plugin name=\"Upload\" classname=\"com.quatetix.mscope.emi.service.ingester.plugin.impl.upload.UploadIngesterNotificationPlugin\">"
                + "<parameter name=\"UploadUrl\" value=\"" + webApp.getBaseUrl() + "/mediaapi/upload\"/>"
                + "<parameter name=\"NotificationUrl\" value=\"" + url + "\"/></plugin>"
                + "<plugin name=\"Import\" classname=\"com.quatetix.mscope.emi.service.ingester.plugin.impl.remote.RemoteImportMetaDataIngesterPlugin\">"
                + "<parameter name=\"Remote.url\" value=\"" + url + "\"/></plugin>"
                + "</media-server>").getBytes(StandardCharsets.UTF_8)));
        // These are static fields holding the same "u" and "p" as the configuration. Being static,
        // they stay set for any later test in the same JVM.
        ConfigurationUtil.username = "u";
        ConfigurationUtil.password = "p";

        DisposalRegistry registry = new DisposalRegistry();
        // The plugin manager and the ingester share one DisposalRegistry. The plugins are
        // initialised from the whole configuration before the ingester gets the manager.
        PluginManagerImpl plugins = new PluginManagerImpl(registry);
        plugins.setClassLoaderMgr(new ClassLoaderManagerImpl());
        plugins.init(config, new HashMap<String, Object>());
        ingester = new IngesterServiceImpl(registry);
        ingester.setPluginMgr(plugins);
        ingester.init(config.getService("IngesterService"), null);
    }

    @After
    public void stop() throws Exception {
        // Both servers are stopped after each test so that the next test's setup can start fresh
        // ones.
        centralServer.stop();
        webApp.stop();
    }

    @Test
    public void aSlideGetsItsThumbnailsIsRegisteredAndItsUploadIsToldToTheCentralServer() throws Exception {
        File slide = new File(folder.getRoot(), "slide.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", slide);

        // Passes -1 as the media id, null as the custom attributes and no chain name. The results
        // checked below are those of the DefaultPluginChain plugins.
        ingester.ingest(slide, -1, null);

        assertTrue(new File(folder.getRoot(), ".thumbnails/128x128/slide.jpg").isFile());
        assertEquals(1, central.registrations().size());
        // The registration key begins with the configured node id and a '|'.
        assertTrue(central.registrations().keySet().iterator().next().startsWith("node-1|"));
        assertTrue(new File(folder.getRoot(), "store/slide.jpg").isFile());
        // The value stored for the single registration must be the only key of the upload status,
        // and it must map to true.
        assertEquals(Collections.singletonMap(central.registrations().values().iterator().next(), true), central.uploadStatus());
    }

    @Test
    public void aMetadataFileIsImportedUnderItsName() throws Exception {
        File csv = new File(folder.newFolder("batch"), "cases.csv");
        Files.write(csv.toPath(), "slide,patient\nslide,P1\n".getBytes(StandardCharsets.UTF_8));

        // The chain is named explicitly, so the file goes to Import and not to DefaultPluginChain.
        ingester.ingest(new IngesterFile(csv, Collections.<String, Object>emptyMap(), true), "Metadata");

        // The import is keyed by the bare file name "cases.csv", not by its folder or path.
        assertEquals(Collections.singleton("cases.csv"), central.metadata().keySet());
    }
}
