/*
 * Navigates to an area given as fractions of the canvas, always with the discrete helper. The
 * continuous-zoom setting is not consulted, which is the difference from the exact variant.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class NavigateToRelativeCanvasAreaActionExecution extends AbstractNavigationActionExecutionWithParam<RelativeArea>
{
   NavigateToRelativeCanvasAreaActionExecution(MutableModelNG<NavigationParameter> model,
                                               NavigationHistory navigationHistory)
   {
      super(model, navigationHistory);
   }

   @Override
   protected void _accessMutableModel(RelativeArea parameter,
                                      ModelNGWriteAccess<NavigationParameter> modelAccess)
   {
      // There is no early return for the empty area here, unlike the exact variant, so every
      // parameter goes straight to the helper.
      NavigationUtil.navigateToRelativeCanvasAreaDiscretely(parameter, modelAccess);
   }
}
