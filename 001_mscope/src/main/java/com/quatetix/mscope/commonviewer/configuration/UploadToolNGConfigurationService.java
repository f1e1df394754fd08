/*
 * Turns a ConfigParameters store into the FrameworkMetaData the framework asks for. That metadata
 * holds a directory scanner service, an ingester service with one ordered plugin chain, and a list
 * of named plugin definitions. getMetaData builds this once, on first call, through init. init
 * pulls its values through getParameter, which either reads a plain parameter from the store or
 * parses a flag out of the comma-separated options parameter. The license, session and remote-mode
 * answers are fixed values, and toString renders the main parameters as multi-line text.
 */
package com.quatetix.mscope.commonviewer.configuration;

import com.quatetix.mscope.common.configuration.ConfigurationService;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterGroupMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginChainMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginRefMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.IngesterServiceMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.ScannerServiceMetaData;
import com.quatetix.mscope.common.framework.plugin.impl.RuntimeExecPlugin;
import com.quatetix.mscope.common.framework.plugin.impl.filesystem.DeletePlugin;
import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.commonviewer.plugin.NotifyNGModelPlugin;
import com.quatetix.mscope.commonviewer.plugin.NotifyRejectModelPlugin;
import com.quatetix.mscope.emi.service.ingester.IngesterServiceImpl;
import com.quatetix.mscope.emi.service.ingester.extractor.LightIngesterExtractorImpl;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.reference.ParentDirectoryReferenceIngesterPlugin;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.upload.UploadIngesterPlugin;
import com.quatetix.mscope.emi.service.scanner.ScannerServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * configParameters is the only input source. metaData is derived from it once, so store changes
 * made after the first getMetaData call are not reflected.
 */
public class UploadToolNGConfigurationService implements ConfigurationService, ParameterSource {
    private static final Logger LOGGER = Logger.getLogger(UploadToolNGConfigurationService.class);

    /**
     * Null until init runs. getMetaData treats null as "not built yet".
     */
    private FrameworkMetaData metaData;
    private ConfigParameters configParameters;

    /**
     * Starts empty, and getExtraPlugins returns this same list, so callers share and can change
     * it.
     */
    private List<PluginMetaData> extraPlugins = new ArrayList<PluginMetaData>();

    /**
     * Each string is used as a plugin name in init's plugin list. Three of them are also used as
     * references in DefaultPluginChain.
     */
    public final static String PLUGIN_UPLOAD = "UploadIngesterPlugin";
    public final static String PLUGIN_DELETE = "DeletePlugin";
    /**
     * This has the same text as PARAMETER_PROGRAM_TO_RUN_ON_INIT.
     */
    public final static String PLUGIN_RUN_ON_INIT = "ProgramToExecuteOnInit";
    public final static String PLUGIN_NOTIFY_MODEL_ADD = "NotifyAddToModelPlugin";
    public final static String PLUGIN_NOTIFY_MODEL_REJECT = "NotifyRejectToModelPlugin";
    public final static String PLUGIN_PARENT_DIRECTORY = "ParentDirectoryReferenceIngesterPlugin";

    public UploadToolNGConfigurationService(ConfigParameters configParameters) {
        this.configParameters = configParameters;
    }

    /**
     * Example for the options branch: with options "approveAcceptAll,deleteAfterUpload=yes",
     * approveAcceptAll gives "true", deleteAfterUpload gives "yes", and rejectButtonDisabled gives
     * "false".
     */
    @Override
    public String getParameter(String param, boolean fromOptions) {
        if (fromOptions) {
            // The options parameter is a comma-separated list of flags or name=value pairs
            String options = getParameter(OPTIONS);
            if (options == null) {
                // No options parameter at all yields an empty string, not "false".
                return "";
            }
            // Entries are not trimmed, so " approveAcceptAll" with a leading space will not equal
            // the flag name. The search is also case-sensitive.
            String[] values = options.split(",");
            // split never returns null or an empty array here; an empty options string gives one
            // empty entry. So this branch always produces the result.
            if (values != null && values.length > 0) {
                for (String value : values) {
                    if (param.equals(value)) {
                        return Boolean.TRUE.toString();
                    } else if (value.contains(param + '=')) {
                        final String[] nvPair = value.split("=");
                        // The value must split into exactly two parts on "=". "deleteAfterUpload="
                        // gives one part, because the trailing empty part is dropped. "a=b=c"
                        // gives three. Both cases return null.
                        if (nvPair.length == 2) {
                            return nvPair[1];
                        }else{
                            return null;
                        }
                    }
                }
                // Options are present but hold neither the bare flag nor a name=value entry for
                // it.
                return Boolean.FALSE.toString();
            }
        }
        // Plain lookup, which is null when the store has no such name.
        return configParameters.getParameter(param);
    }

    /**
     * Reads only from the store. getParameter(String, boolean) uses it to fetch OPTIONS itself
     * without entering the options branch again.
     */
    private String getParameter(String param) {
        return getParameter(param, PARAMETER_VALUE_FROM_APPLET);
    }

