/*
 * Checks that MetadataCheckPlugin moves a folder named in a CSV from the drop box into a target
 * folder, together with its subfolders. The test builds dropbox/site1/case1/scans/slide.svs and,
 * beside case1, a case1.csv that names case1. It starts a CentralServerStandIn given the drop box
 * path and configures the plugin with Remote.url and TargetDir. It also gives the plugin node id
 * node-1 and a bean factory whose scanner state registry always answers DO_NOTHING_STATE. After
 * execute, the slide must sit at organized/site1/case1/scans/slide.svs, so its path relative to
 * the drop box is kept.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.metadata;

import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.emi.service.scanner.state.ScannerState;
import com.quatetix.mscope.emi.service.scanner.state.ScannerStateRegistry;
import com.quatetix.mscope.emi.util.SpringBeanFactoryUtil;
import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.support.StaticListableBeanFactory;

import stubs.central.CentralServerStandIn;
import stubs.central.MscServerApiStandIn;

public class MetadataCheckPluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aListedFolderIsMovedWithItsSubFolders() throws Exception {
        File dropBox = folder.newFolder("dropbox");
        File organized = folder.newFolder("organized");
        File scans = new File(dropBox, "site1/case1/scans");
        scans.mkdirs();
        Files.write(new File(scans, "slide.svs").toPath(), new byte[] {1, 2, 3});
        File csv = new File(dropBox, "site1/case1.csv");
        // The CSV is separated by semicolons: a header row, then a row whose first column is
        // case1, the folder beside the CSV.
        Files.write(csv.toPath(), "file;patient\ncase1;P1\n".getBytes(StandardCharsets.UTF_8));

        // The central side is given the drop box's absolute path as its root.
        CentralServerStandIn central = new CentralServerStandIn(0, new MscServerApiStandIn(dropBox.getAbsolutePath()));
        try {
            // These are static credentials, so they stay set for later tests in the same JVM.
            ConfigurationUtil.username = "u";
            ConfigurationUtil.password = "p";
            PluginMetaData metaData = new PluginMetaData("Check", MetadataCheckPlugin.class.getName());
            metaData.setParameters(Arrays.asList(new ParameterMetaData("Remote.url", central.getUrl()),
                    new ParameterMetaData("TargetDir", organized.getAbsolutePath())));
            MetadataCheckPlugin plugin = new MetadataCheckPlugin();
            plugin.init(metaData, new HashMap<String, Object>());
            FrameworkMetaData node = new FrameworkMetaData();
            node.setId("node-1");
            // The plugin reads the node id from this framework metadata.
            plugin.setConfigMetaData(node);
            StaticListableBeanFactory beans = new StaticListableBeanFactory();
            // Every call answers DO_NOTHING_STATE, and removal and clearing do nothing.
            beans.addBean("scannerStateRegistry", new ScannerStateRegistry() {
                public ScannerState newScannerState(File directory) { return ScannerState.DO_NOTHING_STATE; }
                public void removeScannerState(File directory) { }
                public ScannerState getScannerState(File directory) { return ScannerState.DO_NOTHING_STATE; }
                public void clear() { }
            });
            Map<String, Object> context = new HashMap<String, Object>();
            // The CSV is what the plugin works on, handed over under
            // IngesterPluginUtil.PROPERTY_INGESTER_FILE.
            context.put(IngesterPluginUtil.PROPERTY_INGESTER_FILE, new IngesterFile(csv, new HashMap<String, Object>()));
            context.put(SpringBeanFactoryUtil.BEAN_FACTORY, beans);

            plugin.execute(context);
        } finally {
            // Runs even when execute throws, so the server never outlives the test.
            central.stop();
        }

        assertTrue(new File(organized, "site1/case1/scans/slide.svs").isFile());
    }
}
