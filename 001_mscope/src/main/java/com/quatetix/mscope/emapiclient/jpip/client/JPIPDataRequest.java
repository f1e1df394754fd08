/*
 * Turns a prepared physical-pixel request into JPIP window fields: full size, region offset,
 * region size, qid and preferences. When the server's response headers report a region offset
 * other than zero, the returned region size is used as a tile size. Scan sub-requests covering the
 * originally requested area are then put back on the dispatcher's queue, where they are dispatched
 * like any other retrieval.
 */
package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Request for image data.
 * </p>
 */
public class JPIPDataRequest extends JPIPRequest {
	
	private static final Logger LOGGER = Logger.getLogger(JPIPDataRequest.class);

	public JPIPDataRequest(JPIPRequestDispatcher requestDispatcher, JpipRequestedImagePosition request) {
		super(requestDispatcher, request.getRequestIdentifier(), request);
		addParameters(request);
	}

	void addParameters(JpipRequestedImagePosition request) {
		final PixelDimension fsiz = request.getPhysicalLayer().getLayerSize();
		final PixelArea roffRsiz = request.getPhysicalPixelArea();
		// For example, a 4000x3000 physical layer yields "4000,3000,closest".
		addField("fsiz", fsiz.getWidth() + "," + fsiz.getHeight() + ",closest");
		addField("roff", roffRsiz.getX() + "," + roffRsiz.getY());
		addField("rsiz", roffRsiz.getWidth() + "," + roffRsiz.getHeight());
		// qid is left out when the identifier is empty.
		if (request.getRequestIdentifier().length() > 0) {
			addField("qid", request.getRequestIdentifier());
		}
		addField("pref", "fullwindow/r");
		addField("stream", "0");
	}
	
	@Override
	public void handleRequestPartOfResponseHeaders(Map<String, String> responseHeaders) {
		if (responseHeaders.containsKey("JPIP-roff") && responseHeaders.containsKey("JPIP-rsiz")) {
			issueScanRequest(responseHeaders);
		}
	}

	private void issueScanRequest(Map<String, String> responseHeaders) {
		JpipRequestedImagePosition request = getImageRequest();
		if (responseHeaders.containsKey("JPIP-roff") && responseHeaders.containsKey("JPIP-rsiz")) {
			PixelArea roffRsiz = request.getPhysicalPixelArea();
			String[] roffSplit = responseHeaders.get("JPIP-roff").split(",");
			String[] rsizSplit = responseHeaders.get("JPIP-rsiz").split(",");
			// Fewer than two comma-separated parts means the header cannot be read, so no scan is
			// scheduled.
			if (roffSplit.length < 2 || rsizSplit.length < 2) {
				LOGGER.warn("Malformed JPIP-roff/JPIP-rsiz response headers");
				return;
			}
			int responseRoffX;
			int responseRoffY;
			int responseRsizX;
			int responseRsizY;
			try {
				responseRoffX = Integer.valueOf(roffSplit[0]);
				responseRoffY = Integer.valueOf(roffSplit[1]);
				responseRsizX = Integer.valueOf(rsizSplit[0]);
				responseRsizY = Integer.valueOf(rsizSplit[1]);
			} catch (NumberFormatException e) {
				LOGGER.warn("Malformed JPIP-roff/JPIP-rsiz response headers");
				return;
			}
			// A size of zero or less is rejected; the tiling loops below step by this size and
			// would otherwise never advance.
			if (responseRsizX <= 0 || responseRsizY <= 0) {
				LOGGER.warn("Invalid JPIP-rsiz response header: " + responseRsizX + "," + responseRsizY);
				return;
			}
			
			// A zero offset from the server schedules no sub-requests.
			if (responseRoffX != 0 || responseRoffY != 0) {
				LOGGER.warn("Offset discrepancy");
				// Full tiles stop one tile short of the right and bottom edges; e.g. x=0, width
				// 1000 and tile 300 gives tiles at 0, 300 and 600.
				for (int y = roffRsiz.getY(); y < roffRsiz.getY() + roffRsiz.getHeight() - responseRsizY; y += responseRsizY) {
					for (int x = roffRsiz.getX(); x < roffRsiz.getX() + roffRsiz.getWidth() - responseRsizX; x += responseRsizX) {
						issueSubRequest(request, x, y, responseRsizX, responseRsizY);
					}
				}
				//last column except the bottom
				for (int y = roffRsiz.getY(); y < roffRsiz.getY() + roffRsiz.getHeight() - responseRsizY; y += responseRsizY) {
					// The last column is placed flush with the right edge, so with the example
					// above it starts at 700 and overlaps the tile at 600.
					int x = roffRsiz.getX() + roffRsiz.getWidth() - responseRsizX;
					issueSubRequest(request, x, y, responseRsizX, responseRsizY);
				}
				//last row
				for (int x = roffRsiz.getX(); x < roffRsiz.getX() + roffRsiz.getWidth() - responseRsizX; x += responseRsizX) {
					// The last row is likewise flush with the bottom edge.
					int y = roffRsiz.getY() + roffRsiz.getHeight() - responseRsizY;
					issueSubRequest(request, x, y, responseRsizX, responseRsizY);
				}
				//bottom right
				int x = roffRsiz.getX() + roffRsiz.getWidth() - responseRsizX;
				int y = roffRsiz.getY() + roffRsiz.getHeight() - responseRsizY;
				// The bottom-right tile is flush with both edges and is issued exactly once.
				issueSubRequest(request, x, y, responseRsizX, responseRsizY);
			}
		}
	}
	
	private void issueSubRequest(JpipRequestedImagePosition originalRequest, int x, int y, int width, int height) {
		LOGGER.info("Scheduling scan-request for " + width + "," + height + " @ " + x + "," + y + " - " + (x+width) + "," + (y+height));
		// Sub-request IDs append "scan_x-y" to the original identifier, e.g. "7scan_600-300", and
		// keep the original physical layer.
		JpipRequestedImagePosition subRequest = new JpipRequestedImagePosition(originalRequest, originalRequest.getRequestIdentifier() + "scan_" + x + "-" + y,
				PixelArea.createForUpperLeftAndDimension(x, y, width, height), originalRequest.getPhysicalLayer());
		dispatcher.getQueue().putRetrievalRequest(subRequest);
	}
}
