/*
 * Resets the image selection model to the state ImageSelectionUtils derives from the currently
 * displayed physical slide. The superclass holds the model, and accessMutableModel is the write
 * callback that delegates the whole reset.
 */
package com.quatetix.mscope.viewer.component.imageselection.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionNoParam;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionUtils;

class ResetActionExecution
    extends AbstractModelActionExecutionNoParam<ImageSelectionParameter>
{
  /**
   * Read at execution time rather than at construction, so a reset uses whichever slide is
   * displayed when the action runs.
   */
  private final Provider<DisplayedSlideDescription> slideDescriptionProvider;

  ResetActionExecution(MutableModelNG<ImageSelectionParameter> model,
                              Provider<DisplayedSlideDescription> slideDescriptionProvider)
  {
    super(model);
    this.slideDescriptionProvider = slideDescriptionProvider;
  }

  @Override
  public void accessMutableModel(ModelNGWriteAccess<ImageSelectionParameter> modelAccess)
  {
    // The slide description must be present here, since its virtual image and physical slide are
    // dereferenced directly before the utility receives the write access.
    ImageSelectionUtils.resetImageSelectionModel(slideDescriptionProvider.getValue().getVirtualImage()
                                                                         .getPhysicalSlide(),
                                                 modelAccess);
  }
}
