package com.quatetix.mscope.emapiclient.remoteplugin.info;

/**
 * Information about dicomizer ingester plug-in.
 */
public interface DicomizerIngesterPluginInfo {

    /** Dicomizer ingester plug-in name. */
    String NAME = "DicomizerIngesterPlugin";

    /** Parameter name for the universal properties list. */
    String PARAMETER_PROPERTIES = "properties";

    /** Parameter name for a universal output file name. */
    String PARAMETER_OUTPUT_FILENAME = "outputFilename";

    /** Parameter name for a universal security token. */
    String PARAMETER_SECURITY_TOKEN = "securityToken";
    
}
