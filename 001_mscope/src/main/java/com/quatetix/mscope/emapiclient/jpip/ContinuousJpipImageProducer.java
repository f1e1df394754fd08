/*
 * Sends JPIP requests as the view changes and throttles them during a drag. Data bins and finished
 * responses reach the decoder through a DataBinJpipTriggerFilter, and a buffering image manager
 * holds the decoded output. Outside a drag every request is sent. During a drag, a request is sent
 * only for a size change or a large enough pan. endDragging sends the latest request if it was
 * held back.
 */
package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseClient;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandlerFactory;
import com.quatetix.mscope.emapiclient.network.NetworkConnectionFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.imaging.decoding.kakadu.BufferingJ2KImageManager;
import com.quatetix.mscope.imaging.decoding.kakadu.ManageableJ2KImageManager;

import java.awt.Point;
import java.net.URL;

class ContinuousJpipImageProducer extends AbstractJpipImageDecoder implements JPIPResponseClient {

  /**
   * Pixels the view center must move during a drag before a new request is sent.
   */
  private static final int DRAGGING_MOVEMENT_THRESHOLD = 64;

  private JpipRequestedImagePosition lastSentRequest;
  private boolean dragging = false;

  ContinuousJpipImageProducer(URL slideReference,
                              MediaReference mediaReference,
                              RelativeArea clippingRoi,
                              NetworkConnectionFactory connectionFactory,
                              ImageProducerContext context) {

    super(slideReference, mediaReference, clippingRoi, connectionFactory, context);
  }

  @Override
  protected ManageableJ2KImageManager createJ2KImageManager() {
    return new BufferingJ2KImageManager();
  }

  @Override
  protected JpipTriggerFilter createJpipTriggerFilter(JPIPResponseHandlerFactory responseHandlerFactory,
                                                      JpipTriggerFilterClient client) {
    return new DataBinJpipTriggerFilter(responseHandlerFactory, client);
  }

  protected void sendRequestIfRequired(JpipRequestedImagePosition currentRequest) {
    boolean sendRequest;
    if (!dragging) {
      sendRequest = true;
    }
    else if (lastSentRequest != null) {
      PixelArea last = lastSentRequest.getPhysicalPixelArea();
      PixelArea current = currentRequest.getPhysicalPixelArea();
      boolean viewportChange = !last.getDimension().equals(current.getDimension());
      boolean roiChange = euclidianCenterDistance(last, current) > DRAGGING_MOVEMENT_THRESHOLD;
      sendRequest = viewportChange || roiChange;
    }
    else {
      sendRequest = true;
    }

    if (sendRequest) {
      lastSentRequest = currentRequest;
      issueRequest(lastSentRequest);
      // The decoder is triggered at once so it paints from what the cache already holds before new
      // data arrives.
      triggered(lastSentRequest, false);
    }
  }

  private int euclidianCenterDistance(PixelArea r1, PixelArea r2) {
    // Centers use integer halving, so a width of 5 puts the center 2 pixels right of the left
    // edge.
    Point c1 = new Point(r1.getX() + r1.getWidth() / 2, r1.getY() + r1.getHeight() / 2);
    Point c2 = new Point(r2.getX() + r2.getWidth() / 2, r2.getY() + r2.getHeight() / 2);
    return (int) Math.round(Math.sqrt(Math.pow(c1.x - c2.x, 2) + Math.pow(c1.y - c2.y, 2)));
  }

  public void startDragging() {
    dragging = true;
  }

  public void endDragging() {
    if (dragging) {
      JpipRequestedImagePosition _currentRequest = getCurrentRequest();
      dragging = false;
      // Identity, not equality, is compared, so any request produced since the last send is
      // issued; nothing is triggered here, and decoding follows from the filter's response
      // handling.
      if (_currentRequest != lastSentRequest) {
        lastSentRequest = _currentRequest;
        issueRequest(_currentRequest);
      }
    }
  }
}
