package com.quatetix.mscope.emi.service.ingester.plugin;

import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.emi.data.IngesterFile;

import java.util.Map;

/**
 * 
 * Utility class for plugins related to the ingester.
 */
public class IngesterPluginUtil {

  /**
   * The property name for the source ingester file.
   */
  public static final String PROPERTY_INGESTER_FILE = "IngesterFile";

  /**
   * The parameter name for getting the list of supported formats (empty or null means all supported).
   */
  public static final String SUPPORTED_FORMAT = "SupportedFormat";
  private static final String DEFAULT_SUPPORTED_FORMAT = "";

  /**
   * The parameter name for the file formats that must be ignored.
   */
  private static final String IGNORE_FORMAT = "IgnoreFormat";
  private static final String DEFAULT_IGNORE_FORMAT = "";

  /**
   * Get the ingester file from the context.
   * 
   * @return The ingester file
   */
  public static IngesterFile getIngesterFile(Map context) {
    // Returns null when the key is absent; any other value type throws ClassCastException.
    return (IngesterFile) context.get(PROPERTY_INGESTER_FILE);
  }

  /**
   * Check if the format of the ingester file is supported by the plugin. Uses two parameters: <br/>
   * {@link IngesterPluginUtil#SUPPORTED_FORMAT} <br/>
   * {@link IngesterPluginUtil#IGNORE_FORMAT} <br/>
   * If supported formats are given, only those are supported; otherwise everything except the
   * ignored formats is supported. For both, the allowed values are separated by a semicolon.
   * 
   * @param file The ingester file
   * @param parameters The parameters
   * @return true if the ingester file is of a supported format
   */
  public static boolean isSupportedFormat(IngesterFile file, Parameters parameters) {
    String[] supportedFormats =
        getFormats(SUPPORTED_FORMAT, DEFAULT_SUPPORTED_FORMAT, parameters);
    // The default "" splits to [""], so an empty first element means no supported list was
    // configured. A value starting with ";" is treated the same way.
    if (supportedFormats.length > 0 && supportedFormats[0].length() > 0) {
      for (String supportedFormat : supportedFormats) {
        // Entries are not trimmed: "svs; ndpi" yields " ndpi", which never matches "ndpi".
        if (supportedFormat.equalsIgnoreCase(file.getFormat())) {
          return true;
        }
      }
      return false;
    } else {
      // Support everything except what is explicitly ignored
      String[] ignoreFormats = getFormats(IGNORE_FORMAT, DEFAULT_IGNORE_FORMAT, parameters);
      // With the default "", the list is [""] and only matches an empty format.
      for (String ignoreFormat : ignoreFormats) {
        if (ignoreFormat.equalsIgnoreCase(file.getFormat())) {
          return false;
        }
      }
      return true; // not explicitly ignored
    }
  }

  private static String[] getFormats(String parameterName, String defaults, Parameters parameters) {
    String formats = parameters.getParameterValue(parameterName, defaults);
    // A null parameter value yields an empty array. For example, "svs;ndpi" yields ["svs",
    // "ndpi"].
    return (formats != null) ? formats.split(";") : new String[0];
  }
}
