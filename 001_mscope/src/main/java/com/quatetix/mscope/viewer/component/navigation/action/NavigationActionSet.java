/*
 * Builds the complete set of navigation actions for an image display, pairing each
 * NavigationAction key with an execution that edits the navigation model and with the vetoers that
 * may block it. Every collaborator comes in through the static build method, which is the only way
 * to obtain an instance. One delegating vetoer is shared by all but two of the actions, so a
 * vetoer installed on it later blocks all of them at once. The vetoers created during build are
 * tied to a DestroyableSupport that becomes the set's Destroyable.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.DelegatingActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.EnabledProviderActionNGVetoerImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageStateActionVetoer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetParameterModelActionExecution;
import com.quatetix.mscope.viewer.component.navigation.Direction;
import com.quatetix.mscope.viewer.component.navigation.GlobalNavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistoryManager;

/**
 * Actions provided by the image displays.
 */
public class NavigationActionSet extends ActionSetImpl<NavigationAction>
{
   /**
    * The same instance is attached to every action except SET_VIEWPORT_ACTION and
    * NAVIGATE_TO_LAYER_ACTION. It is kept here so vetoers can still be added after the actions are
    * built.
    */
   private final DelegatingActionNGVetoer userActionVetoer;

   /**
    * Private, so instances come only from build, which wires every action to this same vetoer. If
    * a different vetoer were passed here than the one the actions hold, installVetoer would no
    * longer reach those actions.
    */
   private NavigationActionSet(Destroyable actionDestroyable,
                               DelegatingActionNGVetoer userActionVetoer,
                               IdentifiableActionNG<NavigationAction>... actions)
   {
      // The destroyable goes to the base class along with the actions; build passes the
      // DestroyableSupport that holds the vetoers it created.
      super(actionDestroyable, actions);
      // Stored with its full delegating type, so addVetoer stays reachable inside this class.
      this.userActionVetoer = userActionVetoer;
   }

   /**
    * Exposes the shared vetoer only through the ActionNGVetoer type, so callers see it without its
    * addVetoer method; adding has to go through installVetoer.
    */
   public ActionNGVetoer getUserActionVetoer()
   {
      // Returns the live shared instance held in the field, not a separate object.
      return userActionVetoer;
   }

   /**
    * Adds a vetoer to the shared delegate, so it applies at once to every action built with it,
    * including actions created before this call.
    */
   public Uninstaller installVetoer(ActionNGVetoer vetoer)
   {
      // The Uninstaller is returned unchanged from addVetoer; this class keeps no record of
      // installed vetoers.
      return userActionVetoer.addVetoer(vetoer);
   }

