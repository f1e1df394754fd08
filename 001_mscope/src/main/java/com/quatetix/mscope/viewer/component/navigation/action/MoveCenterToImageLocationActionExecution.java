/*
 * Action execution whose only work is one NavigationUtil call on the model write access it is
 * given. It keeps no state of its own beyond the model and history it hands to the base class.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

/**
 * Changes the center position of the image being displayed. The parameter is the new central
 * location of the image.
 */
class MoveCenterToImageLocationActionExecution extends AbstractNavigationActionExecutionWithParam<RelativeLocation>
{
   MoveCenterToImageLocationActionExecution(MutableModelNG<NavigationParameter> model,
                                            NavigationHistory navigationHistory)
   {
      super(model, navigationHistory);
   }

   @Override
   protected void _accessMutableModel(RelativeLocation parameter,
                                      ModelNGWriteAccess<NavigationParameter> modelAccess)
   {
      // The location is taken against the whole image rather than the canvas bounding box. The
      // raw-state action reuses this same helper for its centering step.
      NavigationUtil.moveCenterToImageLocation(parameter, modelAccess);
   }
}
