/*
 * Turns a region of interest on the displayed image into a request for that region at a
 * magnification the user picks. A zero-width or zero-height region, or a null level from the
 * dialog, yields NO_REQUESTED_IMAGE_POSITION. The levels the dialog offers are filtered through
 * SnapshotROISelectorLevelConstraint, which caps the pixel area. The resulting request keeps the
 * displayed rotation and the region's center, on the layer for the chosen magnification.
 */
package com.quatetix.mscope.viewer.component.export.snapshot;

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

class SelectMagImageRequestGeneratorImpl implements ImageRequestGenerator
{
  private final JComponent parent;

  SelectMagImageRequestGeneratorImpl(JComponent parent)
  {
    this.parent = parent;
  }

  @Override
  public RequestedImagePosition generateImageRequest(RelativeArea boundingBoxRoi,
                                                     PaintedImagePosition displayedImagePosition,
                                                     ExportProcedureTracker tracker)
  {
    // Checked before the tracker or dialog is touched, so an empty selection returns without
    // prompting the user.
    if (boundingBoxRoi.getWidth() == 0 || boundingBoxRoi.getHeight() == 0)
      return RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION;
    tracker.userInput(TranslationUtil
        .getMessage("viewer.export.default.userinput.magselection"));
    System.gc();
    // A new resolver and requestor are built on every call, each wrapping a fresh level
    // constraint.
    ResolutionRequestor resolutionRequestor = ExportUserInteractorsFactorySingleton.createResolutionRequestor(new ClientResolutionResolver(new SnapshotROISelectorLevelConstraint()), parent);
    MagnificationLevel magnificationLevel = resolutionRequestor.askUserForMagnification(boundingBoxRoi, displayedImagePosition);
    // A null level means no magnification was chosen, and no request is produced.
    if (magnificationLevel == null)
    {
      return RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION;
    } else
    {
      // The displayed layer is reused when its magnification level is the same object as the
      // chosen one; otherwise the sibling layer at the chosen level is taken.
      final VirtualLayer layer = magnificationLevel == displayedImagePosition.getLayer().getMagnificationLevel() ?
                                 displayedImagePosition.getLayer() :
                                 displayedImagePosition.getLayer().getSibling(magnificationLevel);
      Rotation rotation = displayedImagePosition.getRotation();
      // Bounding box of the chosen layer's size under the displayed rotation; the viewport size
      // below is derived from it together with the ROI.
      PixelDimension boundingBoxSize = AffineTransformUtils
          .getBoundingBoxDimension(layer.getLayerSize(), rotation);
      // The ROI center is converted through the displayed image position into a location relative
      // to the image, which becomes the request's center.
      RelativeLocation center = ImagePositionUtil.getRelativeImageLocation(boundingBoxRoi.getCenter(), displayedImagePosition);
      PixelDimension viewportSize = new PixelDimension(boundingBoxRoi, boundingBoxSize);
      return new RequestedImagePositionImpl(layer, center, rotation, viewportSize);
    }
  }

}
