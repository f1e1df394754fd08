/*
 * Holds the names and fixed values shared by the analysis client: the service name used both for
 * callback registration and as the target of every request, the operation names sent as strings,
 * and parameter keys and sentinel values.
 */
package com.quatetix.mscope.media.comm.client.service.analysis;

public interface AnalysisConstants {

    public static final String SERVICE_NAME = "AnalysisExecutionService";

    public static final String PLUGIN_NAME = "RemoteAnalysisServicePlugin";

    public static final String REMOTE_ANALYSIS_OUTPUT_URI_LOCAL = "RemoteAnalysisOutputUriLocal";

    public static final String REMOTE_ANALYSIS_INPUT_URI_LOCAL = "RemoteAnalysisInputUriLocal";

    public static final String ANALYSIS_TECHNIQUE_DELIMITER = " -> ";

    /**
     * This is the same key that deleteAnalysis writes the id under.
     */
    public static final String ANALYSIS_ID_PARAMETER = "analysisId";

    public static final long MAX_ANALYSIS_IMAGE_MEGA_PIXEL_SIZE = 10;

    public final static int ANALYSIS_ID_NOT_SET_VALUE = -1;

    public final static String NO_RESOURCE = "";

    public static enum Action {
        GET_ALGORITHM_TYPES,
        REQUEST_ANALYSIS,
        DELETE_ANALYSIS,
        GET_ANALYSES;

        /**
         * Returns a string array of enum values
         * @return string array
         */
        public static String[] getAsStringArray() {
            // Returns the names in declaration order, for example {"GET_ALGORITHM_TYPES",
            // "REQUEST_ANALYSIS", "DELETE_ANALYSIS", "GET_ANALYSES"}, which are the same strings
            // AnalysisApiImpl sends as operations.
            String[] retVal = new String[Action.values().length];

            int i = 0;
            for (Action v : Action.values()) {
                retVal[i] = v.toString();
                i++;
            }

            return retVal;
        }
    }

    public static enum Parameter {

        ANALYSIS,
        ANALYSIS_ID,
        MEDIA_FILENAME,
        RESULT_HANDLER,
        CALLBACK_URL
    }
}
