/*
 * Declares four image display action identifiers and binds each to a typed identifier constant:
 * switching media takes a Media, switching by identifier takes a GlobalMediaIdentifier, switching
 * slide takes a MediaReference, and resetting the view takes no parameter. A package-private set
 * wraps each identifier in a dummy action, in the same order that createActionSet uses for real
 * actions. In createActionSet, the media-switch and slide-switch executions share the same
 * description proxy and manager. The by-identifier execution is given the media-switch action
 * itself, so both switch paths end in one action object.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxy;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.SettableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;

/**
 * Action identifiers for image display context.
 * 
 * 
 */
public enum ImageDisplayAction
{
   /**
    * Switch media
    */
   SWITCH_MEDIA,
   /**
    * Switch media by identifier
    */
   SWITCH_MEDIA_BY_IDENTIFIER,
   /**
    * Switch slide
    */
   SWITCH_SLIDE,
   /**
    * Reset initial view
    */
   RESET_INITIAL_VIEW;

   /**
    * Action identifier to switch to media
    */
   @SuppressWarnings("unchecked")
   public static final EnumActionIdentifierWithParam<Media, ImageDisplayAction> SWITCH_MEDIA_ACTION =
      new EnumActionIdentifierWithParamImpl<Media, ImageDisplayAction>(ImageDisplayAction.SWITCH_MEDIA);

   /**
    * Action identifier to switch to media using a global identifier
    */
   @SuppressWarnings("unchecked")
   public static final EnumActionIdentifierWithParam<GlobalMediaIdentifier, ImageDisplayAction> SWITCH_MEDIA_BY_IDENTIFIER_ACTION =
      new EnumActionIdentifierWithParamImpl<GlobalMediaIdentifier, ImageDisplayAction>(
         ImageDisplayAction.SWITCH_MEDIA_BY_IDENTIFIER);

   /**
    * Action identifier to switch to slide
    */
   @SuppressWarnings("unchecked")
   public static final EnumActionIdentifierWithParam<MediaReference, ImageDisplayAction> SWITCH_SLIDE_ACTION =
      new EnumActionIdentifierWithParamImpl<MediaReference, ImageDisplayAction>(ImageDisplayAction.SWITCH_SLIDE);

   /**
    * Action identifier to reset view
    */
   public static final EnumActionIdentifierNoParam<ImageDisplayAction> RESET_INITIAL_VIEW_ACTION =
      new EnumActionIdentifierNoParamImpl<ImageDisplayAction>(ImageDisplayAction.RESET_INITIAL_VIEW);

   /**
    * Set of action identifiers without actual actions
    */
   @SuppressWarnings("unchecked")
   static final ProxyableActionSet<ImageDisplayAction> NO_ACTION_SET =
      new ActionSetImpl<ImageDisplayAction>(new DummyActionNGWithParam(ImageDisplayAction.SWITCH_MEDIA_ACTION),
         new DummyActionNGWithParam(ImageDisplayAction.SWITCH_MEDIA_BY_IDENTIFIER_ACTION), new DummyActionNGWithParam(
            ImageDisplayAction.SWITCH_SLIDE_ACTION), new DummyActionNGNoParam(ImageDisplayAction.RESET_INITIAL_VIEW_ACTION));

   /**
    * Creates action set
    * 
    * @param mediaProvider
    *           Media provider
    * @param mediaDescriptionProviderProxy
    *           Media description proxy provider
    * @param manager
    *           media description manager
    * @param mediaSetProvider
    *           provider for the current media set
    * @param switchEnabledProvider
    *           Switch enabled state provider
    * @param messageTarget 
    *           message target
    * @param resetViewActionExecution
    *           Action to reset view
    * @return Action set
    */
   public static ActionSetImpl<ImageDisplayAction> createActionSet(SettableProvider<Media> mediaProvider,
      ObservableProviderProxy<DisplayedSlideDescription> mediaDescriptionProviderProxy,
      SimpleManager<MediaReference,ObservableProvider<DisplayedSlideDescription>> manager, Provider<ViewerMediaSet> mediaSetProvider,
      ActionNGVetoer switchEnabledProvider, ActionExecutionNoParam resetViewActionExecution, MessageTarget messageTarget)
   {
      // The media-switch action is built first and kept in a local variable because the same
      // instance has two uses. It is registered in the returned set, and it is also handed to
      // SwitchMediaByIdentifierActionExecution, so the by-identifier path has no second
      // media-switch action of its own.
      SimpleActionNGWithParam<Media, ImageDisplayAction> mediaSwitchAction =
         new SimpleActionNGWithParam<Media, ImageDisplayAction>(ImageDisplayAction.SWITCH_MEDIA_ACTION,
            new SwitchMediaActionExecution(mediaProvider, mediaDescriptionProviderProxy, manager, messageTarget), switchEnabledProvider);
      // The set receives Destroyable.NO_DESTROYABLE, so this method registers none of its
      // arguments for destruction with the set. The three switch actions are all gated by the same
      // switchEnabledProvider vetoer, while the reset action is built without one. The slide
      // switch receives only the description proxy and the manager, not the media provider or the
      // message target.
      return new ActionSetImpl<ImageDisplayAction>(Destroyable.NO_DESTROYABLE, mediaSwitchAction,
         new SimpleActionNGWithParam<GlobalMediaIdentifier, ImageDisplayAction>(
            ImageDisplayAction.SWITCH_MEDIA_BY_IDENTIFIER_ACTION, new SwitchMediaByIdentifierActionExecution(
               mediaSwitchAction, mediaSetProvider, messageTarget), switchEnabledProvider),
         new SimpleActionNGWithParam<MediaReference, ImageDisplayAction>(ImageDisplayAction.SWITCH_SLIDE_ACTION,
            new SwitchSlideActionExecution(mediaDescriptionProviderProxy, manager),
            switchEnabledProvider), new SimpleActionNGNoParam<ImageDisplayAction>(
            ImageDisplayAction.RESET_INITIAL_VIEW_ACTION, resetViewActionExecution));
   }
}
