/*
 * Decides from JPIP response events when a client should redecode, by matching each response's
 * request against the latest request set on the filter. The filter registers with the response
 * handler factory on construction and unregisters in destroy. Subclasses implement the response
 * callbacks and call triggerIfRelevant or triggerClients; the client is always handed the filter's
 * current request, not the request the response belongs to.
 */
package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequest;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseClient;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandlerFactory;
import com.quatetix.mscope.emapiclient.network.Request;
import com.quatetix.mscope.imaging.RequestedImagePosition;

public abstract class AbstractJpipTriggerFilter implements JPIPResponseClient,
                                                           JpipTriggerFilter {

  protected final JPIPResponseHandlerFactory responseHandlerFactory;
  protected final JpipTriggerFilterClient client;

  /**
   * Volatile because setFilterRequest writes it while response callbacks read it; each reader
   * copies it to a local once, so the null check and the use see the same value.
   */
  private volatile JpipRequestedImagePosition currentRequest;

  public AbstractJpipTriggerFilter(JpipTriggerFilterClient client,
                                   JPIPResponseHandlerFactory responseHandlerFactory) {
    this.client = client;
    this.responseHandlerFactory = responseHandlerFactory;
    responseHandlerFactory.addClient(this);
  }

  public void setFilterRequest(JpipRequestedImagePosition jpipRIP) {
    // An equal request keeps the existing instance.
    if (!jpipRIP.equals(currentRequest)) {
      currentRequest = jpipRIP;
    }
  }

  public void destroy() {
    responseHandlerFactory.removeClient(this);
    // Cleared so that later trigger calls find no request and do nothing.
    currentRequest = null;
  }

  protected void triggerIfRelevant(Request request, boolean requestCompleted) {
    final JpipRequestedImagePosition _currentRequest = currentRequest;
    if (isRelevantRequest(request, _currentRequest))
      client.triggered(_currentRequest, requestCompleted);
  }

  protected void triggerClients(boolean requestCompleted) {
    final JpipRequestedImagePosition _currentRequest = currentRequest;
    if (_currentRequest != null)
      client.triggered(_currentRequest, requestCompleted);
  }

  public void handleEOR(int code, String message, JPIPRequest jpipRequest) {
  }

  public void unrecoverableError(Request request) {
  }

  /**
   * A response matches when it has the same request identifier, or when it is for the same layer
   * and its physical pixel area overlaps the current one, so data for an overlapping view also
   * triggers a redecode.
   */
  private static boolean isRelevantRequest(Request request,  JpipRequestedImagePosition currentRequest) {
    RequestedImagePosition rPIR = request.getImageRequest();
    if (currentRequest == null || !(rPIR instanceof JpipRequestedImagePosition))
      return false;

    JpipRequestedImagePosition jrPIR = (JpipRequestedImagePosition) rPIR;
    return jrPIR.getRequestIdentifier().equals(currentRequest.getRequestIdentifier()) ||
           (rPIR.getLayer().equals(currentRequest.getLayer()) &&
            jrPIR.getPhysicalPixelArea().isIntersecting(currentRequest.getPhysicalPixelArea()));
  }

  protected boolean isCurrentRequest(Request request) {
    final JpipRequestedImagePosition _currentRequest = currentRequest;
    RequestedImagePosition rPIR = request.getImageRequest();
    return _currentRequest != null && rPIR instanceof JpipRequestedImagePosition &&
           ((JpipRequestedImagePosition)rPIR).getRequestIdentifier().equals(_currentRequest.getRequestIdentifier());
  }

  /**
   * Unlike the static overload, only layer and overlap count here; identifier matches are left to
   * isCurrentRequest.
   */
  protected boolean isRelevantRequest(Request request) {
    RequestedImagePosition rPIR = request.getImageRequest();
    if (!(rPIR instanceof JpipRequestedImagePosition))
      return false;
    JpipRequestedImagePosition jrPIR = (JpipRequestedImagePosition) rPIR;

    final JpipRequestedImagePosition _currentRequest = currentRequest;
    return _currentRequest != null && rPIR.getLayer().equals(_currentRequest.getLayer()) &&
           jrPIR.getPhysicalPixelArea().isIntersecting(_currentRequest.getPhysicalPixelArea());
  }
}
