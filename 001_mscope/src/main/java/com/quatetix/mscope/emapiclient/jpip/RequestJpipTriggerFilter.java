/*
 * Trigger filter that waits for a whole response. It ignores start notices and individual data
 * bins. It triggers its clients with last set to true once handling finishes for the request it
 * currently tracks.
 */
package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandlerFactory;
import com.quatetix.mscope.emapiclient.network.Request;

class RequestJpipTriggerFilter extends AbstractJpipTriggerFilter {

    public RequestJpipTriggerFilter(JPIPResponseHandlerFactory responseHandlerFactory, JpipTriggerFilterClient client) {
        super(client, responseHandlerFactory);
    }

    @Override
    public void responseHandlingStarted(Request request) {
        // IGNORE
    }

    @Override
    public void responseHandlingFinished(Request request) {
        // Finish notices for any other request are ignored.
        if (isCurrentRequest(request)) {
            triggerClients(true);
        }
    }

    @Override
    public void handleDataBin(DataBin dataBin, Request request) {
        // IGNORE
    }
}
