/*
 * Names the upload tool's configuration parameters and option flags, and declares one lookup whose
 * boolean picks where a value comes from. In UploadToolNGConfigurationService,
 * PARAMETER_VALUE_FROM_OPTIONS parses the flag out of the comma-separated "options" parameter.
 * PARAMETER_VALUE_FROM_APPLET reads the named parameter straight from the store.
 */
package com.quatetix.mscope.commonviewer.configuration;

public interface ParameterSource {
    public static final String PARAMETER_UPLOAD_URL = "UploadUrl";
    public static final String PARAMETER_ECHO_URL = "echoUrl";
    public static final String PARAMETER_DIR_TO_SCAN = "dirToScan";
    public static final String FILENAME = "filename";
    public static final String PARAMETER_MEDIA_ID = "mediaId";
    public static final String PARAMETER_MACHINE_NAME = "machineName";
    public static final String PARAMETER_PROGRAM_TO_RUN_ON_INIT = "ProgramToExecuteOnInit";
    public static final String PARAMETER_SCAN_ABOVE_DATE = "ScanAboveDate";
    public static final String PARAMETER_SCAN_DATE_FORMAT = "ScanDateFormat";
    public static final String PARAMETER_LANGUAGE = "lang";
    public static final String PARAMETER_OPTION_DELETE_AFTER_UPLOAD = "deleteAfterUpload";
    public static final String PARAMETER_OPTION_APPROVE_ACCEPT_ALL = "approveAcceptAll";
    public static final String PARAMETER_OPTION_REJECT_BUTTON_DISABLED = "rejectButtonDisabled";
    /**
     * This names the parameter that holds the comma-separated option list. The PARAMETER_OPTION_*
     * names are looked up inside that list rather than as parameters of their own.
     */
    public static final String OPTIONS = "options";
    public static final boolean PARAMETER_VALUE_FROM_OPTIONS = true;
    public static final boolean PARAMETER_VALUE_FROM_APPLET = false;
    public static final String PARAMETER_SCANNER_ALLOWED_FORMATS = "allowedFormats";
    public static final String PARAMETER_CHECK_PATH_TIMEOUT = "checkPathTimeOut";

    /**
     * The string returned can mean "true", "false", an option's value, null or empty. Which one
     * depends on the source chosen and the implementation.
     */
    public String getParameter(String param, boolean fromOptions);
}
