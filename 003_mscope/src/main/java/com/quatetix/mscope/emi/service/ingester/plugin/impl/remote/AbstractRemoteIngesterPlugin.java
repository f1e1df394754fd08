package com.quatetix.mscope.emi.service.ingester.plugin.impl.remote;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.MetaDataUtil;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.net.MalformedURLException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class for the plugins that communicate with the remote mediascope instance.
 */
public abstract class AbstractRemoteIngesterPlugin extends AbstractPlugin {
    private static final Logger LOGGER = Logger.getLogger(AbstractRemoteIngesterPlugin.class);

    @Override
    public void init(MetaData metaData, Map<String, Object> sync) throws Exception {
        super.init(metaData, sync);
        // The remote server is contacted at start-up only when "Validate" is true, and by default
        // it is not. A failed ping makes init throw.
        if (parameters.getParameterValue("Validate", Boolean.FALSE)) {
            ping(getRemoteURL());
        }
    }

    public String getRemoteURL() {
        // This local address is used whenever "Remote.url" is not configured.
        return parameters.getParameterValue("Remote.url", "http://localhost:8080/mscope-education/services/MscServerApi");
    }

    @Override
    public abstract void execute(Map<String, Object> context) throws Exception;

    /**
     * Ping the destination URL.
     * 
     * @param serviceURL the url of the remote host.
     * @throws MalformedURLException exception thrown if the 'url' is malformed,
     *             or the the server cannot be reached.
     */
    private static void ping(String serviceURL) throws MalformedURLException {
        // Any exception from the call is reported as MalformedURLException, including an
        // unreachable server, so the message may not mean the URL is malformed.
        try {
            ConfigurationUtil.getMscServerApi(serviceURL).isAvailable();
        } catch (Exception ex) {
            LOGGER.error("Error invoking ping", ex);
            throw new MalformedURLException("The 'remote.url' is malformed or invalid: [Url=" + serviceURL + "]");
        }

    }

    /**
     * Runs ping once from the command line against the central server that conf/media-server.xml
     * names, after assigning the static credential fields of ConfigurationUtil from that file.
     */
    public static void main(String[] args) throws Exception {
        FrameworkMetaData metaData = (FrameworkMetaData) MetaDataUtil.parse(ResourceLoader.getResourceAsStream("conf/media-server.xml"));
        ConfigurationUtil.username = metaData.getUsername();
        ConfigurationUtil.password = metaData.getPassword();

        ping(metaData.getRemoteURL());
    }
}
