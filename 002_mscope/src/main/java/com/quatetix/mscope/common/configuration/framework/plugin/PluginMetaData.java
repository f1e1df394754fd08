/*
 * Describes one plugin from the configuration XML by its name, class name and parameter list, and
 * also carries a fixed table of known plugins. The table pairs each plugin name with its
 * implementation class. Some entries also carry semicolon-separated lists of formats to ignore or
 * to support, built from the format name constants. When parsed, name and classname come from
 * attributes of a plugin element, and parameters come from its parameter children.
 */
package com.quatetix.mscope.common.configuration.framework.plugin;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParametersAware;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin meta data for the configuration XML.
 */
public class PluginMetaData implements MetaData, ParametersAware {

    /**
     * Format names used as tokens in the format lists of the plugin table; each list joins its
     * tokens with a semicolon.
     */
    public static final String BIOVIEW_FORMAT_NAME = "BIOVIEW";
    public static final String ZEISS_FORMAT_NAME = "ZEISS";
    public static final String BACUS_FORMAT_NAME = "BACUS";
    public static final String MIKROSCAN_FORMAT_NAME = "MIKROSCAN";
    public static final String IDEXX_FS_FORMAT_NAME = "IDEXX-FS";
    public static final String APERIO_SVS_FORMAT_NAME = "SVS";
    public static final String HAMAMATSU_MANUFACTURER_NAME = "HAMAMATSU";
    public static final String TIFF_FORMAT_NAME = "TIFF";
    public static final String CCITI_FORMAT_NAME = "CCITI";
    public static final String VIEWSIQ_FORMAT_NAME = "VIEWSIQ";
    public static final String LEICA_FORMAT_NAME = "LEICA";
    public static final String DICOM_FORMAT_NAME = "DICOM";
    public static final String PHILIPS_ISYNTAX_FORMAT_NAME = "ISYNTAX";

    /**
     * Formats supported by the turbo mode plugins.
     */
    protected static final String TURBO_MODE_SUPPORTED_FORMATS = "JPEG;BMP;PNG;TIFF";

    /**
     * Each entry holds the name, class name, ignored formats and supported formats, in that order,
     * with null where no list is given. For example, the parent directory entry supports
     * ZEISS;BIOVIEW;BACUS;MIKROSCAN;IDEXX-FS;CCITI. The thumbnail entry instead ignores
     * MPEG;DICOM_PDP, which is the DICOM constant with a _PDP suffix.
     */
    public static PluginConfig[] PLUGIN_CONFIG = {
            new PluginConfig("ParentDirectoryReferenceIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.reference.ParentDirectoryReferenceIngesterPlugin", null, ZEISS_FORMAT_NAME + ";" + BIOVIEW_FORMAT_NAME + ";" + BACUS_FORMAT_NAME + ";" + MIKROSCAN_FORMAT_NAME + ";" + IDEXX_FS_FORMAT_NAME + ";" + CCITI_FORMAT_NAME),
            new PluginConfig("Md5HashIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.integrity.Md5HashIngesterPlugin", null, null),
            new PluginConfig("LogIngesterFileIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.LogIngesterFileIngesterPlugin", null, null),
            new PluginConfig("LogIngesterContextIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.LogIngesterContextIngesterPlugin", null, null),
            new PluginConfig("TiffSplitterIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.MultiPageTiffSplitterIngesterPlugin", null, PluginMetaData.TIFF_FORMAT_NAME),
            new PluginConfig("MediaReferenceRenamerIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.reference.MediaReferenceRenamerIngesterPlugin", null, null),
            new PluginConfig("UploadIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.upload.UploadIngesterPlugin", null, null),
            new PluginConfig("TurboModeIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.TurboModeIngesterPlugin", null, TURBO_MODE_SUPPORTED_FORMATS),
            new PluginConfig("TurboModeProxyPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.TurboModeProxyPlugin", null, TURBO_MODE_SUPPORTED_FORMATS),
            new PluginConfig("GenerateThumbnailsIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.GenerateThumbnailsIngesterPlugin", "MPEG;" + PluginMetaData.DICOM_FORMAT_NAME + "_PDP", null),
            new PluginConfig("LightVersionIngesterProxyPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.LightVersionGenerationProxyPlugin", null, null),
            new PluginConfig("GenerateLightVersionIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.GenerateLightVersionIngesterPlugin", null, null),
            new PluginConfig("GenerateVideoThumbnailsIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.GenerateVideoThumbnailsIngesterPlugin", null, "MPEG;"),
            new PluginConfig("RemoteNotificationIngesterPlugin", "com.quatetix.mscope.emi.service.ingester.plugin.impl.remote.RemoteNotificationIngesterPlugin", null, null),
            new PluginConfig("RemoteAnalysisServicePlugin", "com.quatetix.mscope.emapi.service.analysis.plugin.RemoteAnalysisPlugin", null, null),
            new PluginConfig("DicomizerIngesterPlugin", "com.quatetix.mscope.emapi.dicom.DicomizerIngesterPlugin", null, null),
    };

    /**
     * Helper class for predefined plugin configurations.
     */
    public static class PluginConfig {

        /**
         * Public fields set by the constructor and read directly; nothing validates or copies
         * them.
         */
        public String name;
        public String classname;
        public String ignoreFormat;
        public String supportedFormat;

        /**
         *
         * @param name
         *            - name
         * @param classname
         *            - classname
         * @param ignore
         *            - ignored formats
         * @param supported
         *            - supported formats
         */
        public PluginConfig(String name, String classname, String ignore, String supported) {
            // Stores the arguments as given: ignore goes to ignoreFormat and supported goes to
            // supportedFormat, and either may be null.
            this.name = name;
            this.classname = classname;
            this.ignoreFormat = ignore;
            this.supportedFormat = supported;
        }
    }

    /**
     * Both fields are null until set by a constructor, a setter or the parser.
     */
    private String name;
    private String classname;
    /**
     * Starts empty when the object is built through a constructor, so a plugin with no parameter
     * children gives an empty list.
     */
    private List<ParameterMetaData> parameters = new ArrayList();

    /**
     * Leaves name and classname null for later assignment through the setters.
     */
    public PluginMetaData() {
    }

    /**
     *
     * @param name
     *            - name
     * @param classname
     *            - classname
     */
    public PluginMetaData(String name, String classname) {
        // Does not touch parameters, which keeps its initial empty list.
        this.name = name;
        this.classname = classname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    /**
     * Returns the live list, so adding to it changes this plugin's parameters.
     */
    @Override
    public List<ParameterMetaData> getParameters() {
        return parameters;
    }

    /**
     * Replaces the list reference without copying; passing null makes getParameters return null
     * afterwards.
     */
    @Override
    public void setParameters(List<ParameterMetaData> parameters) {
        this.parameters = parameters;
    }
}
