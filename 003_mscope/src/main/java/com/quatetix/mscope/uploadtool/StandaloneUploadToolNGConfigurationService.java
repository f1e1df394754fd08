package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.commonviewer.configuration.UploadToolNGConfigurationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Final NG UploadTool Service to configure plugin, scanner and listener services and
 * initialize inner modules using configuration metadata.
 * 
 * 
 */
public class StandaloneUploadToolNGConfigurationService extends UploadToolNGConfigurationService
        implements StandaloneParameterSource {
    /** Constant for update token plugin name. */
    public static final String PLUGIN_UPDATE_TOKEN = "UdateTokenPlugin";

    /**
	 * Constructor that creates basic configuration service using provided config
	 * parameters for Standalone UploadTool NG.
	 * 
	 * @param configParameters - used to configure services
	 */
    public StandaloneUploadToolNGConfigurationService(ConfigParameters configParameters) {
        super(configParameters);
    }

    @Override
    public void init() {
        super.init();
        // Attach update token plugin
        PluginMetaData uploadTokenPlugin = new PluginMetaData(PLUGIN_UPDATE_TOKEN,
                UpdateTokenPlugin.class.getName());
        List<ParameterMetaData> pluginParameters = new ArrayList<ParameterMetaData>();
        pluginParameters.add(new ParameterMetaData(PARAMETER_UPDATE_TOKEN_URL, getParameter(
                PARAMETER_UPDATE_TOKEN_URL, false)));
        pluginParameters.add(new ParameterMetaData(PARAMETER_SESSION_ID, getParameter(PARAMETER_SESSION_ID,
                false)));
        uploadTokenPlugin.setParameters(pluginParameters);
        getMetaData().getPlugins().add(uploadTokenPlugin);
        getExtraPlugins().add(uploadTokenPlugin);
    }
}
