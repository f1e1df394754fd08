package com.quatetix.mscope.viewer.common.selection.rectangle;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.display.mouselistener.AbstractImageDisplayMouseListener;
import com.quatetix.mscope.viewer.common.selection.SelectionAction;

import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * Listens to gestures based on dragging, and updates a select operation on the mouse pointer.
 */
class SelectionClickDragMouseListener extends AbstractImageDisplayMouseListener {

	/**
	 * The action set that provides our specific actions.
	 */
	private final ActionSet<SelectionAction> actionSet;

	/**
	 * The button that we are listening to.
	 */
	private final ImageDisplayMouseListener.Button button;

	/**
	 * The modifier that needs to match to interpret the mouse movements as selection events.
	 */
	private final ModifierSet.Modifier modifier;

	/**
	 * Constructs a new instances, gets data according to the provided input settings.
	 *
	 * @param actionSet the actions that we are supposed to invoke
	 * @param button    the button required to start a selection
	 * @param modifier  the modifier required to invoke our internal listeners.
	 *                  This might be {@code null} to indicate that no modifier is needed.
	 */
	SelectionClickDragMouseListener(final ActionSet<SelectionAction> actionSet,
									final ImageDisplayMouseListener.Button button,
									final ModifierSet.Modifier modifier) {
		this.actionSet = actionSet;
		this.button = button;
		this.modifier = modifier;
	}

	/**
	 * Starts a selection process if the configured button and modifier are used
	 * and the start action is enabled.
	 *
	 * @param button        which button is used - we ignore any which is not the configured button.
	 * @param mousePosition the positional information of this event.
	 * @param modifiers     optional key modifiers.
	 * @param component     the component over which the event occurred. This is
	 *                      an implementation detail, but can somewhat allow to access outer elements
	 *                      such as the containing panel etc. Otherwise optional, may be {@code null}
	 *                      if not existent.
	 */
	public boolean mousePressed(final ImageDisplayMouseListener.Button button,
								final MousePosition mousePosition,
								final ModifierSet modifiers,
								final JComponent component) {
		// The action is looked up on each press, so its enabled state is checked at event time.
		final ActionNGWithParam<RelativeLocation> action = actionSet.getAction(SelectionAction.START_SELECTION_ACTION);

		// A press starts a selection only with the configured button, the required modifier (or
		// any modifiers if it is null), and the start action enabled. Otherwise false leaves the
		// press to other listeners.
		if (isProperMouseState(button, modifiers) &&
				action.isEnabled("user")) {
			action.execute(mousePosition.getRelativeBoundingBoxLocation(), "user");

			// The component may be null, so the cursor change is optional.
			if (component != null) {
				component.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			}

			return true;
		}

		return false;
	}

	/**
	 * Ends a selection process
	 *
	 * @param button        which button is used.
	 * @param mousePosition the positional information of this event.
	 * @param modifiers     optional key modifiers.
	 * @param component     the component over which the event occurred. This is
	 *                      an implementation detail, but can somewhat allow to access outer elements
	 *                      such as the containing panel etc. Otherwise optional, may be {@code null}
	 *                      if not existent.
	 */
	public boolean mouseReleased(final ImageDisplayMouseListener.Button button,
								 final MousePosition mousePosition,
								 final ModifierSet modifiers,
								 final JComponent component) {
		final ActionNGWithParam<RelativeLocation> updateAction = actionSet.getAction(SelectionAction.UPDATE_SELECTION_ACTION);
		final ActionNGNoParam finishAction = actionSet.getAction(SelectionAction.FINISH_SELECTION_ACTION);

		// The release button is not checked, so any release ends the drag once both actions are
		// enabled. The update runs first so the release point becomes the final end point before
		// finishing.
		if (updateAction.isEnabled("user") && finishAction.isEnabled("user")) {
			updateAction.execute(mousePosition.getRelativeBoundingBoxLocation(), "user");
			finishAction.execute("user");

			if (component != null) {
				// A null cursor makes the component use its parent's cursor again.
				component.setCursor(null);
			}

			return true;
		}

		return false;
	}

	/**
	 * resets selection
	 *
	 * @param button        which button is used.
	 * @param clickCount    the number of clicks.
	 * @param mousePosition the positional information of this event.
	 * @param modifiers     optional key modifiers.
	 * @param component     the component over which the event occurred. This is
	 *                      an implementation detail, but can somewhat allow to access outer elements
	 *                      such as the containing panel etc. Otherwise optional, may be {@code null}
	 *                      if not existent.
	 */
	public boolean mouseClicked(final ImageDisplayMouseListener.Button button,
								final int clickCount,
								final MousePosition mousePosition,
								final ModifierSet modifiers,
								final JComponent component) {
		//regardless of button or number of clicks, clicking on the image always clears the selection
		actionSet.getAction(SelectionAction.RESET_SELECTION_ACTION).execute("user");
		// Unlike the other handlers, the reset is not gated on isEnabled. Returning false leaves
		// the click to other listeners.
		return false;
	}

	/**
	 * Updates the currently ongoing selection to the dragged position, if the
	 * update action is enabled.
	 *
	 * @param button        which button is used.
	 * @param mousePosition the positional information of this event.
	 * @param modifiers     optional key modifiers.
	 * @param origin        whether the movement was done by a normal layout update or the user.
	 * @param component     the component over which the mouse is moving. This is
	 *                      an implementation detail, but can somewhat allow to access outer elements
	 *                      such as the containing panel etc. Otherwise optional, may be {@code null}
	 *                      if not existent.
	 */
	public boolean mouseDragged(final ImageDisplayMouseListener.Button button,
								final MousePosition mousePosition,
								final ModifierSet modifiers,
								final ImageDisplayMouseListener.MotionOrigin origin,
								final JComponent component) {
		// With no position there is no point to extend to, so the event is left unconsumed.
		if (mousePosition == MousePosition.NO_MOUSE_POSITION) {
			return false;
		}

		final ActionNGWithParam<RelativeLocation> action = actionSet.getAction(SelectionAction.UPDATE_SELECTION_ACTION);

		// The drag button is not checked; any drag updates the selection while the update action
		// is enabled.
		if (action.isEnabled("user")) {
			action.execute(mousePosition.getRelativeBoundingBoxLocation(), "user");
			return true;
		}

		return false;
	}

	private boolean isProperMouseState(final ImageDisplayMouseListener.Button button,
									   final ModifierSet modifiers) {
		// The button must match exactly. A null modifier accepts any modifier state.
		return button == this.button && (modifier == null || modifiers.isModifierDown(modifier));
	}

	public String getIdentifier() {
		return "selection";
	}
}
