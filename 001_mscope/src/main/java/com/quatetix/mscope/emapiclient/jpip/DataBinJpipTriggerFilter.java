/*
 * Triggers redecodes after a growing number of received data bins for the current request, and
 * whenever a matching response finishes.
 */
package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandlerFactory;
import com.quatetix.mscope.emapiclient.network.Request;

class DataBinJpipTriggerFilter extends AbstractJpipTriggerFilter {

  private volatile long threshold;
  private volatile long counter;

  public DataBinJpipTriggerFilter(JPIPResponseHandlerFactory responseHandlerFactory,
                                  JpipTriggerFilterClient client) {
    super(client, responseHandlerFactory);
  }

  @Override
  public void setFilterRequest(JpipRequestedImagePosition jpipRIP) {
    super.setFilterRequest(jpipRIP);

    // Each new request restarts the count, so its first data bin triggers at once.
    threshold = 0;
    counter = 0;
  }

  public void responseHandlingStarted(Request request) {
    counter += 1;
  }

  public void responseHandlingFinished(Request request) {
    boolean isCurrentRequest = isCurrentRequest(request);
    // Completion is reported only for the current request's own response.
    if (isCurrentRequest || isRelevantRequest(request))
      triggerClients(isCurrentRequest);
  }

  public void handleDataBin(DataBin dataBin, Request request) {
    counter += 1;

    if (isCurrentRequest(request)) {
      if (counter >= threshold) {
        // The threshold squares each time: 0 gives 4, then 16, 256 and 65536, so triggers thin out
        // as data piles up; counter also counts started responses and bins of other requests.
        threshold = Math.round(Math.pow(Math.max(threshold, 2), 2));
        triggerClients(false);
      }
    }
  }
}
