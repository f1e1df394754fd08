package com.quatetix.mscope.viewer.common.selection.fixedsquare;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageAddOnRenderer;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.selection.MutableRegionSelection;
import com.quatetix.mscope.viewer.common.selection.SelectionAction;
import com.quatetix.mscope.viewer.common.selection.SelectionInstance;

/**
 * An instance of a logic that realizes a fixed square selection in the image that is being showcased.
 */
public class FixedSquareSelectionInstance implements SelectionInstance {

	/**
	 * The base class that provides most of the implementation functionality.
	 */
	private final FixedSquareSelectionImpl selection;

	/**
	 * The object that renders the selection.
	 */
	private final FixedSquareAddOnRenderer renderer;

	/**
	 * Starts a new instance which uses the provided size and a dynamic position
	 * provider to render its square.
	 *
	 * @param size                  the size of the square we make selections.
	 * @param imagePositionProvider the position provider from which we can get the image position to
	 *                              make our observing component aware of changes in the image positioning.
	 */
	public FixedSquareSelectionInstance(final PixelDimension size, final ObservableProvider<PaintedImagePosition> imagePositionProvider) {
		// The selection is created first, because the renderer's constructor registers itself as
		// an observer on it.
		selection = new FixedSquareSelectionImpl(size, imagePositionProvider);
		renderer = new FixedSquareAddOnRenderer(selection);
	}

	@Override
	public void destroy() {
		// The selection stops listening to the image position provider, then the renderer
		// unregisters from the selection.
		selection.destroy();
		renderer.destroy();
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
	 * Returns a mouse listener that moves the square with the mouse and finishes
	 * the selection on a click.
	 *
	 * @param actionSet the selection actions which we act as a proxy for
	 * @return the listener that translates mouse events into selection actions.
	 */
	public ImageDisplayMouseListener getMouseListener(final ActionSet<SelectionAction> actionSet) {
		// Each call builds a new listener, but every listener acts on the same selection instance.
		return new SelectionMoveMouseListener(actionSet, selection);
	}

	@Override
	public ImageAddOnRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Returns the mouse cursor that is to be initially set for the display.
	 *
	 * @return always {@code -1}, as this selection requests no specific cursor.
	 */
	@Override
	public int getInitialCurser() {
		// -1 tells the display not to set any cursor.
		return -1;
	}
}
