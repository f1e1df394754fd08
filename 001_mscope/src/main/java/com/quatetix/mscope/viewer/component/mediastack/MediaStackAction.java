package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;

/**
 * Actions which alter the current state of a media stack.
 */
public enum MediaStackAction {
   /** Move one slide earlier. N.B.: it is illegal to call a parameterised action with this value. */
   GOTO_PREVIOUS_SLIDE,

   /** Move one slide later. N.B.: it is illegal to call a parameterised action with this value. */
   GOTO_NEXT_SLIDE,

   /** Move to a given slide. N.B.: it is illegal to call a non-parameterised action with this value. */
   GOTO_SLIDE_BY_INDEX,

   /** Move to a given slide. N.B.: it is illegal to call a non-parameterised action with this value. */
   GOTO_SLIDE_BY_NUMBER,
   /**
    * The semicolon ends the constants so the static fields can follow. NO_ACTION_SET must stay
    * below the four identifier fields. Static fields initialise in declaration order, so moving it
    * above them would hand null identifiers to the dummy actions.
    */
   ;

   /** An {@link EnumActionIdentifierNoParam} for {@link #GOTO_PREVIOUS_SLIDE}. */
   public static final EnumActionIdentifierNoParam<MediaStackAction> GOTO_PREVIOUS_SLIDE_ACTION = new EnumActionIdentifierNoParamImpl<MediaStackAction>(GOTO_PREVIOUS_SLIDE);

   /** An {@link EnumActionIdentifierNoParam} for {@link #GOTO_NEXT_SLIDE}. */
   public static final EnumActionIdentifierNoParam<MediaStackAction> GOTO_NEXT_SLIDE_ACTION = new EnumActionIdentifierNoParamImpl<MediaStackAction>(GOTO_NEXT_SLIDE);

   /** An {@link EnumActionIdentifierWithParam} for {@link #GOTO_SLIDE_BY_INDEX}. */
   public static final EnumActionIdentifierWithParam<Integer, MediaStackAction> GOTO_SLIDE_BY_INDEX_ACTION = new EnumActionIdentifierWithParamImpl<>(GOTO_SLIDE_BY_INDEX);

   /** An {@link EnumActionIdentifierWithParam} for {@link #GOTO_SLIDE_BY_NUMBER}. */
   public static final EnumActionIdentifierWithParam<Integer, MediaStackAction> GOTO_SLIDE_BY_NUMBER_ACTION = new EnumActionIdentifierWithParamImpl<>(GOTO_SLIDE_BY_NUMBER);

   /** An action set that executes no functionality and is permanently disabled. */
   public static final ProxyableActionSet<MediaStackAction> NO_ACTION_SET = new ActionSetImpl<MediaStackAction>(
         new DummyActionNGNoParam<MediaStackAction>(GOTO_PREVIOUS_SLIDE_ACTION),
         new DummyActionNGNoParam<MediaStackAction>(GOTO_NEXT_SLIDE_ACTION),
         new DummyActionNGWithParam<>(GOTO_SLIDE_BY_INDEX_ACTION),
         new DummyActionNGWithParam<>(GOTO_SLIDE_BY_NUMBER_ACTION));
}
