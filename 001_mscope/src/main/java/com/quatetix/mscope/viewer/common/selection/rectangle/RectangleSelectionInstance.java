package com.quatetix.mscope.viewer.common.selection.rectangle;

import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageAddOnRenderer;
import com.quatetix.mscope.viewer.common.selection.MutableRegionSelection;
import com.quatetix.mscope.viewer.common.selection.SelectionAction;
import com.quatetix.mscope.viewer.common.selection.SelectionInstance;
import com.quatetix.mscope.viewer.common.selection.SelectionRule;

import java.awt.Cursor;

/**
 * An instance of a logic that realizes a rectangular selection in the image that is being showcased.
 */
public class RectangleSelectionInstance implements SelectionInstance {

	/**
	 * The button that we are listening to.
	 */
	private final ImageDisplayMouseListener.Button button;

	/**
	 * The modifier that needs to match to interpret the mouse movements as selection events.
	 */
	private final ModifierSet.Modifier modifier;

	/**
	 * The base class that provides most of the implementation functionality.
	 */
	private final RectangleSelectionImpl selection;

	/**
	 * The object that renders the selection.
	 */
	private final RectangularSelectionAddOnRenderer renderer;

	/**
	 * Provides a logic instance which uses the provided rules to apply conditions
	 * to the actually selected rectangles.
	 *
	 * @param rules the selection rules that describe what constraints the
	 *              selection logic has to abide by.
	 */
	public RectangleSelectionInstance(final SelectionRule... rules) {
		// The defaults are Button.NONE and NO_MODIFIER. The listener starts a selection only when
		// the pressed button equals the configured one. NO_MODIFIER is not null, so the listener
		// still calls isModifierDown() with it.
		this(ImageDisplayMouseListener.Button.NONE, ModifierSet.Modifier.NO_MODIFIER, rules);
	}

	/**
	 * Provides a logic instance which uses the provided rules to apply conditions
	 * to the actually selected rectangles.
	 * <p/>
	 * The pointer listener that this instance creates for user interactions requires
	 * a valid button identifier, and will optionally use the modifier.
	 * <p/>
	 * To ignore any modifiers at all, pass {@link ModifierSet.Modifier#NO_MODIFIER}.
	 *
	 * @param button the button that needs to be down to start a selection.
	 * @param modifier the modifier for that click which is required to turn this into a selection.
	 * @param rules the selection rules that describe what constraints the
	 *              selection logic has to abide by.
	 */
	public RectangleSelectionInstance(final ImageDisplayMouseListener.Button button, final ModifierSet.Modifier modifier,
			final SelectionRule... rules) {
		this.button = button;
		this.modifier = modifier;

		// The selection is created first, because the renderer's constructor registers itself as
		// an observer on it.
		selection = new RectangleSelectionImpl(rules);
		renderer = new RectangularSelectionAddOnRenderer(selection);
	}

	public void destroy() {
		selection.destroy();
	}

	/**
	 * Returns the selection instance that is affected by any UI actions.
	 * <p/>
	 * The instance returned is the same every time this method is called.
	 *
	 * @return the selection instance that is used for the current display.
	 */
	public MutableRegionSelection getRegionSelection() {
		return selection;
	}

	/**
	 * Returns a mouse listener that starts a selection when the configured button
	 * is pressed, updates it while dragging and finishes it on release.
	 *
	 * @param actionSet the selection actions which we act as a proxy for
	 * @return the listener that translates mouse events into selection actions.
	 */
	public ImageDisplayMouseListener getMouseListener(final ActionSet<SelectionAction> actionSet) {
		// Each call builds a new listener with the same button and modifier. The listener looks up
		// actions on every event, so it follows their enabled state at that moment.
		return new SelectionClickDragMouseListener(actionSet, button, modifier);
	}

	/**
	 * Returns the rendering logic that this instance needs to visually display its
	 * selected bounds.
	 *
	 * @return a renderer. It is not {@code null}.
	 */
	public ImageAddOnRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Returns the mouse cursor that is to be initially set for the display.
	 *
	 * @return {@code Cursor.CROSSHAIR_CURSOR}, see {@link java.awt.Cursor} for details.
	 */
	@Override
	public int getInitialCurser() {
		// This is the same cursor the click-drag listener sets when a press starts a selection.
		return Cursor.CROSSHAIR_CURSOR;
	}
}
