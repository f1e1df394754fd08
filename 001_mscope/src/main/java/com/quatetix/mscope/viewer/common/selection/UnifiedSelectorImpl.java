/*
 * Allows only one selection at a time to be installed on the viewer's display context, and
 * publishes whether one is active. Each select call claims the active flag, installs a
 * non-persistent selector through Selector, and attaches an observer that clears the flag once the
 * selection is no longer ongoing. getValue reports that flag.
 */
package com.quatetix.mscope.viewer.common.selection;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tracks whether any selection is installed in the canvas of the viewer. More precisely on the selected canvas of the
 * viewport.
 *
 */
public class UnifiedSelectorImpl extends AbstractObservableProvider<Boolean> implements UnifiedSelector {
    private final ViewerImageDisplayContext context;

    /**
     * Single-slot lock that is true from a successful select until the selection stops being
     * ongoing.
     */
    private final AtomicBoolean active = new AtomicBoolean(false);

    public UnifiedSelectorImpl(ViewerImageDisplayContext context) {
        this.context = context;
    }

    @Override
    public boolean select(ActionNGWithParam<RelativeArea> selectionCompletedAction, SelectionRule... rules) {
        // getAndSet claims the slot atomically. If the flag was false, it becomes true and
        // canSelect is true; a second call while active reads true, so canSelect is false and
        // nothing is installed or notified.
        boolean canSelect = !active.getAndSet(true);
        if (canSelect) {
            valueChanged();
            // The application context serves as the keyboard handler for the escape and select-all
            // shortcuts.
            Selector.installSelector(selectionCompletedAction, ModifierSet.Modifier.NO_MODIFIER,
                    new SingleParameterObserver<RegionSelection, RelativeArea>() {
                        @Override
                        public void observableUpdate(RegionSelection observable, RelativeArea parameter) {
                            // Runs on every selection update, so any non-ongoing state, such as
                            // after finish or abort, releases the slot and notifies observers.
                            if (!observable.isSelectionOngoing()) {
                                active.set(false);
                                valueChanged();
                            }
                        }
                    }, context, context.getViewportContext().getApplicationContext(), rules);
        }
        return canSelect;
    }

    @Override
    public boolean select(ActionNGWithParam<RelativeArea> selectionCompletedAction, PixelDimension size) {
        // Same single-slot claim as the rule-based select, here for a fixed-size square.
        boolean canSelect = !active.getAndSet(true);
        if (canSelect) {
            valueChanged();
            Selector.installSelector(size, selectionCompletedAction, new SingleParameterObserver<RegionSelection, RelativeArea>() {
                @Override
                public void observableUpdate(RegionSelection observable, RelativeArea parameter) {
                    if (!observable.isSelectionOngoing()) {
                        active.set(false);
                        valueChanged();
                    }
                }
            }, context, context.getViewportContext().getApplicationContext());
        }
        return canSelect;
    }

    @Override
    public Boolean getValue() {
        return active.get();
    }
}
