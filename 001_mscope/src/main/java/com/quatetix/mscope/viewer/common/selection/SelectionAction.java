/*
 * Defines the six selection action identifiers and builds the action set that turns them into
 * calls on a MutableRegionSelection. Each action's execution object only captures its parameter;
 * the call on the selection happens later, when execute runs. Two vetoers gate the actions: one
 * driven by the enabled provider applies to all six, and the other blocks update and finish
 * whenever no selection is ongoing. A DestroyableSupport owns both vetoers and is handed to the
 * returned set as its Destroyable, and Selector in turn registers that set with its own
 * DestroyableSupport.
 */
package com.quatetix.mscope.viewer.common.selection;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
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
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.EnabledProviderActionNGVetoerImpl;
import com.quatetix.mscope.imaging.PaintedImagePosition;

/**
 * Defines actions acting on a image selection. The {@link #createActionSet(MutableRegionSelection, Provider, ObservableProvider)}
 * method might be used to return a default action, implementing the behavior.
 *
 */
public enum SelectionAction {
    START_SELECTION,
    UPDATE_SELECTION,
    FINISH_SELECTION,
    SELECT_ALL,
    RESET_SELECTION,
    ABORT_SELECTION,;

    /**
     * START and UPDATE take the pointer's RelativeLocation as their parameter, while the four
     * others take none. These identifiers are the keys passed to getAction, as Selector does for
     * ABORT_SELECTION_ACTION and SELECT_ALL_ACTION.
     */
    public static final EnumActionIdentifierWithParam<RelativeLocation, SelectionAction> START_SELECTION_ACTION =
            new EnumActionIdentifierWithParamImpl<RelativeLocation, SelectionAction>(START_SELECTION);
    public static final EnumActionIdentifierWithParam<RelativeLocation, SelectionAction> UPDATE_SELECTION_ACTION =
            new EnumActionIdentifierWithParamImpl<RelativeLocation, SelectionAction>(UPDATE_SELECTION);
    public static final EnumActionIdentifierNoParam<SelectionAction> FINISH_SELECTION_ACTION =
            new EnumActionIdentifierNoParamImpl<SelectionAction>(FINISH_SELECTION);
    public static final EnumActionIdentifierNoParam<SelectionAction> SELECT_ALL_ACTION =
            new EnumActionIdentifierNoParamImpl<SelectionAction>(SELECT_ALL);
    public static final EnumActionIdentifierNoParam<SelectionAction> RESET_SELECTION_ACTION =
            new EnumActionIdentifierNoParamImpl<SelectionAction>(RESET_SELECTION);
    public static final EnumActionIdentifierNoParam<SelectionAction> ABORT_SELECTION_ACTION =
            new EnumActionIdentifierNoParamImpl<SelectionAction>(ABORT_SELECTION);

    /**
     * Placeholder set that binds each of the six identifiers to a dummy action. It uses
     * NO_DESTROYABLE because it owns nothing that needs releasing.
     */
    static final ProxyableActionSet<SelectionAction> NO_ACTION_SET = new ActionSetImpl<SelectionAction>(
            Destroyable.NO_DESTROYABLE,
            new DummyActionNGWithParam<RelativeLocation, SelectionAction>(START_SELECTION_ACTION),
            new DummyActionNGWithParam<RelativeLocation, SelectionAction>(UPDATE_SELECTION_ACTION),
            new DummyActionNGNoParam<SelectionAction>(FINISH_SELECTION_ACTION),
            new DummyActionNGNoParam<SelectionAction>(SELECT_ALL_ACTION),
            new DummyActionNGNoParam<SelectionAction>(RESET_SELECTION_ACTION),
            new DummyActionNGNoParam<SelectionAction>(ABORT_SELECTION_ACTION));

