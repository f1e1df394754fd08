/*
 * Moves one image id one position earlier in the model's display order list. instantiate captures
 * the id, and execute hands the model a write client that reads the order, shifts the id and
 * stores the list again. An id missing from the order causes no write.
 */
package com.quatetix.mscope.viewer.component.imageselection.action;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

import java.util.List;

class MoveTowardsFrontActionExecution
    implements ActionExecutionWithParam<Integer>
{
  /**
   * The model whose display order is edited on each execution.
   */
  private final MutableModelNG<ImageSelectionParameter> imageSelectionModel;

  public MoveTowardsFrontActionExecution(MutableModelNG<ImageSelectionParameter> imageSelectionModel)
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
            List<Integer> order = CollectionUtil.getItemsAsList(modelAccess.getValue(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER));
            // indexOf gives -1 for an unknown id, and the branch below is then skipped.
            int curIdx = order.indexOf(parameter);
            if (curIdx >= 0) {
              // Clamped at the first slot. For example, with order [3, 5, 7], moving 5 gives
              // curIdx 1 and newIdx 0, which yields [5, 3, 7]; moving 3 gives max(-1, 0) = 0, so 3
              // stays first.
              int newIdx = Math.max(curIdx - 1,
                                    0);
              //Remove it from its old location and put it in the new one
              order.remove(parameter);
              // The boxed parameter makes the removal above happen by value, not by index; the
              // list is then written back even when the position did not change.
              order.add(newIdx,
                        parameter);
              modelAccess.setValue(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER,
                                   order);
            }
          }
        });
      }
    };
  }
}
