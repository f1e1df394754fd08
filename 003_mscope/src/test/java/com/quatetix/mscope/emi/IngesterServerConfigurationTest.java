/*
 * Starts a CentralServerStandIn and points the mediaserver.remoteurl system property at it. It
 * then initialises ConfigurationServiceImpl and checks the metadata the service reads: remote
 * config mode, a single registration named MediaServer1, and the central URL as the remote URL.
 * The directory scanner's DirToScan must be "slides". The scanner, ingester and upload service
 * classes must each load and have a constructor that takes a DisposalRegistry. The ingester's
 * first plugin chain must hold three plugin references, and every plugin class named in the
 * configuration must load.
 */
package com.quatetix.mscope.emi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterGroupMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.ScannerServiceMetaData;
import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.ems.service.configuration.impl.ConfigurationServiceImpl;

import org.junit.After;
import org.junit.Test;

import stubs.central.CentralServerStandIn;
import stubs.central.MscServerApiStandIn;

/**
 * The shipped conf/media-server.xml, read as IngesterServer reads it, against a central server
 * that registers the media server and hands out no configuration of its own.
 */
public class IngesterServerConfigurationTest {

    private CentralServerStandIn centralServer;

    @After
    public void stop() throws Exception {
        // The property is global to the JVM, so it is cleared here so that it does not affect
        // tests that run later.
        System.clearProperty("mediaserver.remoteurl");
        // centralServer stays null if the test fails before assigning it.
        if (centralServer != null) {
            centralServer.stop();
        }
    }

    @Test
    public void shippedConfigurationRegistersWithTheCentralServerAndKeepsItsServices() throws Exception {
        MscServerApiStandIn central = new MscServerApiStandIn("/mscope/dropbox");
        centralServer = new CentralServerStandIn(0, central);
        // Set before init, because the test expects the metadata's remote URL to equal this
        // address.
        System.setProperty("mediaserver.remoteurl", centralServer.getUrl());

        ConfigurationServiceImpl configurationService = new ConfigurationServiceImpl();
        configurationService.init();
        FrameworkMetaData metaData = configurationService.getMetaData();

        assertTrue(configurationService.isRemoteConfigMode());
        // The central side must have recorded exactly one server, named MediaServer1.
        assertEquals("[MediaServer1]", central.servers().toString());
        assertEquals(centralServer.getUrl(), metaData.getRemoteURL());

        ParameterGroupMetaData scanner = metaData.getService("ScannerService").getParameterGroups().get(0);
        assertTrue(ScannerServiceMetaData.isDirectoryScanner(scanner));
        // The "" default is used only when DirToScan is absent, and then the assertion fails.
        assertEquals("slides", new Parameters(scanner.getParameters()).getParameterValue("DirToScan", ""));
        for (String service : new String[] {"ScannerService", "IngesterService", "UploadService"}) {
            // getDeclaredConstructor throws NoSuchMethodException when a service class has no
            // DisposalRegistry constructor, and that fails the test.
            assertNotNull(Class.forName(metaData.getService(service).getClassname()).getDeclaredConstructor(DisposalRegistry.class));
        }
        // The ingester's first plugin chain must reference exactly three plugins.
        assertEquals(3, metaData.getService("IngesterService").getPluginChains().get(0).getPluginRefs().size());
        for (PluginMetaData plugin : metaData.getPlugins()) {
            // Class.forName throws ClassNotFoundException for any plugin class name that is not on
            // the classpath.
            Class.forName(plugin.getClassname());
        }
    }
}
