/*
 * Toggles one image id in or out of the model's active images set inside a single write-access
 * session. When it activates an image, it also makes sure the image is visible by raising a
 * missing or zero opacity to 1.0. When it deactivates an image, only the set membership changes.
 */
package com.quatetix.mscope.viewer.component.imageselection.action;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

class ToggleActivationActionExecution
    implements ActionExecutionWithParam<Integer>
{
  /**
   * The model whose active images and opacities are read and changed on each execution.
   */
  private final MutableModelNG<ImageSelectionParameter> imageSelectionModel;

  public ToggleActivationActionExecution(MutableModelNG<ImageSelectionParameter> imageSelectionModel)
  {
    this.imageSelectionModel = imageSelectionModel;
  }

  @Override
  public ActionExecutionInstance instantiate(Integer parameter,
                                             String context)
  {
    return new ActionExecutionInstance() {
      @Override
      public void execute()
          throws Exception
      {
        imageSelectionModel.giveWriteAccessTo(new ModelNGWriteClient<ImageSelectionParameter>() {
          @Override
          public void accessMutableModel(ModelNGWriteAccess<ImageSelectionParameter> modelAccess)
          {
            //Toggle activation
            if (modelAccess.containsElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER,
                                            parameter)) {
              // The opacity is left untouched on deactivation, so toggling the image back on
              // restores its earlier nonzero opacity.
              modelAccess.removeElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER,
                                        parameter);
            }
            else {
              // The id is added only on this branch, where it was just found absent, so the set
              // gets no duplicate.
              modelAccess.addElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER,
                                     parameter);
              //If the image has no or zero opacity, set it to 1
              Double opacity = modelAccess.getValue(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER,
                                                    parameter);
              // The null test runs first so that unboxing the Double for the comparison cannot
              // throw. For example, a missing or 0.0 opacity becomes 1.0, while 0.4 is kept.
              if (opacity == null || opacity == 0) {
                modelAccess.putElement(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER,
                                       parameter,
                                       1.0);
              }
            }
          }
        });
      }
    };
  }
}
