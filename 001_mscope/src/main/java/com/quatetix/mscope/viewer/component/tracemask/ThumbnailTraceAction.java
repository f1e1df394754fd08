/*
 * Identifies the two thumbnail trace actions, toggle visibility and reset history, and builds
 * action sets for them. NO_ACTION_SET binds both identifiers to dummy actions. createActionSet
 * binds toggle to _THUMBNAIL_TRACE_VISIBLE_PARAMETER in the state model, and reset to unsetting
 * TRACE_AREA_PARAMETER in the trace model. The reset action carries a
 * HasNoValueModelNGActionVetoer built on that same model and parameter.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.model.HasNoValueModelNGActionVetoer;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.ToggleParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.modelng.actions.UnsetParameterModelActionExecution;

enum ThumbnailTraceAction {
    TOGGLE_VISIBLE, RESET_HISTORY;

    /**
     * These identifiers wrap the enum constants and are the keys shared by the dummy set and the
     * real set.
     */
    public static final EnumActionIdentifierNoParam<ThumbnailTraceAction> TOGGLE_VISIBLE_ACTION = new EnumActionIdentifierNoParamImpl<ThumbnailTraceAction>(TOGGLE_VISIBLE);
    public static final EnumActionIdentifierNoParam<ThumbnailTraceAction> RESET_HISTORY_ACTION = new EnumActionIdentifierNoParamImpl<ThumbnailTraceAction>(RESET_HISTORY);
    /**
     * Uses the same two identifiers as createActionSet, but with dummy actions and without any
     * model.
     */
    static final ProxyableActionSet<ThumbnailTraceAction> NO_ACTION_SET =
        new ActionSetImpl<ThumbnailTraceAction>(Destroyable.NO_DESTROYABLE,
                                                new DummyActionNGNoParam<ThumbnailTraceAction>(TOGGLE_VISIBLE_ACTION),
                                                new DummyActionNGNoParam<ThumbnailTraceAction>(RESET_HISTORY_ACTION));

    /**
     * Returns a new set on each call, built with Destroyable.NO_DESTROYABLE.
     */
    static ActionSetImpl<ThumbnailTraceAction>
        createActionSet(MutableModelNG<ThumbnailTraceParameter> model,
                        MutableModelNG<ThumbnailTraceStateParameter> stateModel) {
        // Toggle acts on the state model and reset acts on the trace model; the vetoer is given
        // the same model and TRACE_AREA_PARAMETER that reset unsets.
        return new ActionSetImpl<ThumbnailTraceAction>(Destroyable.NO_DESTROYABLE,
                                                       new SimpleActionNGNoParam<ThumbnailTraceAction>(TOGGLE_VISIBLE_ACTION,
                                                                                                       new ToggleParameterModelActionExecution<ThumbnailTraceStateParameter>(ThumbnailTraceStateParameter._THUMBNAIL_TRACE_VISIBLE_PARAMETER,
                                                                                                                                                                             stateModel)),
                                                       new SimpleActionNGNoParam<ThumbnailTraceAction>(RESET_HISTORY_ACTION,
                                                                                                       new UnsetParameterModelActionExecution<ThumbnailTraceParameter>(model,
                                                                                                                                                                       ThumbnailTraceParameter.TRACE_AREA_PARAMETER),
                                                                                                       new HasNoValueModelNGActionVetoer<>(model,
                                                                                                                                           ThumbnailTraceParameter.TRACE_AREA_PARAMETER)));
    }
}