   /**
    * Unchecked warnings come from the generic varargs array of actions and from the two raw
    * SimpleActionNGWithParam uses near the end. Several inputs each feed only one piece:
    * mediaDescriptionProvider and viewportSizeProvider only build the fit-to-size vetoer,
    * imageStateProvider only the image-state vetoer, and imageModificationAllowedProvider only the
    * enabled-provider vetoer. stateModel reaches only the four planar moves and the
    * move-by-canvas-difference execution. The history object and the two history managers are
    * separate inputs, and the managers go only to the two history actions.
    */
   @SuppressWarnings("unchecked")
   public static NavigationActionSet build(MutableModelNG<NavigationParameter> model,
                                           ModelNG<GlobalNavigationParameter> stateModel,
                                           Provider<Boolean> continuousZoomEnabledProvider,
                                           ObservableProvider<Boolean> imageModificationAllowedProvider,
                                           NavigationHistoryManager backwardsHistoryManager,
                                           NavigationHistoryManager forwardsHistoryManager,
                                           NavigationHistory history,
                                           ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
                                           ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider,
                                           ObservableProvider<PixelDimension> viewportSizeProvider)
   {
      // Created fresh on each build call, so two action sets never share vetoer instances or
      // cleanup.
      DestroyableSupport ds = new DestroyableSupport();

      // Starts with no vetoers of its own. It is the single object handed to nearly every action
      // and returned by getUserActionVetoer, so anything installed later through installVetoer
      // applies to all actions that hold it.
      DelegatingActionNGVetoer userNavigationActionVetoer = ds.d(new DelegatingActionNGVetoer());

      // The vetoers are registered with the destroyable so the action set can clean up after itself.
      ActionNGVetoer imageModificationDisallowedVetoer = ds.d(new EnabledProviderActionNGVetoerImpl(imageModificationAllowedProvider));
      // Built from the slide description and the viewport size. It is attached only to the three
      // fit actions: fit slide, fit width and toggle fit slide.
      ActionNGVetoer fitToSizeVetoer = ds.d(new FitToSizeActionVetoer(mediaDescriptionProvider, viewportSizeProvider));
      // Attached to every action except the eight zoom in/out and zoom-to-layer actions, with and
      // without a location, and the two set-parameter actions. The zoom and zoom-to-layer actions
      // run with the user vetoer alone, and the set-parameter actions run with no vetoer.
      ActionNGVetoer imageNotReadyVetoer = ds.d(new ImageStateActionVetoer(imageStateProvider));

      // Rotation (set, +1, -1) and the three fit actions also carry the image-modification vetoer.
      // The continuous-zoom provider reaches only the four zoom in/out executions, the
      // magnification index and magnification executions, and the exact canvas ROI execution.
      // SET_VIEWPORT_ACTION and NAVIGATE_TO_LAYER_ACTION write one parameter with no vetoers and
      // no history, and apart from them only the two rotation-adjust executions are built without
      // the history object. The two history actions share both managers, passed
      // backwards-then-forwards for one and forwards-then-backwards for the other.
      return new NavigationActionSet(ds, userNavigationActionVetoer,
                                     new PlanarNavigationAction(NavigationAction.MOVE_UP_ACTION,
                                                                Direction.UP,
                                                                model,
                                                                stateModel,
                                                                history,
                                                                userNavigationActionVetoer,
                                                                imageNotReadyVetoer),
                                     new PlanarNavigationAction(NavigationAction.MOVE_RIGHT_ACTION,
                                                                Direction.RIGHT,
                                                                model,
                                                                stateModel,
                                                                history,
                                                                userNavigationActionVetoer,
                                                                imageNotReadyVetoer),
                                     new PlanarNavigationAction(NavigationAction.MOVE_DOWN_ACTION,
                                                                Direction.DOWN,
                                                                model,
                                                                stateModel,
                                                                history,
                                                                userNavigationActionVetoer,
                                                                imageNotReadyVetoer),
                                     new PlanarNavigationAction(NavigationAction.MOVE_LEFT_ACTION,
                                                                Direction.LEFT,
                                                                model,
                                                                stateModel,
                                                                history,
                                                                userNavigationActionVetoer,
                                                                imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.MOVE_CANVAS_CENTER_TO_ACTION,
                                                                                   new MoveCenterToCanvasLocationActionExecution(model,
                                                                                                                                 history),
                                                                                   userNavigationActionVetoer,
                                                                                   imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.MOVE_CANVAS_CENTER_BY_ACTION,
                                                                                new MoveCenterByCanvasDifferenceActionExecution(model,
                                                                                                                                stateModel,
                                                                                                                                history),
                                                                                userNavigationActionVetoer,
                                                                                imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.MOVE_IMAGE_CENTER_TO_ACTION,
                                                                                   new MoveCenterToImageLocationActionExecution(model,
                                                                                                                                history),
                                                                                   userNavigationActionVetoer,
                                                                                   imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.ROTATE_ACTION,
                                                                           new SetNavigationParameterModelActionExecution(NavigationParameter.NAVIGATION_ROTATION_PARAMETER,
                                                                                                                                    model,
                                                                                                                                    history),
                                                                           userNavigationActionVetoer,
                                                                           imageNotReadyVetoer,
                                                                           imageModificationDisallowedVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.ROTATION_INCR_ACTION,
                                                               new AdjustRotationActionExecution(1,
                                                                                                 model),
                                                               userNavigationActionVetoer,
                                                               imageNotReadyVetoer,
                                                               imageModificationDisallowedVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.ROTATION_DECR_ACTION,
                                                               new AdjustRotationActionExecution(-1,
                                                                                                 model),
                                                               userNavigationActionVetoer,
                                                               imageNotReadyVetoer,
                                                               imageModificationDisallowedVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.ZOOM_IN_ACTION,
                                                               new ZoomInActionExecution(model,
                                                                                         continuousZoomEnabledProvider,
                                                                                         history),
                                                               userNavigationActionVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.ZOOM_IN_AT_LOCATION_ACTION,
                                                                                new ZoomInAtLocationActionExecution(model,
                                                                                                                    continuousZoomEnabledProvider,
                                                                                                                    history),
                                                                                userNavigationActionVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.ZOOM_OUT_ACTION,
                                                               new ZoomOutActionExecution(model,
                                                                                          continuousZoomEnabledProvider,
                                                                                          history),
                                                               userNavigationActionVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.ZOOM_OUT_AT_LOCATION_ACTION,
                                                                                new ZoomOutAtLocationActionExecution(model,
                                                                                                                     continuousZoomEnabledProvider,
                                                                                                                     history),
                                                                                userNavigationActionVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.ZOOM_IN_TO_LAYER_ACTION,
                                                               new ZoomInToLayerActionExecution(model,
                                                                                                history),
                                                               userNavigationActionVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.ZOOM_IN_TO_LAYER_AT_LOCATION_ACTION,
                                                                                new ZoomInToLayerAtLocationActionExecution(model,
                                                                                                                           history),
                                                                                userNavigationActionVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.ZOOM_OUT_TO_LAYER_ACTION,
                                                               new ZoomOutToLayerActionExecution(model,
                                                                                                 history),
                                                               userNavigationActionVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.ZOOM_OUT_TO_LAYER_AT_LOCATION_ACTION,
                                                                                new ZoomOutToLayerAtLocationActionExecution(model,
                                                                                                                            history),
                                                                                userNavigationActionVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.ZOOM_TO_BOTTOM_ACTION,
                                                               new ZoomToBottomActionExecution(model,
                                                                                               history),
                                                               userNavigationActionVetoer,
                                                               imageNotReadyVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.TOGGLE_BOTTOM_ZOOM_ACTION,
                                                               new ToggleBottomZoomActionExecution(model,
                                                                                                   history),
                                                               userNavigationActionVetoer,
                                                               imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.ZOOM_TO_MAGNIFICATION_LEVEL_ACTION,
                                                                         new ZoomToMagnificationLevelActionExecution(model,
                                                                                                                     history),
                                                                         userNavigationActionVetoer,
                                                                         imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.ZOOM_TO_MAGNIFICATION_INDEX_ACTION,
                                                                          new ZoomToMagnificationIndexActionExecution(model,
                                                                                                                      continuousZoomEnabledProvider,
                                                                                                                      history),
                                                                          userNavigationActionVetoer,
                                                                          imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.ZOOM_TO_MAGNIFICATION_ACTION,
                                                                         new ZoomToMagnificationActionExecution(model,
                                                                                                                continuousZoomEnabledProvider,
                                                                                                                history),
                                                                         userNavigationActionVetoer,
                                                                         imageNotReadyVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.ZOOM_TO_FIT_SLIDE_ACTION,
                                                               new ZoomToFitSlideActionExecution(model,
                                                                                                 history),
                                                               userNavigationActionVetoer,
                                                               imageNotReadyVetoer,
                                                               fitToSizeVetoer,
                                                               imageModificationDisallowedVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.ZOOM_TO_FIT_WIDTH_ACTION,
                                                               new ZoomToFitWithActionExecution(model,
                                                                                                history),
                                                               userNavigationActionVetoer,
                                                               imageNotReadyVetoer,
                                                               fitToSizeVetoer,
                                                               imageModificationDisallowedVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.TOGGLE_ZOOM_TO_FIT_SLIDE_ACTION,
                                                               new ToggleZoomToFitSlideActionExecution(model,
                                                                                                       history),
                                                               userNavigationActionVetoer,
                                                               imageNotReadyVetoer,
                                                               fitToSizeVetoer,
                                                               imageModificationDisallowedVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.Z_LEVEL_ABOVE_ACTION,
                                                               new GoToZLevelAboveActionExecution(model,
                                                                                                  history),
                                                               userNavigationActionVetoer,
                                                               imageNotReadyVetoer),
                                     new SimpleActionNGNoParam(NavigationAction.Z_LEVEL_BELOW_ACTION,
                                                               new GoToZLevelBelowActionExecution(model,
                                                                                                  history),
                                                               userNavigationActionVetoer,
                                                               imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.Z_LEVEL_ACTION,
                                                                         new GoToZLevelActionExecution(model,
                                                                                                       history),
                                                                         userNavigationActionVetoer,
                                                                         imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.Z_LEVEL_INDEX_ACTION,
                                                                          new GoToZLevelIndexActionExecution(model,
                                                                                                             history),
                                                                          userNavigationActionVetoer,
                                                                          imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.NAVIGATE_TO_CANVAS_ROI_ACTION,
                                                                               new NavigateToRelativeCanvasAreaActionExecution(model,
                                                                                                                               history),
                                                                               userNavigationActionVetoer,
                                                                               imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.NAVIGATE_TO_EXACT_CANVAS_ROI_ACTION,
                                                                               new NavigateToExactRelativeCanvasAreaActionExecution(model,
                                                                                                                                    continuousZoomEnabledProvider,
                                                                                                                                    history),
                                                                               userNavigationActionVetoer,
                                                                               imageNotReadyVetoer),
                                     new SimpleActionNGWithParam<>(NavigationAction.NAVIGATE_TO_IMAGE_ROI_ACTION,
                                                                               new NavigateToRelativeImageAreaActionExecution(model,
                                                                                                                              history),
                                                                               userNavigationActionVetoer,
                                                                               imageNotReadyVetoer),
                                   new SimpleActionNGWithParam<>(NavigationAction.NAVIGATE_TO_RAW_STATE_ACTION,
                                                             new NavigateToRawStateActionExecution(model,
                                                                                                   history),
                                                             userNavigationActionVetoer,
                                                             imageNotReadyVetoer),
                                     new SimpleActionNGWithParam(NavigationAction.SET_VIEWPORT_ACTION,
                                                                 new SetParameterModelActionExecution(NavigationParameter.NAVIGATION_VIEWPORT_PARAMETER,
                                                                                                                      model)),
                                     new SimpleActionNGWithParam(NavigationAction.NAVIGATE_TO_LAYER_ACTION,
                                                                 new SetParameterModelActionExecution(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER,
                                                                                                                    model)),
                                     new GoToHistorySnapshotAction(NavigationAction.HISTORY_BACKWARDS_ACTION,
                                                                   model,
                                                                   backwardsHistoryManager,
                                                                   forwardsHistoryManager,
                                                                   userNavigationActionVetoer,
                                                                   imageNotReadyVetoer),
                                     new GoToHistorySnapshotAction(NavigationAction.HISTORY_FORWARDS_ACTION,
                                                                   model,
                                                                   forwardsHistoryManager,
                                                                   backwardsHistoryManager,
                                                                   userNavigationActionVetoer,
                                                                   imageNotReadyVetoer)
                                     );
   }
}
