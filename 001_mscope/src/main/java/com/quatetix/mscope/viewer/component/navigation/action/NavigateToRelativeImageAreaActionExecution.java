/*
 * Action execution that hands an image-relative area straight to NavigationUtil. It makes no
 * zoom-mode choice and has no special case for empty areas.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

/**
 * Navigate to an area represented as a percentage of the entire size of the image.
 */
class NavigateToRelativeImageAreaActionExecution extends AbstractNavigationActionExecutionWithParam<RelativeArea>
{
   NavigateToRelativeImageAreaActionExecution(MutableModelNG<NavigationParameter> model,
                                              NavigationHistory navigationHistory)
   {
      super(model, navigationHistory);
   }

   @Override
   protected void _accessMutableModel(RelativeArea parameter,
                                      ModelNGWriteAccess<NavigationParameter> modelAccess)
   {
      // Only the area and the model write access are passed on, so the continuous-zoom setting
      // plays no part here.
      NavigationUtil.navigateToRelativeImageArea(parameter, modelAccess);
   }
}
