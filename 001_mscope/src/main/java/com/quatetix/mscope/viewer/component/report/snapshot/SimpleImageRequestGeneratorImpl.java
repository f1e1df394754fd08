/*
 * Builds an image request that keeps the displayed layer and rotation but is centred on a region
 * of interest. The centre of the ROI is mapped to a location relative to the image through the
 * displayed position. The output size is taken from the ROI and the bounding box of the whole
 * layer after rotation.
 */
package com.quatetix.mscope.viewer.component.report.snapshot;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.ImagePositionUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;
import com.quatetix.mscope.viewer.component.export.common.snapshot.ImageRequestGenerator;

/**
 * {@link ImageRequestGenerator} that produces an {@link RequestedImagePosition} that's designed to 
 * produce a rotated screenshot with the correct bounding box.
 */
public class SimpleImageRequestGeneratorImpl implements ImageRequestGenerator {

    @Override
    public RequestedImagePosition generateImageRequest(
            RelativeArea boundingBoxRoi, PaintedImagePosition displayedImagePosition,
            ExportProcedureTracker tracker) {
        // Size of the box that encloses the full layer once rotated. At 90 degrees, for example,
        // width and height swap, and at 45 degrees the box is larger than the layer on both axes.
        PixelDimension boundingBoxSize = AffineTransformUtils.getBoundingBoxDimension(
                displayedImagePosition.getLayer().getLayerSize(), displayedImagePosition.getRotation());

        // Layer and rotation are copied from the displayed position, so only the centre and the
        // output size differ from what is on screen.
        return new RequestedImagePositionImpl(displayedImagePosition.getLayer(), 
                ImagePositionUtil.getRelativeImageLocation(boundingBoxRoi.getCenter(), displayedImagePosition),
                displayedImagePosition.getRotation(), new PixelDimension(boundingBoxRoi, boundingBoxSize));
    }
}
