/*
 * Recenters the displayed image on a point given relative to the canvas bounding box, as the
 * parameter of a navigation action. The model and history are only passed on to the base class,
 * and the move itself is left to NavigationUtil.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class MoveCenterToCanvasLocationActionExecution extends AbstractNavigationActionExecutionWithParam<RelativeLocation>
{
   MoveCenterToCanvasLocationActionExecution(MutableModelNG<NavigationParameter> model,
                                             NavigationHistory navigationHistory)
   {
      super(model, navigationHistory);
   }

   @Override
   protected void _accessMutableModel(RelativeLocation parameter,
                                      ModelNGWriteAccess<NavigationParameter> modelAccess)
   {
      // The location is read against the bounding box rather than the whole image, which is the
      // difference from the image-location variant.
      NavigationUtil.moveCenterToBoundingBoxLocation(parameter, modelAccess);
   }
}
