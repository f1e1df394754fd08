/*
 * Plugin that sends a GET request to the configured update-token URL with the configured session
 * id, but only while the process found in its context is still executing.
 */
package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.http.HttpClientResponse;
import com.quatetix.mscope.common.http.HttpClientUtil;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Standalone plugin in charge of updating the token for a sessionId.
 *
 */
public class UpdateTokenPlugin extends AbstractPlugin {
    private static final Logger LOGGER = Logger.getLogger(UpdateTokenPlugin.class);
    /*
     * <p> (non-Javadoc)
     * 
     * @see com.quatetix.mscope.common.framework.plugin.AbstractPlugin#execute(java.util.Map) </p>
     */
    @SuppressWarnings("static-access")
    @Override
    public void execute(final Map<String, Object> context) throws Exception {
        // The context must hold a ProcessExecutable under the "Cancellable" key; a missing entry
        // makes the state check throw.
        final ProcessExecutable processExec = (ProcessExecutable) context.get("Cancellable");
        // Any state other than EXECUTING skips the request and is only logged.
        if (ProcessExecutable.State.EXECUTING != processExec.getState()) {
            LOGGER.error("Not updating token for uploadTool, because the upload process was not finished with success: "
                    + processExec.getState());
            return;
        }
        // Missing parameters fall back to empty strings; both values are supplied by the
        // standalone configuration service when it attaches this plugin.
        final HttpClientResponse response = HttpClientUtil.executeGetRequest(this.getParameters()
                .getParameterValue(StandaloneParameterSource.PARAMETER_UPDATE_TOKEN_URL, ""), this.getParameters()
                .getParameterValue(StandaloneParameterSource.PARAMETER_SESSION_ID, ""), -1);
        // A failed response is logged only; execute still returns normally.
        if (!response.isStatusOk()) {
            LOGGER.error("Cannot update token for uploadTool");
        }
    }

}