    /**
     * @param selection The selection effected by the actions of the returned action set.
     * @param imagePositionProvider The image position provider used by the select all action.
     * @param enabledProvider The enabled provider determining whether this action set is
     *                        functional.
     * @return The action set for the {@link SelectionAction}. It allows to start,
     * update, and finish a selection. In addition, select all and reset actions are
     * provided. The enabledProvider and the action NG vetoer provided by the selection
     * are used to disable the created actions if necessary.
     */
    static ActionSetImpl<SelectionAction> createActionSet(final MutableRegionSelection selection,
                                                          final Provider<PaintedImagePosition> imagePositionProvider,
                                                          final ObservableProvider<Boolean> enabledProvider) {
        // Collects the objects this set owns. It is not destroyed here; instead it is passed to
        // the ActionSetImpl as the set's Destroyable.
        DestroyableSupport ds = new DestroyableSupport();
        // Vetoes according to enabledProvider, and every one of the six actions receives it.
        ActionNGVetoer actionVetoer = ds.d(new EnabledProviderActionNGVetoerImpl(enabledProvider));
        // Vetoes while isSelectionOngoing is false, and re-notifies its own observers on every
        // selection update so veto state is re-checked as a selection starts and ends. Only
        // UPDATE_SELECTION and FINISH_SELECTION get it, so an update or finish arriving before any
        // start is blocked. Start, select all, reset and abort stay usable without an ongoing
        // selection.
        final ActionNGVetoer ongoingActionEnabledProvider = ds.d(new SelectionNotOngoingActionVetoer(selection));
        return new ActionSetImpl<SelectionAction>(ds,
                new SimpleActionNGWithParam<RelativeLocation, SelectionAction>(START_SELECTION_ACTION,
                        new ActionExecutionWithParam<RelativeLocation>() {

                            @Override
                            public ActionExecutionInstance instantiate(final RelativeLocation parameter,
                                                                       String context) {
                                // Identity comparison against the sentinel location. When no real
                                // location is available, the no-op execution instance is returned
                                // and no selection is started.
                                if (parameter == RelativeLocation.NO_RELATIVE_LOCATION) {
                                    return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
                                }
                                return new ActionExecutionInstance() {

                                    @Override
                                    public void execute() throws Exception {
                                        // The captured parameter is used when execute runs, not
                                        // when instantiate is called. According to the interface,
                                        // this begins a new selection and turns hasSelection and
                                        // isSelectionOngoing to true.
                                        selection.startAt(parameter);
                                    }
                                };
                            }
                        }, actionVetoer),
                new SimpleActionNGWithParam<RelativeLocation, SelectionAction>(UPDATE_SELECTION_ACTION,
                        new ActionExecutionWithParam<RelativeLocation>() {

                            @Override
                            public ActionExecutionInstance instantiate(final RelativeLocation parameter,
                                                                       String context) {
                                // Same sentinel guard as for start; on top of it, the ongoing veto
                                // blocks this action until a selection has been started.
                                if (parameter == RelativeLocation.NO_RELATIVE_LOCATION) {
                                    return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
                                }
                                return new ActionExecutionInstance() {

                                    @Override
                                    public void execute() throws Exception {
                                        selection.updateWith(parameter);
                                    }
                                };
                            }
                        }, actionVetoer, ongoingActionEnabledProvider),
                new SimpleActionNGNoParam<SelectionAction>(FINISH_SELECTION_ACTION,
                        new ActionExecutionNoParam() {

                            @Override
                            public ActionExecutionInstance instantiate(String context) {
                                return new ActionExecutionInstance() {

                                    @Override
                                    public void execute() throws Exception {
                                        // Completes the selection. Selector's observer reacts to
                                        // isFinished by reading the selected area, resetting, and
                                        // then running the completion action.
                                        selection.finish();
                                    }
                                };
                            }
                        }, actionVetoer, ongoingActionEnabledProvider),
                new SimpleActionNGNoParam<SelectionAction>(SELECT_ALL_ACTION,
                        new ActionExecutionNoParam() {

                            @Override
                            public ActionExecutionInstance instantiate(String context) {
                                return new ActionExecutionInstance() {

                                    @Override
                                    public void execute() throws Exception {
                                        // The viewport area is read at execute time, so select all
                                        // covers the part of the canvas the viewport shows at the
                                        // moment the action fires.
                                        RelativeArea position = imagePositionProvider.getValue()
                                                .getRelativeViewportAreaInCanvas();
                                        // Replays the start, update and finish sequence that a
                                        // drag produces. It calls the selection directly rather
                                        // than through the vetoed UPDATE and FINISH actions, so
                                        // the not-ongoing veto does not apply here.
                                        selection.startAt(position.getUpperLeftCorner());
                                        selection.updateWith(position.getLowerRightCorner());
                                        selection.finish();
                                    }
                                };
                            }
                        }, actionVetoer),
                new SimpleActionNGNoParam<SelectionAction>(RESET_SELECTION_ACTION,
                        new ActionExecutionNoParam() {

                            @Override
                            public ActionExecutionInstance instantiate(String context) {
                                return new ActionExecutionInstance() {

                                    @Override
                                    public void execute() throws Exception {
                                        // Only resets the selection; unlike abort, finish is not
                                        // called afterwards.
                                        selection.reset();
                                    }
                                };
                            }
                        }, actionVetoer),
                new SimpleActionNGNoParam<SelectionAction>(ABORT_SELECTION_ACTION,
                        new ActionExecutionNoParam() {

                            @Override
                            public ActionExecutionInstance instantiate(String context) {
                                return new ActionExecutionInstance() {

                                    @Override
                                    public void execute() throws Exception {
                                        // Clears the selection before finishing, so finish runs on
                                        // a reset selection rather than on the area being dragged.
                                        // The finish call gives observers waiting for completion,
                                        // such as Selector's, the chance to react.
                                        selection.reset();
                                        selection.finish();
                                    }
                                };
                            }
                        }, actionVetoer)
        );
    }
}
