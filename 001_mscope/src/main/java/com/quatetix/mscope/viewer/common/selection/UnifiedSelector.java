package com.quatetix.mscope.viewer.common.selection;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

/**
 * provides a unified selection mechanism. It allows to request a region selection. Only one region can be selected at a
 * time. During a selection this provider returns true.
 * <p>
 * It is an abstract provider of active state of the region selection
 *
 */
public interface UnifiedSelector extends ObservableProvider<Boolean> {
    /**
     * Performs a non-persistent selection of a relative area on the canvas. The selection is uninstalled after the
     * {@link ActionNGWithParam#execute(Object, String)} method is called on the
     * <code>selectionCompletedAction</code>.
     *
     * @param selectionCompletedAction The action called after the selection is completed. The parameter of the action
     * is the selected relative area.
     * @param rules The rules, which are used to ensure a valid selection.
     * @return true, if no other calls to <code>select</code> was performed before the
     * <code>selectionCompletedAction</code> was called, false otherwise.
     */
    boolean select(ActionNGWithParam<RelativeArea> selectionCompletedAction,
                   SelectionRule... rules);

    /**
     * Performs a non-persistent selection of fixed square on the canvas. The selection is uninstalled after the
     * {@link ActionNGWithParam#execute(Object, String)} method is called on the
     * <code>selectionCompletedAction</code>.
     *
     * @param selectionCompletedAction The action called after the selection is completed. The parameter of the action
     * is the selected relative area.
     * @param size The pixel size of the fixed square to be selected
     * @return true, if no other calls to <code>select</code> was performed before the
     * <code>selectionCompletedAction</code> was called, false otherwise.
     */
    boolean select(ActionNGWithParam<RelativeArea> selectionCompletedAction,
                   PixelDimension size);

    /**
     * An implementation of the UnifiedSelector, which can't perform a selection. Its value is always true.
     */
    UnifiedSelector NO_UNIFIED_SELECTOR = new UnifiedSelector() {

        // Never starts a selection. Returning false tells the caller the request was refused,
        // which matches getValue always reporting an active selection.
        @Override
        public boolean select(ActionNGWithParam<RelativeArea> selectionCompletedAction, SelectionRule... rules) {
            return false;
        }

        // Same as the rule-based variant: the request is always refused and nothing is installed.
        @Override
        public boolean select(ActionNGWithParam<RelativeArea> selectionCompletedAction, PixelDimension size) {
            return false;
        }

        // Observers are dropped because the value is constant and there is never a change to
        // report.
        @Override
        public void addObserver(
                SingleParameterObserver<ObservableProvider<Boolean>, Boolean> observer) {
        }

        // Nothing was stored by addObserver, so there is nothing to remove.
        @Override
        public void removeObserver(
                SingleParameterObserver<ObservableProvider<Boolean>, Boolean> observer) {
        }

        // Constant true, so this selector always appears busy to anyone observing it.
        @Override
        public Boolean getValue() {
            return true;
        }
    };
}
