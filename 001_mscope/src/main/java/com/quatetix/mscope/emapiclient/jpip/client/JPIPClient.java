/*
 * Builds and wires the JPIP client pipeline in its constructor: a comm line factory, a response
 * handler factory over the cache, and a request dispatcher whose inbox queue this class keeps and
 * whose thread it starts. Callers first turn a layer-relative image position into a physical-pixel
 * request with prepareRequest, then hand it to issueRequest, which places it on the dispatcher's
 * queue. stop ends the dispatcher thread.
 */
package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.emapiclient.NetworkTarget;
import com.quatetix.mscope.emapiclient.jpip.ImageCache;
import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.emapiclient.jpip.client.commline.CommLineFactory;
import com.quatetix.mscope.emapiclient.network.NetworkConnectionFactory;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

import java.util.Iterator;

/**
 * Wrapper class to aggregate the different JPIP client components into a
 * single class.
 * </p>
 */
public class JPIPClient {

	private final JPIPRequestQueue queue;
	private final JPIPRequestDispatcher dispatcher;
	private final JPIPResponseHandlerFactory responseHandlerFactory;
	
	//The clipping region of the image that the JPIP server knows about.
	//The coordinates are relative to the current image size.
	private final RelativeArea clippingROI;
	
	/**
	 * Pre-incremented in prepareRequest, so the first request identifier is "1" and each later one
	 * is one higher.
	 */
	private long requestCounter = 0;

	public JPIPClient(NetworkTarget networkTarget, ImageCache cache, RelativeArea clippingROI,
			NetworkConnectionFactory networkConnectionFactory) {
		this.clippingROI = clippingROI;
		CommLineFactory commLineFactory = new CommLineFactory(networkConnectionFactory);
		responseHandlerFactory = new JPIPResponseHandlerFactory(cache);
		dispatcher = new JPIPRequestDispatcher(commLineFactory, networkTarget, cache);
		dispatcher.setResponseHandlerFactory(responseHandlerFactory);
		// The factory and dispatcher reference each other, so the factory gets its dispatcher only
		// after the dispatcher has been built from it.
		commLineFactory.setDispatcher(dispatcher);
		queue = dispatcher.getQueue();
		// Started last, so the dispatcher thread runs only after the handler factory and the
		// factory's back-reference are set.
		dispatcher.start();
	}

	public JpipRequestedImagePosition prepareRequest(RequestedImagePosition requestedImagePosition) {
		Iterator<VirtualSegment> requestSegments = requestedImagePosition.getLayer().getSegments().iterator();
		// Only the first segment of the layer is used; a layer with no segments falls through to
		// the exception below.
		if (requestSegments.hasNext()) {
			VirtualSegment requestSegment = requestSegments.next();
			PixelDimension physLayerSize = requestSegment.getPhysicalLayer().getLayerSize();
			// The layer area is divided by the segment's scaling factor and then constrained to
			// the physical layer size; e.g. x=200, w=400 with factor 2 gives x=100, w=200, if the
			// copy scales both location and size.
			PixelArea scaledArea = requestedImagePosition.getLayerPixelArea().createScaledCopy(1.0 / requestSegment.getScalingFactor());
			PixelArea area = scaledArea
					.constrain(physLayerSize);
			// Shifts the origin by the clipping ROI's relative offset times the physical size,
			// floored; e.g. ROI x 0.25, width 1000 and area x 100 gives 100 + 250 = 350.
			int physicalX = (int) Math.floor(area.getX() + clippingROI.getX() * physLayerSize.getWidth());
			int physicalY = (int) Math.floor(area.getY() + clippingROI.getY() * physLayerSize.getHeight());
			PixelArea physicalArea = new PixelArea(new PixelLocation(physicalX, physicalY), area.getDimension());
			
			return new JpipRequestedImagePosition(requestedImagePosition, String.valueOf(++requestCounter), physicalArea, requestSegment.getPhysicalLayer());
		}
		throw new IllegalArgumentException("JPIP only works for single-segment JPEG2000 images");
	}

	public void issueRequest(JpipRequestedImagePosition jpipRequest) {
		// Requests whose physical area is zero, such as one that constraining shrank to nothing,
		// are dropped without being queued.
		if (jpipRequest.getPhysicalPixelArea().getArea() > 0) {
			queue.putRetrievalRequest(jpipRequest);
		}
	}

	public void stop() {
		dispatcher.stop();
	}

	public JPIPResponseHandlerFactory getResponseHandlerFactory() {
		return responseHandlerFactory;
	}

}
