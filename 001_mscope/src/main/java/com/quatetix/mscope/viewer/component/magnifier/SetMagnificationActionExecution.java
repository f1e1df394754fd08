package com.quatetix.mscope.viewer.component.magnifier;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionWithParam;
import com.quatetix.mscope.imaging.slides.MagnificationType;

/**
 * Implementation of an action to change the magnification level of the magnifier.
 */
class SetMagnificationActionExecution extends AbstractModelActionExecutionWithParam<Double,
                                                                                   MagnifierParameter> {
  /**
   * Provider for the slide description of the slide being shown by the magnifier.
   */
  private final Provider<DisplayedSlideDescription> mediaDescriptionProvider;

  /**
   * Creates the action execution for the given magnifier model.
   *
   * @param magnifierModel the magnifier model to be updated.
   * @param mediaDescriptionProvider provides information about the currently displayed slide.
   */
  public SetMagnificationActionExecution(MutableModelNG<MagnifierParameter> magnifierModel,
                                         Provider<DisplayedSlideDescription> mediaDescriptionProvider) {
    super(magnifierModel);
    this.mediaDescriptionProvider = mediaDescriptionProvider;
  }

  @Override
  protected ModelNGWriteClient<MagnifierParameter> getModelClient(final Double parameter) {
    return new ModelNGWriteClient<MagnifierParameter>() {
      @Override
      public void accessMutableModel(ModelNGWriteAccess<MagnifierParameter> modelAccess) {
        // The slide is read when the write runs, not when the action is created, so a slide with a
        // virtual image must be displayed at that time. Only the setting for the slide's
        // magnification type changes; the other type keeps its value.
        if (mediaDescriptionProvider.getValue().getVirtualImage().getMagnificationType() == MagnificationType.OPTICAL) {
          modelAccess.setValue(MagnifierParameter.OPTICAL_MAGNIFICATION_PARAMETER, parameter);
        } else {
          modelAccess.setValue(MagnifierParameter.DIGITAL_MAGNIFICATION_PARAMETER, parameter);
        }
      }
    };
  }

}
