package com.quatetix.mscope.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.quatetix.mscope.common.standalone.PropertiesConfigParameters;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException.ErrorType;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * The server-mode start's configuration steps against the stand-in media server: the msv:// link
 * gives the configuration URL and the session sent as cookie; a known media ends the start with
 * no licence left, an unknown one has no media.
 */
public class ServerModeConfigurationTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule("s1", folder -> TestSlides.writePyramidTiff(new File(folder, "slide.tif"), 512, 512, 2, 256));

    private MediaServerStandIn server;

    @Before
    public void start() throws Exception {
        server = media.getServer();
    }

    private PropertiesConfigParameters load(String query) throws Throwable {
        // The server URL is URL-encoded into the url parameter so that its own query string stays
        // part of that parameter.
        ViewerConfigUrlInfo info = new ViewerConfigUrlInfo("msv://viewer/standalone?url="
                + URLEncoder.encode(server.getBaseUrl() + "/mscope/viewer/config?" + query, "UTF-8"));
        PropertiesConfigParameters parameters = new PropertiesConfigParameters(info.getConfigUrl(), info.getClientSessionId());
        // The server's reply is read here, and failures such as NO_LICENSE_LEFT surface here as a
        // ConfigParameterException.
        parameters.loadProperties();
        return parameters;
    }

    @Test
    public void anUnknownMediaHasNoMedia() throws Throwable {
        // An unknown media id loads without error; the absence only shows up through hasMedia.
        assertFalse(new ViewerStatus(load("mediaId=7&clientSessionId=s1"), "1.0.0").hasMedia());
    }

    @Test
    public void aKnownMediaEndsTheLoadWithNoLicenceLeft() throws Throwable {
        try {
            // For the known media, the load itself fails, so no ViewerStatus is ever built.
            load("mediaId=1&clientSessionId=s1");
            fail("no licence error");
        } catch (ConfigParameterException e) {
            assertEquals(ErrorType.NO_LICENSE_LEFT, e.getType());
        }
    }

    @Test
    public void aNewerViewerIsNotAskedToUpgrade() throws Throwable {
        PropertiesConfigParameters parameters = load("mediaId=7&clientSessionId=s1");
        // Parameters put after loading are what ViewerStatus reads, so the upgrade settings can be
        // forced without the server sending them.
        parameters.putParameter("viewer.standalone.send.upgrade.notification", "true");
        parameters.putParameter("viewer.standalone.latest.version", "1.10.0");
        // The running version 2.0.0 is newer than the advertised latest, so no upgrade is offered
        // even though notification is enabled.
        assertFalse(new ViewerStatus(parameters, "2.0.0").isUpgradeAvailable());
    }
}