    public void init() {
        // metaData is assigned before anything else is built. If a later step throws, getMetaData
        // logs the error and keeps this partly filled object, and init is not retried because the
        // field is no longer null.
        metaData = new FrameworkMetaData();

        List<ServiceMetaData> services = new ArrayList<ServiceMetaData>();

        //Scan
        ServiceMetaData scanner = new ScannerServiceMetaData();
        services.add(scanner);
        scanner.setClassname(ScannerServiceImpl.class.getName());
        ParameterGroupMetaData parameterGroupMetaData = new ParameterGroupMetaData();
        parameterGroupMetaData.setName("DirectoryScanner");
        parameterGroupMetaData.setType("DirectoryScanner");
        scanner.getParameterGroups().add(parameterGroupMetaData);
        List<ParameterMetaData> scannerParameters = new ArrayList<ParameterMetaData>();
        parameterGroupMetaData.setParameters(scannerParameters);
        scannerParameters.add(new ParameterMetaData("MinimumAgeInSeconds", "30"));
        scannerParameters.add(new ParameterMetaData("WaitTimeInSecondsBetweenScan", "10"));
        // Both entries are kept in the list under the same parameter name.
        scannerParameters.add(new ParameterMetaData("IgnorePatterns", ".*\\.thumbnails"));
        scannerParameters.add(new ParameterMetaData("IgnorePatterns", ".*/.thumbnails"));
        // Read straight from the store rather than through getParameter, so this is null when
        // allowedFormats is unset.
        scannerParameters.add(new ParameterMetaData("AllowedFormats", configParameters.getParameter(PARAMETER_SCANNER_ALLOWED_FORMATS)));

        //Ingester
        ServiceMetaData ingester = new IngesterServiceMetaData();
        services.add(ingester);
        ingester.setClassname(IngesterServiceImpl.class.getName());
        List<ParameterMetaData> ingesterParameters = new ArrayList<ParameterMetaData>();
        ingester.setParameters(ingesterParameters);
        ingesterParameters.add(new ParameterMetaData("IngesterExtractorClassname", LightIngesterExtractorImpl.class.getName()));
        List<PluginChainMetaData> ingesterPlugins = new ArrayList<PluginChainMetaData>();
        ingester.setPluginChains(ingesterPlugins);

        // getPluginChain numbers the references by argument order. The parent-directory plugin
        // gets index 0, notify-add gets 1 and delete gets 2. Upload, reject and run-on-init are
        // not referenced in this chain.
        ingesterPlugins.add(getPluginChain("DefaultPluginChain", 
                PLUGIN_PARENT_DIRECTORY, PLUGIN_NOTIFY_MODEL_ADD, PLUGIN_DELETE
                ));

        metaData.setServices(services);

        List<PluginMetaData> plugins = new ArrayList<PluginMetaData>();

        // The names here match the strings used as chain references above.
        plugins.add(new PluginMetaData(PLUGIN_NOTIFY_MODEL_REJECT, NotifyRejectModelPlugin.class.getName()));
        plugins.add(getPluginWithOneParam(PLUGIN_PARENT_DIRECTORY, ParentDirectoryReferenceIngesterPlugin.class.getName(), "SupportedFormat", "ZEISS;BioView;BACUS;MIKROSCAN;IDEXX-FS;CCITI"));
        // PLUGIN_UPLOAD gets two entries: this one with no parameters, and the next, which carries
        // UploadUrl from the store.
        plugins.add(new PluginMetaData(PLUGIN_UPLOAD, UploadIngesterPlugin.class.getName()));
        plugins.add(getPluginWithOneParam(PLUGIN_UPLOAD, UploadIngesterPlugin.class.getName(), "UploadUrl", getParameter(PARAMETER_UPLOAD_URL)));
        // The value passed is the key name "ProgramToExecuteOnInit" itself, not the configured
        // program path.
        plugins.add(getPluginWithOneParam(PLUGIN_RUN_ON_INIT, RuntimeExecPlugin.class.getName(), "Program.Executable.Path.Context.Key", PARAMETER_PROGRAM_TO_RUN_ON_INIT));
        // The value comes from the options parser: "true", "false", a given value, null, or ""
        // when there is no options parameter.
        plugins.add(getPluginWithOneParam(PLUGIN_DELETE, DeletePlugin.class.getName(), PARAMETER_OPTION_DELETE_AFTER_UPLOAD, getParameter(PARAMETER_OPTION_DELETE_AFTER_UPLOAD, PARAMETER_VALUE_FROM_OPTIONS)));
        plugins.add(getPluginWithThreeParam(PLUGIN_NOTIFY_MODEL_ADD, NotifyNGModelPlugin.class.getName(), "Reference.Context.Key", "IngesterFile", "Reference.Context.Property", FILENAME, "Action", "Added"));

        metaData.setPlugins(plugins);
    }

