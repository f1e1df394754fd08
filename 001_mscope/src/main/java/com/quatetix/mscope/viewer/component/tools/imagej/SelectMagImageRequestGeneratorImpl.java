/*
 * Turns a selected region of the displayed slide into an image request at a magnification the user
 * picks. generateImageRequest rejects regions with zero width or height, tells the tracker it is
 * waiting for user input, and asks a ResolutionRequestor built with the ImageJ pixel-area
 * constraint. It then picks the layer for the chosen level and builds the request from four
 * things: that layer, the region's center in image coordinates, the displayed rotation, and a
 * viewport sized from the region. An empty region or no chosen level returns
 * NO_REQUESTED_IMAGE_POSITION.
 */
package com.quatetix.mscope.viewer.component.tools.imagej;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.ImagePositionUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.viewer.common.component.resolution.impl.ClientResolutionResolver;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;
import com.quatetix.mscope.viewer.component.export.common.snapshot.ImageRequestGenerator;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.ExportUserInteractorsFactorySingleton;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.ResolutionRequestor;

import javax.swing.JComponent;

/**
 * Image request generator for various ImageJ exports where the magnification level is user selected.
 * 
 */
class SelectMagImageRequestGeneratorImpl implements ImageRequestGenerator {

    private final JComponent parent;

    SelectMagImageRequestGeneratorImpl(JComponent parent) {
        this.parent = parent;
    }

    @Override
    public RequestedImagePosition generateImageRequest(final RelativeArea boundingBoxRoi,
            PaintedImagePosition displayedImagePosition, ExportProcedureTracker tracker) {

        // A region with zero width or height has nothing to export. It is rejected before the user
        // is asked anything.
        if ((boundingBoxRoi.getWidth() == 0) || (boundingBoxRoi.getHeight() == 0)) {
            return RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION;
        }
        tracker.userInput(TranslationUtil.getMessage("viewer.export.default.userinput."
            + "magselection"));

        // Collect garbage before the memory-bound resolution options are computed
        System.gc();

        // A new requestor is created on each call, tied to parent and to a resolver that checks
        // levels against ImageJROISelectorLevelConstraint.
        ResolutionRequestor resolutionRequestor = ExportUserInteractorsFactorySingleton
            .createResolutionRequestor(
            new ClientResolutionResolver(new ImageJROISelectorLevelConstraint()), parent);
        MagnificationLevel magnificationLevel =
                resolutionRequestor.askUserForMagnification(boundingBoxRoi,
                        displayedImagePosition);
        // A null level means no magnification was chosen, and this is reported as no request
        // rather than as a failure.
        if (magnificationLevel == null) {
            return RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION;
        }

        // The displayed layer is reused when its level is the same object as the one chosen;
        // otherwise the sibling layer at the chosen level is fetched.
        VirtualLayer layer =
                (magnificationLevel == displayedImagePosition.getLayer().getMagnificationLevel())
                ? (displayedImagePosition.getLayer())
                : (displayedImagePosition.getLayer().getSibling(magnificationLevel));

        Rotation rotation = displayedImagePosition.getRotation();
        // The chosen layer's size is taken through the displayed rotation, so the viewport is
        // measured against the rotated layer's bounds.
        PixelDimension boundingBoxSize = AffineTransformUtils.getBoundingBoxDimension(layer
            .getLayerSize(), rotation);

        RelativeLocation center = ImagePositionUtil.getRelativeImageLocation(
                boundingBoxRoi.getCenter(), displayedImagePosition);

        // Because the size comes from the chosen layer, the viewport's pixel dimensions follow the
        // selected magnification, not the displayed one.
        PixelDimension viewportSize = new PixelDimension(boundingBoxRoi, boundingBoxSize);
        return new RequestedImagePositionImpl(layer, center, rotation, viewportSize);
    }
}
