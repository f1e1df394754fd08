package com.quatetix.mscope.viewer.component.magnifier;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

/**
 * Utility class for the magnifier.
 */
class MagnifierUtil {

  /**
   * Get the virtual magnification level to use for the magnifier based on the parameterization of the magnifier and the
   * current magnification level of the current image.
   *
   * @param model The model describing the magnifier.
   * @param magnificationLevel The currently used magnification level of the image that the magnifier looks at.
   * @param virtualImage The virtual image for which the magnification level is needed.
   * @return The virtual magnification level that should be used for the magnifier.
   */
  public static MagnificationLevel getMagnificationLevel(ModelNG<MagnifierParameter> model,
                                                         MagnificationLevel magnificationLevel,
                                                         ClientVirtualImage virtualImage) {
    double magnification;
    if (virtualImage.getMagnificationType() == MagnificationType.OPTICAL) {
      magnification = model.getValue(MagnifierParameter.OPTICAL_MAGNIFICATION_PARAMETER).doubleValue();
    } else {
      magnification = model.getValue(MagnifierParameter.DIGITAL_MAGNIFICATION_PARAMETER).doubleValue();
    }
    // Positive values are an absolute magnification, rounded to the closest level of the image.
    // Negative values count steps down from the current level. Zero falls through to the bottom
    // level.
    if (magnification > 0) {
      return VirtualImageUtils.getMagnificationLevelForMagnification(magnification,
                                                                 SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST,
                                                                 virtualImage);
    } else if (magnification < 0) {
      // The value is rounded before taking the absolute value. So -1.6 gives 2 steps, -1.5 gives 1
      // step, and -0.4 gives 0 steps, which returns the current level unchanged.
      int steps = (int) Math.abs(Math.round(magnification));
      MagnificationLevel currentMagnificationLevel = magnificationLevel;
      // Stops at the bottom level, so a step count larger than the number of levels below ends on
      // the bottom level.
      for (int i = 0; i < steps && !currentMagnificationLevel.isBottomMagnificationLevel(); i++) {
        currentMagnificationLevel = currentMagnificationLevel.getMagnificationLevelBelow();
      }
      return currentMagnificationLevel;
    }
    // Only reached when the configured magnification is exactly 0.
    return virtualImage.getBottomMagnificationLevel();
  }

  /**
   * Get the magnification level to use for the magnifier based on the parameterization of the magnifier.
   *
   * @param model The model describing the magnifier.
   * @param virtualImage The virtual image for which the magnification is needed.
   * @return The magnification that should be used for the magnifier.
   */
  public static double getMagnificationLevel(ModelNG<MagnifierParameter> model, ClientVirtualImage virtualImage) {
    double magnification;
    // Every type other than OPTICAL reads the digital setting. This matches the choice made when
    // the value is written.
    if (virtualImage.getMagnificationType() == MagnificationType.OPTICAL) {
      magnification = model.getValue(MagnifierParameter.OPTICAL_MAGNIFICATION_PARAMETER).doubleValue();
    } else {
      magnification = model.getValue(MagnifierParameter.DIGITAL_MAGNIFICATION_PARAMETER).doubleValue();
    }
    // Only positive values are resolved to the magnification of a real level. This gives 0 when no
    // level is found.
    if (magnification > 0) {
      VirtualMagnificationLevel vml =
          VirtualImageUtils.getMagnificationLevelForMagnification(magnification,
                                                                  SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST,
                                                                  virtualImage);
      return vml != null ? vml.getMagnification() : 0;
    }
    // Zero and negative step counts are returned as stored, so callers must treat them as level
    // selectors, not as magnifications.
    return magnification;
  }
}
