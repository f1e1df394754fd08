package com.quatetix.mscope.viewer.common.selection;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageAddOnRenderer;

/**
 * Wraps functionality needed to select a region on the canvas component.
 * {@link Selector} allows to construct image selections based
 * on the information provided by this interface.
 *
 */
public interface SelectionInstance extends Destroyable {
    /**
     * An action installed by the Selector triggers the updates of
     * the current selection of the MutableRegionSelection object.
     *
     * @return The current selection represented by a instance of {@link RegionSelection}
     */
    MutableRegionSelection getRegionSelection();

    /**
     * Creates a new mouse listener which is installed on the canvas when starting a selection set.
     * It updates and operates using the provided ActionSet<SelectionAction>. The returned mouse
     * listener drives the selection by calling the {@link com.quatetix.mscope.viewer.common.selection.SelectionAction#START_SELECTION_ACTION},
     * {@link com.quatetix.mscope.viewer.common.selection.SelectionAction#UPDATE_SELECTION_ACTION},
     * {@link com.quatetix.mscope.viewer.common.selection.SelectionAction#FINISH_SELECTION_ACTION} actions.
     *
     * @param actionSet The action set allowing to trigger the different actions of a selection.
     *                  It might be assumed to call the actions directly on the {@link SelectionAction}
     *                  enum instance assuming that they are not vetoed.
     * @return The mouse listener that is associated with this selection instance.
     */
    ImageDisplayMouseListener getMouseListener(ActionSet<SelectionAction> actionSet);

    /**
     * Every selection instance allows to render the current state of the selection.
     *
     * @return Renders the current state of the selection.
     */
    ImageAddOnRenderer getRenderer();

    /**
     * @return The initial cursor shown during this selection. If -1 is returned, the
     * cursor does not need to be updated at all.
     */
    public int getInitialCurser();
}
