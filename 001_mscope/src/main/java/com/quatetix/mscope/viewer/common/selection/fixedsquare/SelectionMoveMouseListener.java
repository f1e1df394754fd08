package com.quatetix.mscope.viewer.common.selection.fixedsquare;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.display.mouselistener.AbstractImageDisplayMouseListener;
import com.quatetix.mscope.viewer.common.selection.RegionSelection;
import com.quatetix.mscope.viewer.common.selection.SelectionAction;

import javax.swing.JComponent;

/**
 * Uses the provided action set to transform mouse events into
 * selection events for the provided selection.
 */
class SelectionMoveMouseListener extends AbstractImageDisplayMouseListener {

	/**
	 * The selection that we observe via our actions.
	 */
	private final RegionSelection selection;

	/**
	 * The action that starts the selection.
	 */
	private final ActionNGWithParam<RelativeLocation> startSelectionAction;

	/**
	 * The action that updates the selection.
	 */
	private final ActionNGWithParam<RelativeLocation> updateSelectionAction;

	/**
	 * The action that finishes the selection.
	 */
	private final ActionNGNoParam finishSelectionAction;

	SelectionMoveMouseListener(final ActionSet<SelectionAction> actionSet, final RegionSelection selection) {
		this.selection = selection;

		// The actions are looked up once, so this listener stays bound to the action set it was
		// built with.
		startSelectionAction = actionSet.getAction(SelectionAction.START_SELECTION_ACTION);
		updateSelectionAction = actionSet.getAction(SelectionAction.UPDATE_SELECTION_ACTION);
		finishSelectionAction = actionSet.getAction(SelectionAction.FINISH_SELECTION_ACTION);
	}

	public String getIdentifier() {
		return "selection";
	}

	/**
	 * Finishes the current selection, regardless of the button used.
	 *
	 * @param button
	 * 		which button is used.
	 * @param mousePosition
	 * 		the positional information of this event.
	 * @param modifiers
	 * 		optional key modifiers.
	 * @param component
	 *        the component over which the event occurred. This is
	 *        an implementation detail, but can somewhat allow to access outer elements
	 *        such as the containing panel etc. Otherwise optional, may be {@code null}
	 *        if not existent.

	 */
	public boolean mouseClicked(final ImageDisplayMouseListener.Button button,
								final int clickCount,
								final MousePosition mousePosition,
								final ModifierSet modifiers,
								final JComponent component) {

		// Any click finishes the selection, whatever the button or click count, and the event is
		// always consumed.
		finishSelectionAction.execute("user");

		return true;
	}

	/**
	 * Works back into the logic in a way that allows the logic to start a
	 * new selection or update the currently ongoing one.
	 * <p/>
	 * A new selection is only started by movements of the mouse itself.
	 *
	 * @param mousePosition
	 * 		the positional information of this event.
	 * @param modifiers
	 * 		optional key modifiers.
	 * @param origin
	 * 		whether the movement was done by a normal layout update or the user.
	 * @param component
	 *        the component over which the mouse is moving. This is
	 *        an implementation detail, but can somewhat allow to access outer elements
	 *        such as the containing panel etc. Otherwise optional, may be {@code null}
	 *        if not existent.
	 */
	public boolean mouseMoved(final MousePosition mousePosition,
							  final ModifierSet modifiers,
							  final ImageDisplayMouseListener.MotionOrigin origin,
							  final JComponent component) {

		// With no position there is nothing to place the square at, so the event is left
		// unconsumed.
		if (mousePosition == MousePosition.NO_MOUSE_POSITION) {
			return false;
		}

		// If no selection is ongoing (nothing placed yet, or already finished), only motion from
		// the real mouse starts one. Layout-driven motion is ignored and left unconsumed.
		if (!selection.isSelectionOngoing()) {
			if (origin != ImageDisplayMouseListener.MotionOrigin.MOUSE) {
				return false;
			}

			startSelectionAction.execute(mousePosition.getRelativeBoundingBoxLocation(), "user");
		} else {
			// While a selection is ongoing, motion of any origin moves the square.
			updateSelectionAction.execute(mousePosition.getRelativeBoundingBoxLocation(), "user");
		}

		return true;
	}

	/**
	 * Consumes the event without further action.
	 */
	public boolean  mouseReleased(final ImageDisplayMouseListener.Button button,
								final MousePosition mousePosition,
								final ModifierSet modifiers,
								final JComponent component) {
		// The release is reported as handled without changing the selection.
		return true;
	}

	/**
	 * Consumes the event without further action.
	 */
	public boolean  mousePressed(final ImageDisplayMouseListener.Button button,
								final MousePosition mousePosition,
								final ModifierSet modifiers,
								final JComponent component) {
		// The press is reported as handled without changing the selection.
		return true;
	}
}
