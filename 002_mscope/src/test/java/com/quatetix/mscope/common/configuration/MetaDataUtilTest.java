/*
 * Parses a sample media-server XML from an in-memory UTF-8 stream with MetaDataUtil.parse. It then
 * walks the resulting FrameworkMetaData: the root attributes, services looked up by name, the
 * parameters and plugin chain of the ingester, the scanner parameter group and the plugin
 * definitions. A second test uses no XML and checks how isUpToDate compares the configuration's
 * timestamp with a given date.
 */
package com.quatetix.mscope.common.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterGroupMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginChainMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.ScannerServiceMetaData;
import com.quatetix.mscope.common.framework.Parameters;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;

public class MetaDataUtilTest {

    /**
     * The root holds four attributes and contains an ingester-service with a classname, a
     * parameter and a two-link plugin chain, a scanner-service with one DirectoryScanner, and one
     * plugin definition; there is no upload-service.
     */
    private static final String MEDIA_SERVER_XML =
            "<media-server id=\"node-1\" remoteURL=\"http://127.0.0.1:8080/api\" username=\"u\" password=\"p\">\n"
            + "  <ingester-service>\n"
            + "    <classname>x.Ingester</classname>\n"
            + "    <parameter name=\"IngesterExtractorClassname\" value=\"x.Extractor\"/>\n"
            + "    <plugin-chain name=\"DefaultPluginChain\">\n"
            + "      <plugin-ref name=\"Md5\"/>\n"
            + "      <plugin-ref name=\"Upload\"/>\n"
            + "    </plugin-chain>\n"
            + "  </ingester-service>\n"
            + "  <scanner-service>\n"
            + "    <scanner name=\"Default\" type=\"DirectoryScanner\">\n"
            + "      <parameter name=\"DirToScan\" value=\"/data\"/>\n"
            + "    </scanner>\n"
            + "  </scanner-service>\n"
            + "  <plugin name=\"Md5\" classname=\"x.Md5Plugin\">\n"
            + "    <parameter name=\"Overwrite\" value=\"false\"/>\n"
            + "  </plugin>\n"
            + "</media-server>";

    @Test
    public void mediaServerConfigurationIsReadIntoTheFrameworkMetaData() throws Exception {
        // The parse result is cast because the test needs the FrameworkMetaData accessors.
        FrameworkMetaData config = (FrameworkMetaData) MetaDataUtil.parse(
                new ByteArrayInputStream(MEDIA_SERVER_XML.getBytes(StandardCharsets.UTF_8)));

        assertEquals("node-1", config.getId());
        assertEquals("http://127.0.0.1:8080/api", config.getRemoteURL());
        assertEquals("u", config.getUsername());
        assertEquals("p", config.getPassword());

        // The ingester-service element is looked up under the service name "IngesterService".
        ServiceMetaData ingester = config.getService("IngesterService");
        assertEquals("x.Ingester", ingester.getClassname());
        // The empty string is the default that would be returned if the parameter were missing, so
        // a wrong lookup shows up as "" rather than an exception.
        assertEquals("x.Extractor", new Parameters(ingester.getParameters()).getParameterValue("IngesterExtractorClassname", ""));
        // Plugin chains and their references keep document order, so index 1 is the second
        // plugin-ref, "Upload".
        PluginChainMetaData chain = ingester.getPluginChains().get(0);
        assertEquals("DefaultPluginChain", chain.getName());
        assertEquals("Upload", chain.getPluginRefs().get(1).getName());

        // The first parameter group of the scanner service is the "Default" scanner element, and
        // its first parameter is DirToScan.
        ParameterGroupMetaData scanner = config.getService("ScannerService").getParameterGroups().get(0);
        // The scanner's type attribute DirectoryScanner is what makes this check true.
        assertTrue(ScannerServiceMetaData.isDirectoryScanner(scanner));
        assertEquals("/data", scanner.getParameters().get(0).getValue());

        PluginMetaData plugin = config.getPlugins().get(0);
        assertEquals("x.Md5Plugin", plugin.getClassname());
        assertEquals("false", plugin.getParameters().get(0).getValue());
        // The XML has no upload-service element, so that name gives null rather than an empty
        // service.
        assertNull(config.getService("UploadService"));
    }

    @Test
    public void configurationAppliedAfterAServletsTimestampIsNotUpToDate() {
        FrameworkMetaData config = new FrameworkMetaData();
        // Stands for the time at which a servlet applied the configuration.
        Date servletApplied = new Date(1000);
        config.setTimestamp(new Date(1000));
        // Equal times (1000 and 1000) count as up to date.
        assertTrue(config.isUpToDate(servletApplied));
        config.setTimestamp(new Date(2000));
        // A configuration timestamp of 2000, later than the servlet's 1000, is no longer up to
        // date.
        assertFalse(config.isUpToDate(servletApplied));
    }
}
