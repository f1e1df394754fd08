/*
 * Navigates to a canvas-relative area and picks the zoom strategy on each call. The provider is
 * read every time the action runs, so switching continuous zoom on or off affects the next
 * execution without rebuilding the action.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

/**
 * Navigate to an area represented as a percentage of the canvas size. Implementation is like
 * {@link NavigateToRelativeCanvasAreaActionExecution}, except that if continuous zoom is enabled,
 * uses the continuous zoom implementation rather than discrete.
 */
class NavigateToExactRelativeCanvasAreaActionExecution extends AbstractNavigationActionExecutionWithParam<RelativeArea>
{
   /**
    * Read on each execution rather than cached, so it must stay usable for the whole life of the
    * action.
    */
   private final Provider<Boolean> continuousZoomEnabledProvider;

   NavigateToExactRelativeCanvasAreaActionExecution(MutableModelNG<NavigationParameter> model,
                                                    Provider<Boolean> continuousZoomEnabledProvider,
                                                    NavigationHistory navigationHistory)
   {
      super(model, navigationHistory);
      this.continuousZoomEnabledProvider = continuousZoomEnabledProvider;
   }

   @Override
   protected void _accessMutableModel(RelativeArea parameter,
                                      ModelNGWriteAccess<NavigationParameter> modelAccess)
   {
      // This is a reference comparison, so only the shared EMPTY_RELATIVE_AREA constant returns
      // early and leaves the model untouched. Any other instance goes on to NavigationUtil.
      if (parameter == RelativeArea.EMPTY_RELATIVE_AREA)
      {
         return;
      }

      // True selects the continuous helper. False selects the discrete one, which
      // NavigateToRelativeCanvasAreaActionExecution uses unconditionally.
      if (continuousZoomEnabledProvider.getValue())
      {
         NavigationUtil.navigateToRelativeCanvasAreaContinuously(parameter,
                                                                 modelAccess);
      }
      else
      {
         NavigationUtil.navigateToRelativeCanvasAreaDiscretely(parameter,
                                                               modelAccess);
      }
   }
}
