/*
 * Defines the measurement commands and wraps each one in a typed action identifier. The commands
 * cover grid toggling and sizing, scale toggling, tape drawing and clearing, and grid appearance.
 * The action sets use these identifiers as keys when they store actions and when callers look
 * actions up. Three identifiers carry a parameter type: SET_GRID_SIZE takes a Double, and
 * START_TAPE and UPDATE_TAPE take a RelativeLocation. The others take no parameter. NO_ACTION_SET
 * groups dummy actions for some of the identifiers. MeasurementComponent hands it to the proxy
 * generator behind its action registry.
 */
package com.quatetix.mscope.viewer.component.measurement;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;

public enum MeasurementAction {
    GRID_TOGGLE,
    INCREMENT_GRID_SIZE,
    DECREMENT_GRID_SIZE,
    SET_GRID_SIZE,
    RESET_GRID_SIZE,
    SCALE_TOGGLE,
    START_TAPE, FINISH_TAPE, UPDATE_TAPE, RESET_TAPES, GRID_APPEARANCE_TOGGLE;
    /**
     * Each identifier wraps exactly one enum value of the same name. MeasurementActionSet and
     * MeasurementComponent use these constants both when building action sets and when fetching
     * actions with getAction.
     */
    public static final EnumActionIdentifierNoParam<MeasurementAction> GRID_TOGGLE_ACTION = new EnumActionIdentifierNoParamImpl<MeasurementAction>(GRID_TOGGLE);
    public static final EnumActionIdentifierNoParam<MeasurementAction> INCREMENT_GRID_SIZE_ACTION = new EnumActionIdentifierNoParamImpl<MeasurementAction>(INCREMENT_GRID_SIZE);
    public static final EnumActionIdentifierNoParam<MeasurementAction> DECREMENT_GRID_SIZE_ACTION = new EnumActionIdentifierNoParamImpl<MeasurementAction>(DECREMENT_GRID_SIZE);
    /**
     * The Double parameter is the requested grid size. Before it reaches the model,
     * MeasurementActionSet clamps it with GRID_SIZE_CONVERTER, so -3.5 is stored as 0.0.
     */
    public static final EnumActionIdentifierWithParam<Double, MeasurementAction> SET_GRID_SIZE_ACTION = new EnumActionIdentifierWithParamImpl<Double, MeasurementAction>(SET_GRID_SIZE);
    public static final EnumActionIdentifierNoParam<MeasurementAction> RESET_GRID_SIZE_ACTION = new EnumActionIdentifierNoParamImpl<MeasurementAction>(RESET_GRID_SIZE);
    public static final EnumActionIdentifierNoParam<MeasurementAction> SCALE_TOGGLE_ACTION = new EnumActionIdentifierNoParamImpl<MeasurementAction>(SCALE_TOGGLE);
    public static final EnumActionIdentifierNoParam<MeasurementAction> RESET_TAPES_ACTION = new EnumActionIdentifierNoParamImpl<MeasurementAction>(RESET_TAPES);
    /**
     * START_TAPE_ACTION and UPDATE_TAPE_ACTION both take a RelativeLocation. It is passed to
     * StartTapeActionExecution and UpdateTapeActionExecution respectively.
     */
    public static final EnumActionIdentifierWithParam<RelativeLocation, MeasurementAction> START_TAPE_ACTION = new EnumActionIdentifierWithParamImpl<RelativeLocation, MeasurementAction>(START_TAPE);
    public static final EnumActionIdentifierNoParam<MeasurementAction> FINISH_TAPE_ACTION = new EnumActionIdentifierNoParamImpl<MeasurementAction>(FINISH_TAPE);
    public static final EnumActionIdentifierWithParam<RelativeLocation, MeasurementAction> UPDATE_TAPE_ACTION = new EnumActionIdentifierWithParamImpl<RelativeLocation, MeasurementAction>(UPDATE_TAPE);
    public static final EnumActionIdentifierNoParam<MeasurementAction> GRID_APPEARANCE_TOGGLE_ACTION = new EnumActionIdentifierNoParamImpl<MeasurementAction>(GRID_APPEARANCE_TOGGLE);
    /**
     * This package-private set holds dummy actions for six identifiers: grid toggle, scale toggle,
     * tape reset, and tape start, finish and update. It is owned by Destroyable.NO_DESTROYABLE,
     * not by a DestroyableSupport. MeasurementComponent passes it to the ActionSetProxyGenerator
     * that creates its per-context action registry.
     */
    static final ProxyableActionSet<MeasurementAction> NO_ACTION_SET = new ActionSetImpl<MeasurementAction>(Destroyable.NO_DESTROYABLE,
        new DummyActionNGNoParam<MeasurementAction>(GRID_TOGGLE_ACTION),
        new DummyActionNGNoParam<MeasurementAction>(SCALE_TOGGLE_ACTION),
        new DummyActionNGNoParam<MeasurementAction>(RESET_TAPES_ACTION),
        new DummyActionNGWithParam<>(START_TAPE_ACTION),
        new DummyActionNGNoParam<MeasurementAction>(FINISH_TAPE_ACTION),
        new DummyActionNGWithParam<>(UPDATE_TAPE_ACTION)
    );
}