    /**
     * Creates a fresh, mutable parameter list with a single name/value pair. The two- and
     * three-parameter builders append to that same list through getParameters.
     */
    private PluginMetaData getPluginWithOneParam(String pluginName, String pluginClassname, String paramName, String paramValue) {
        PluginMetaData plugin = new PluginMetaData(pluginName, pluginClassname);
        List<ParameterMetaData> pluginParameters = new ArrayList<ParameterMetaData>();
        pluginParameters.add(new ParameterMetaData(paramName, paramValue));
        plugin.setParameters(pluginParameters);
        return plugin;
    }

    private PluginMetaData getPluginWithTwoParam(String pluginName, String pluginClassname, String param1Name, String param1Value, String param2Name, String param2Value) {
        PluginMetaData plugin = getPluginWithOneParam(pluginName, pluginClassname, param1Name, param1Value);
        plugin.getParameters().add(new ParameterMetaData(param2Name, param2Value));
        return plugin;
    }

    private PluginMetaData getPluginWithThreeParam(String pluginName, String pluginClassname,
                                                   String param1Name, String param1Value,
                                                   String param2Name, String param2Value,
                                                   String param3Name, String param3Value) {
        PluginMetaData plugin = getPluginWithTwoParam(pluginName, pluginClassname, param1Name, param1Value, param2Name, param2Value);
        plugin.getParameters().add(new ParameterMetaData(param3Name, param3Value));
        return plugin;
    }

    /**
     * The first argument becomes the chain name. Each reference takes its position among the
     * remaining names as its index, starting at 0, and with no names the chain gets an empty
     * reference list.
     */
    private PluginChainMetaData getPluginChain(String pluginName, String... pluginRefNameList) {
        PluginChainMetaData ingesterPluginChain = new PluginChainMetaData();
        ingesterPluginChain.setName(pluginName);
        List<PluginRefMetaData> ingesterPluginRefs = new ArrayList<PluginRefMetaData>();
        int i = 0;
        for (String s : pluginRefNameList) {
            ingesterPluginRefs.add(new PluginRefMetaData(s, i++));
        }
        ingesterPluginChain.setPluginRefs(ingesterPluginRefs);
        return ingesterPluginChain;
    }

    @Override
    public FrameworkMetaData getMetaData() {
        // A lazy first build. Any Exception from init is caught and logged rather than thrown. If
        // the FrameworkMetaData constructor itself failed, null is returned and the next call
        // tries again.
        if (metaData == null) {
            try {
                init();
            } catch (Exception e) {
                LOGGER.error("Couldn't get the configuration.", e);
            }
        }
        return metaData;
    }

    /**
     * These three answers are fixed; nothing is checked or counted.
     */
    @Override
    public boolean isLicenseValid() {
        return true;
    }

    @Override
    public int getMaxConcurrentSessions() {
        return 0;
    }

    @Override
    public boolean isRemoteConfigMode() {
        return true;
    }

    public List<PluginMetaData> getExtraPlugins() {
        return extraPlugins;
    }

    @Override
    public String toString() {
        // Plain parameters print as "null" when unset. The three option flags go through the
        // options parser, so they show "true", "false", a value, null, or empty when there is no
        // options parameter.
        String params = "\nUploadToolNGApplet Parameters [\n";
        params += PARAMETER_UPLOAD_URL + "=" + getParameter(PARAMETER_UPLOAD_URL) + "\n";
        params += PARAMETER_DIR_TO_SCAN + "=" + getParameter(PARAMETER_DIR_TO_SCAN) + "\n";
        params += PARAMETER_MEDIA_ID + "=" + getParameter(PARAMETER_MEDIA_ID) + "\n";
        params += PARAMETER_PROGRAM_TO_RUN_ON_INIT + "=" + getParameter(PARAMETER_PROGRAM_TO_RUN_ON_INIT) + "\n";
        params += PARAMETER_SCAN_ABOVE_DATE + "=" + getParameter(PARAMETER_SCAN_ABOVE_DATE) + "\n";
        params += PARAMETER_SCAN_DATE_FORMAT + "=" + getParameter(PARAMETER_SCAN_DATE_FORMAT) + "\n";
        params += PARAMETER_LANGUAGE + "=" + getParameter(PARAMETER_LANGUAGE) + "\n";
        params += PARAMETER_OPTION_APPROVE_ACCEPT_ALL + "=" + getParameter(PARAMETER_OPTION_APPROVE_ACCEPT_ALL, PARAMETER_VALUE_FROM_OPTIONS) + "\n";
        params += PARAMETER_OPTION_DELETE_AFTER_UPLOAD + "=" + getParameter(PARAMETER_OPTION_DELETE_AFTER_UPLOAD, PARAMETER_VALUE_FROM_OPTIONS) + "\n";
        params += PARAMETER_OPTION_REJECT_BUTTON_DISABLED + "=" + getParameter(PARAMETER_OPTION_REJECT_BUTTON_DISABLED,PARAMETER_VALUE_FROM_OPTIONS) + "\n";
        params += "]";
        return params;
    }

}
