package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;

/**
 * Stores actions which can be performed on the application by connected components with regard to the display of a media stack.
 */
public enum MediaStackApplicationAction {
   /** Toggles stack tool venue. */
   TOGGLE_STACK_TOOL,

   /** Hides stack tool venue. */
   HIDE_STACK_TOOL,;

   /** An action identifier for the {@link #TOGGLE_STACK_TOOL} action. */
   public static final EnumActionIdentifierNoParam<MediaStackApplicationAction> TOGGLE_STACK_TOOL_ACTION = new EnumActionIdentifierNoParamImpl<MediaStackApplicationAction>(TOGGLE_STACK_TOOL);

   /** An action identifier for the {@link #HIDE_STACK_TOOL} action. */
   public static final EnumActionIdentifierNoParam<MediaStackApplicationAction> HIDE_STACK_TOOL_ACTION = new EnumActionIdentifierNoParamImpl<MediaStackApplicationAction>(HIDE_STACK_TOOL);

   /**
    * Action set containing no functionality. Never {@code null}.
    */
   public static final ProxyableActionSet<MediaStackApplicationAction> NO_ACTION_SET = new ActionSetImpl<MediaStackApplicationAction>(
         new DummyActionNGNoParam<MediaStackApplicationAction>(TOGGLE_STACK_TOOL_ACTION),
         new DummyActionNGNoParam<MediaStackApplicationAction>(HIDE_STACK_TOOL_ACTION));
}
