/*
 * Extends a requested image position with JPIP details: a request identifier, the pixel area in
 * physical-layer coordinates and the physical layer it belongs to. The second constructor derives
 * a new request from an existing JPIP request under a new identifier. It copies that request's
 * area and layer and keeps it as the original.
 */
package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

public class JpipRequestedImagePosition extends RequestedImagePositionImpl {

    /**
     * Holds the request this one was built from; after the copy constructor this is the earlier
     * JPIP request, not necessarily the first caller request.
     */
    private final RequestedImagePosition originalRequest;
    private final PixelArea physicalPixelArea;
    private final PhysicalLayer physicalLayer;
    private final String identifier;

    public JpipRequestedImagePosition(RequestedImagePosition originalRequest, String identifier, PixelArea physicalPixelArea, PhysicalLayer physicalLayer) {
        super(originalRequest);
        this.originalRequest = originalRequest;
        this.identifier = identifier;
        this.physicalPixelArea = physicalPixelArea;
        this.physicalLayer = physicalLayer;
    }

    public JpipRequestedImagePosition(JpipRequestedImagePosition originalRequest, String identifier) {
        super(originalRequest);
        this.originalRequest = originalRequest;
        this.identifier = identifier;
        physicalPixelArea = originalRequest.getPhysicalPixelArea();
        physicalLayer = originalRequest.getPhysicalLayer();
    }

    public PhysicalLayer getPhysicalLayer(){
        return physicalLayer;
    }
    public PixelArea getPhysicalPixelArea(){
        return physicalPixelArea;
    }

    public RequestedImagePosition getOriginalRequest() {
        return originalRequest;
    }

    public String getRequestIdentifier() {
        return identifier;
    }

    @Override
    public String toString() {
        // Dereferences both the pixel area and the layer id, so both must be set for toString to
        // work.
        return "JPIP Request #" + getRequestIdentifier() + ": " + physicalPixelArea.toString() + " from layer " + physicalLayer.getId().toString();
    }
}
